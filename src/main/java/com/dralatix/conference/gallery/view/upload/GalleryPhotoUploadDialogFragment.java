/*
 * Builds a two-item alert from the gallery component's localised strings and reports back to its
 * target fragment. A tap maps the list position to an option code, and every dismissal notifies
 * the target. setCurrentGalleryComponent must be called before the dialog is created. The
 * component lives only in a field, so a fragment the system recreates has none.
 */
package com.dralatix.conference.gallery.view.upload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * Asks where the photo to contribute comes from: the device (111) or the camera (222). The choice
 * goes to the target fragment, which must implement GalleryPhotoUploadDialogFragmentListener.
 */
public class GalleryPhotoUploadDialogFragment extends DialogFragment {

    public static final String TAG = "GalleryPhotoUploadDialogFragment";

    public static final int OPTION_CHOOSE_FROM_DEVICE = 111;
    public static final int OPTION_TAKE_WITH_CAMERA = 222;

    /** Localisation keys of the two options. */
    static final String KEY_CHOOSE_FROM_DEVICE = "LABEL_PHOTO_CHOOSE_FROM_DEVICE";
    static final String KEY_TAKE_WITH_CAMERA = "LABEL_PHOTO_TAKE_WITH_CAMERA";

    public interface GalleryPhotoUploadDialogFragmentListener {
        void photoUploadDialogDismissed();

        void photoUploadOptionSelected(int id);
    }

    private QMGalleryComponent mGalleryComponent;

    public static GalleryPhotoUploadDialogFragment newInstance() {
        return new GalleryPhotoUploadDialogFragment();
    }

    public void setCurrentGalleryComponent(QMGalleryComponent galleryComponent) {
        mGalleryComponent = galleryComponent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Without a component the alert has neither a title nor items.
        if (mGalleryComponent != null) {
            Localer localer = mGalleryComponent.getLocaler();
            builder.setTitle(localer.getString(L.LABEL_PHOTO_UPLOAD));
            builder.setItems(new String[]{localer.getString(KEY_CHOOSE_FROM_DEVICE), localer.getString(KEY_TAKE_WITH_CAMERA)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GalleryPhotoUploadDialogFragmentListener listener = getListener();
                            if (listener != null) {
                                // Position 0 is the first string, the device option. Any other
                                // position, here only 1, means the camera.
                                listener.photoUploadOptionSelected(which == 0 ? OPTION_CHOOSE_FROM_DEVICE : OPTION_TAKE_WITH_CAMERA);
                            }
                        }
                    });
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, so a target also gets photoUploadDialogDismissed right after
        // photoUploadOptionSelected when an item is tapped.
        super.onDismiss(dialog);
        GalleryPhotoUploadDialogFragmentListener listener = getListener();
        if (listener != null) {
            listener.photoUploadDialogDismissed();
        }
    }

    private GalleryPhotoUploadDialogFragmentListener getListener() {
        // Only a target set through setTargetFragment that implements the listener is told.
        // Otherwise this returns null and both events are dropped.
        Fragment target = getTargetFragment();
        return target instanceof GalleryPhotoUploadDialogFragmentListener ? (GalleryPhotoUploadDialogFragmentListener) target : null;
    }
}
