package com.dralatix.utility;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.Localer;

/**
 * Builds the intent that lets the device's camera app take a photo.
 */
public final class CameraUtility {

    private CameraUtility() {
    }

    /**
     * Calls back with a camera intent that writes the photo to {@code outputFileUri}, or with null
     * when the camera permission is refused or no camera app is installed.
     */
    public static void getChoosePhotoFromCamera(final Context context, Localer localer, final Uri outputFileUri,
            final QMCallback<Intent> callback) {
        QMCallback<Boolean> buildIntent = new QMCallback<Boolean>() {
            @Override
            public void done(Boolean granted, Exception e) {
                Intent intent = null;
                if (granted != null && granted) {
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (capture.resolveActivity(context.getPackageManager()) != null) {
                        intent = capture;
                    }
                }
                if (callback != null) {
                    callback.done(intent, null);
                }
            }
        };
        // The camera app needs no permission of ours, unless our manifest asks for CAMERA: then
        // the platform lets the capture intent through only once the user granted it.
        if (declaresPermission(context, Manifest.permission.CAMERA)) {
            RuntimePermissionUtility.requestIfNeeded(context, localer, Manifest.permission.CAMERA, buildIntent);
        } else {
            buildIntent.done(true, null);
        }
    }

    private static boolean declaresPermission(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException notInstalled) {
            return false;
        }
        return false;
    }

    /**
     * Records that no camera could be used.
     */
    public static void handleCameraNotAvailable(QMContext qmContext, Object owner) {
        QL.with(qmContext, owner).w("No camera is available, or the camera permission was refused");
    }
}
