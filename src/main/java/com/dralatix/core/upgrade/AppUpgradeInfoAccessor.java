package com.dralatix.core.upgrade;

/**
 * Read access to the upgrade state: the upgrade detected for this launch and the one performed
 * most recently (reading the latter marks it as handled).
 */
public interface AppUpgradeInfoAccessor {

    public AppUpgradeStatus getAppUpgradeStatus();

    public AppUpgradeStatus getMostRecentUpgradeStatus();
}
