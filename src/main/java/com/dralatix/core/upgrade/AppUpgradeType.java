package com.dralatix.core.upgrade;

/**
 * Size of the step between the stored app version and this build. unset means a previous install
 * exists but its version is unknown.
 */
public enum AppUpgradeType {
    none, unset, major, minor, patch
}
