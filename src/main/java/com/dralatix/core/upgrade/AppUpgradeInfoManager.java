/*
 * Upgrade operations added on top of the upgrade information accessor.
 */
package com.dralatix.core.upgrade;

public interface AppUpgradeInfoManager extends AppUpgradeInfoAccessor {

    public boolean upgrade();

    public void updateVersionInfo();

    boolean isDocumentMigrationNeeded();

    void migrateDocumentFiles();

}
