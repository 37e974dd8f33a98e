package com.dralatix.core.upgrade;

import android.text.TextUtils;

/**
 * A template version "major.minor[.patch]", for example "3.6" or "3.6.2b". Anything that does not
 * parse gives the default version 0.0 with an empty patch.
 */
public class AppVersion {

    private int mMajor = 0;
    private int mMinor = 0;
    private String mPatch = "";
    private boolean mIsDefault = true;

    public AppVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }
        String[] parts = version.trim().split("\\.", 3);
        try {
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            mMajor = major;
            mMinor = minor;
            mPatch = parts.length > 2 ? parts[2] : "";
            mIsDefault = false;
        } catch (NumberFormatException e) {
            // not a version: stays the default 0.0
        }
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public String getPatch() {
        return mPatch;
    }

    /**
     * True when the text given to the constructor was no version.
     */
    public boolean isDefault() {
        return mIsDefault;
    }

    /**
     * Negative when this version is older than other, 0 when equal, positive when newer (ordered
     * as AppVersionComparator orders).
     */
    public int compareTo(AppVersion other) {
        return new AppVersionComparator().compare(this, other);
    }

    @Override
    public String toString() {
        return mMajor + "." + mMinor + (TextUtils.isEmpty(mPatch) ? "" : "." + mPatch);
    }
}
