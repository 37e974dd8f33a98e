/*
 * Persists version data in a private SharedPreferences file: the last run's build number, revision
 * number and app version, plus the previous version and upgrade type. Every setter commits at
 * once. Getters fall back when a key is missing: an empty build number, revision -1, a default
 * AppVersion, or none.
 */
package com.dralatix.core.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the version data of the last run, and of the upgrade last performed, in their own
 * preferences file (so clearing the default preferences on an upgrade keeps them).
 */
public class AppUpgradeVersionManager {

    static final String SP_NAME = "QMAppUpgradeVersion";
    static final String KEY_BUILD_NUMBER = "buildNumber";
    static final String KEY_REVISION_NUMBER = "revisionNumber";
    static final String KEY_APP_VERSION = "appVersion";
    static final String KEY_PREVIOUS_APP_VERSION = "previousAppVersion";
    static final String KEY_PREVIOUS_UPGRADE_TYPE = "previousUpgradeType";

    private final SharedPreferences mPreferences;

    public AppUpgradeVersionManager(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True once a run has stored its version.
     */
    public boolean hasPreviousVersion() {
        // Either key counts, so a store that has only a revision number still reports a previous
        // version.
        return mPreferences.contains(KEY_APP_VERSION) || mPreferences.contains(KEY_REVISION_NUMBER);
    }

    public String getBuildNumber() {
        return mPreferences.getString(KEY_BUILD_NUMBER, "");
    }

    public void setBuildNumber(String buildNumber) {
        // commit writes synchronously, so the value is on disk when the setter returns.
        mPreferences.edit().putString(KEY_BUILD_NUMBER, buildNumber).commit();
    }

    public int getRevisionNumber() {
        return mPreferences.getInt(KEY_REVISION_NUMBER, -1);
    }

    public void setRevisionNumber(int revisionNumber) {
        mPreferences.edit().putInt(KEY_REVISION_NUMBER, revisionNumber).commit();
    }

    public AppVersion getAppVersion() {
        return new AppVersion(mPreferences.getString(KEY_APP_VERSION, null));
    }

    public void setAppVersion(AppVersion appVersion) {
        // A null or default version is stored as null, which removes the key; hasPreviousVersion
        // then depends on the revision number alone. For example, storing new AppVersion("x")
        // clears the stored version.
        mPreferences.edit().putString(KEY_APP_VERSION, appVersion == null || appVersion.isDefault() ? null : appVersion.toString()).commit();
    }

    public AppVersion getPreviousAppVersion() {
        return new AppVersion(mPreferences.getString(KEY_PREVIOUS_APP_VERSION, null));
    }

    public void setPreviousAppVersion(AppVersion appVersion) {
        mPreferences.edit().putString(KEY_PREVIOUS_APP_VERSION, appVersion == null || appVersion.isDefault() ? null : appVersion.toString()).commit();
    }

    public AppUpgradeType getPreviousUpgradeType() {
        String name = mPreferences.getString(KEY_PREVIOUS_UPGRADE_TYPE, AppUpgradeType.none.name());
        try {
            return AppUpgradeType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return AppUpgradeType.none;
        }
    }

    public void setPreviousUpgradeType(AppUpgradeType upgradeType) {
        mPreferences.edit().putString(KEY_PREVIOUS_UPGRADE_TYPE, (upgradeType == null ? AppUpgradeType.none : upgradeType).name()).commit();
    }
}
