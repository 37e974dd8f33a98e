package com.dralatix.core.upgrade;

/**
 * Result of an upgrade check: its type and the versions it goes from and to (either may be null).
 */
public class AppUpgradeStatus {

    public AppUpgradeType upgradeType;
    public AppVersion fromVersion;
    public AppVersion toVersion;

    public AppUpgradeStatus() {
    }

    public AppUpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(AppUpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    public AppVersion getFromVersion() {
        return fromVersion;
    }

    public void setFromVersion(AppVersion fromVersion) {
        this.fromVersion = fromVersion;
    }

    public AppVersion getToVersion() {
        return toVersion;
    }

    public void setToVersion(AppVersion toVersion) {
        this.toVersion = toVersion;
    }
}
