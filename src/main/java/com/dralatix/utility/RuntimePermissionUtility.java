package com.dralatix.utility;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.Localer;

/**
 * Asks the user for a dangerous permission when the app does not hold it yet, and hands the
 * answer to a callback.
 */
public final class RuntimePermissionUtility {

    static final String REQUEST_FRAGMENT_TAG = "qmPermissionRequest";
    static final int REQUEST_CODE = 0x51;

    private RuntimePermissionUtility() {
    }

    public static boolean checkIfGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls back with true at once when the permission is held. Otherwise asks the user (this
     * needs an Activity behind {@code context}) and calls back with the answer; without an
     * Activity it calls back with false.
     *
     * @param localer not used for the system dialog, which the platform words itself; may be null
     */
    public static void requestIfNeeded(Context context, Localer localer, String permission, QMCallback<Boolean> callback) {
        if (checkIfGranted(context, permission)) {
            deliver(callback, true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            deliver(callback, false);
            return;
        }
        PermissionRequestFragment fragment = PermissionRequestFragment.newInstance(permission);
        fragment.mCallback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, REQUEST_FRAGMENT_TAG + ":" + permission).commitAllowingStateLoss();
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    static void deliver(QMCallback<Boolean> callback, boolean granted) {
        if (callback != null) {
            callback.done(granted, null);
        }
    }

    /**
     * A fragment without a view that asks for one permission and removes itself afterwards.
     */
    public static class PermissionRequestFragment extends Fragment {

        static final String ARG_PERMISSION = "permission";

        QMCallback<Boolean> mCallback;
        private boolean mRequested;

        public PermissionRequestFragment() {
            setRetainInstance(true);
        }

        static PermissionRequestFragment newInstance(String permission) {
            PermissionRequestFragment fragment = new PermissionRequestFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PERMISSION, permission);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (!mRequested) {
                mRequested = true;
                requestPermissions(new String[]{getArguments().getString(ARG_PERMISSION)}, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            QMCallback<Boolean> callback = mCallback;
            mCallback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            deliver(callback, granted);
        }
    }
}
