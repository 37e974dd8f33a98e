/*
 * Orders AppVersion values by major, then minor, then patch, with patch compared numerically when
 * both are all digits and as text otherwise.
 */
package com.dralatix.core.upgrade;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.util.Comparator;

public class AppVersionComparator implements Comparator<AppVersion> {

    @Override
    public int compare(AppVersion lhs, AppVersion rhs) {
        Log.d(AppVersionComparator.class.getName(), "lhs.getMajor(): " + lhs.getMajor() + ", lhs.getMinor(): " + lhs.getMinor() + ", lhs.getPatch(): " + lhs.getPatch());
        Log.d(AppVersionComparator.class.getName(), "rhs.getMajor(): " + rhs.getMajor() + ", rhs.getMinor(): " + rhs.getMinor() + ", rhs.getPatch(): " + rhs.getPatch());

        // Every branch below overwrites this starting value.
        int returnValue = -1;
        if (lhs.getMajor() == rhs.getMajor()) {
            if (lhs.getMinor() == rhs.getMinor()) {
                String lhsPatch = lhs.getPatch();
                String rhsPatch = rhs.getPatch();
                // A missing patch ranks below any present patch, so 1.2 compares below 1.2.0.
                if (TextUtils.isEmpty(lhsPatch) && TextUtils.isEmpty(rhsPatch)) {
                    returnValue = 0;
                } else if (TextUtils.isEmpty(lhsPatch) && !TextUtils.isEmpty(rhsPatch)) {
                    returnValue = -1;
                } else if (!TextUtils.isEmpty(lhsPatch) && TextUtils.isEmpty(rhsPatch)) {
                    // lhs has patch - greater than rhs
                    returnValue = 1;
                } else {
                    // compare patch
                    if (TextUtils.isDigitsOnly(lhsPatch) && TextUtils.isDigitsOnly(rhsPatch)) {
                        // BigInteger avoids overflow on long digit strings and gives "10" above
                        // "9", where string order would put "10" first.
                        returnValue = new BigInteger(lhsPatch).compareTo(new BigInteger(rhsPatch));
                    } else {
                        returnValue = lhsPatch.compareTo(rhsPatch);
                    }
                }
            } else if (lhs.getMinor() < rhs.getMinor()) {
                returnValue = -1;
            } else {
                returnValue = 1;
            }
        } else if (lhs.getMajor() < rhs.getMajor()) {
            returnValue = -1;
        } else {
            returnValue = 1;
        }
        return returnValue;
    }
}
