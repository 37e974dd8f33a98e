package com.dralatix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;

/**
 * Finds an image by name: first among the event's files (its Artifacts folder, where the event
 * package puts its images), then among the app's drawables.
 */
public final class DrawableUtility {

    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg", ".webp"};

    private DrawableUtility() {
    }

    /**
     * @return the image, or the drawable {@code fallbackRes} when none is found (0: null)
     */
    public static Drawable getDrawable(Context context, String name, int fallbackRes, QMQuickEvent quickEvent) {
        Drawable drawable = getDrawable(context, name, quickEvent);
        if (drawable == null && fallbackRes != 0) {
            drawable = ContextCompat.getDrawable(context, fallbackRes);
        }
        return drawable;
    }

    /**
     * @param name a file name ("image_main_logo.png") or a base name ("image_main_logo")
     * @return the image, or null when none is found
     */
    public static Drawable getDrawable(Context context, String name, QMQuickEvent quickEvent) {
        if (context == null || TextUtility.isEmpty(name)) {
            return null;
        }
        String fileName = name.trim();
        QMContext qmContext = quickEvent != null ? quickEvent.getQMContext() : null;
        if (qmContext != null) {
            File file = findArtifact(context, qmContext, fileName);
            if (file != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        }
        int dot = fileName.lastIndexOf('.');
        String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
        int resId = context.getResources().getIdentifier(baseName, "drawable", context.getPackageName());
        if (resId != 0) {
            return ContextCompat.getDrawable(context, resId);
        }
        return null;
    }

    private static File findArtifact(Context context, QMContext qmContext, String fileName) {
        QMFileManager fileManager = new QMFileManagerCore(context);
        File file = fileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, fileName);
        if (file.isFile()) {
            return file;
        }
        if (fileName.lastIndexOf('.') <= 0) {
            for (String extension : IMAGE_EXTENSIONS) {
                File candidate = fileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, fileName + extension);
                if (candidate.isFile()) {
                    return candidate;
                }
            }
        }
        return null;
    }
}
