/*
 * Startup step that blocks an app build recorded as archived in shared preferences. shouldStart
 * reads the archived flag and its stored version code. If the installed version code is higher, it
 * deletes the three archive keys so the check passes; otherwise the step runs. start opens the
 * mandatory update screen in a cleared new task and finishes the calling activity.
 */
package com.dralatix.conference.start.startupevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class ArchivedCheckEvent extends QMStartupEventBase {

    public final static String STARTUP_NAME = "checkArchiveStatus";
    /**
     * Built from the application-wide context rather than the context passed to the constructor.
     */
    QMSharedPreferenceManager mSPManager = new QMSPManagerImpl(QMApplication.context);
    public ArchivedCheckEvent(Context context,
                                QMMultiEventManager container, StartupRunner main) {
        super(context, container, main);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }

    @Override
    public boolean shouldStart() {
        boolean shouldOverrideToArchived = false;
        boolean isArchived = mSPManager.getBooleanSharedPreferences("archivedApp", false);
        if(isArchived) {
            // The -1 default means a flag stored without a version is cleared by any installed
            // version code above -1.
            int archivedVersionCode = mSPManager.getIntSharedPreferences("archivedVersion", -1);
            PackageInfo pInfo = null;
            try {
                pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            } catch(PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int oldVersionCode = pInfo.versionCode;
            // Example: archived at 40 and installed at 41 removes the keys and returns false,
            // while an installed code of 40 or lower returns true.
            if(oldVersionCode > archivedVersionCode) {
                // Removing all three keys together makes later launches skip the archive check
                // until the flag is stored again.
                mSPManager.removeKey("archivedVersion");
                mSPManager.removeKey("archivedApp");
                mSPManager.removeKey("archivedAppUpdateUrl");
            } else {
                shouldOverrideToArchived = true;
            }
        }
        return shouldOverrideToArchived;
    }

    @Override
    public boolean start() {
        Intent intent = new Intent(getContext(), MandatoryUpdateActivity.class);
        Bundle metaData = new Bundle();
        metaData.putString("snapEventAppId",
                getMultiEventManager().getContainerAppId());
        intent.putExtras(metaData);

        // CLEAR_TOP with NEW_TASK puts the update screen above the existing task instead of
        // stacking it on the startup screens.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |

                Intent.FLAG_ACTIVITY_NEW_TASK);
        
        getContext().startActivity(intent);
        ((Activity) getContext()).finish();
        return true;
    }

}
