/*
 * Packs colour arithmetic on ARGB ints, tinting of drawables, buttons and image views, and the
 * handling of bitmap files. A blurred background is looked up in a context's Artifacts folder.
 * When it is missing, it is built from the plain background by blur and boxBlur and stored back
 * with writePng, so later calls only decode the stored file. exportBitmapToCacheDirectory writes
 * images to the cache folder, and getDrawableFromCacheDirector reads them back by the same file
 * name. Camera output addresses also live in that cache folder, under a camera subfolder.
 */
package com.dralatix.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.ImageView;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Colour arithmetic, tinting, and the app's bitmap files (blurred backgrounds, cached images,
 * camera output).
 */
public final class BitmapDrawableUtility {

    /**
     * Names inside the Artifacts folder: the blurred file is derived from the plain one and kept
     * as a stored result of it.
     */
    static final String MAIN_BACKGROUND = "image_main_bg.png";
    static final String MAIN_BACKGROUND_BLURRED = "image_main_bg_blurred.png";
    static final String CAMERA_FOLDER = "camera";

    /** Width the background is shrunk to before blurring; the blur radius is in these pixels. */
    private static final int BLUR_WIDTH = 120;
    private static final int BLUR_RADIUS = 3;

    private BitmapDrawableUtility() {
    }

    /**
     * The colour with each of red, green and blue lowered by {@code amount} (0-255).
     */
    public static int getPressedColor(int color, int amount) {
        // Each channel stops at 0 instead of going negative, so red 30 lowered by 50 becomes 0,
        // and alpha is kept as it is.
        return Color.argb(Color.alpha(color),
                Math.max(0, Color.red(color) - amount),
                Math.max(0, Color.green(color) - amount),
                Math.max(0, Color.blue(color) - amount));
    }

    /**
     * The colour darkened by {@code percentage} percent.
     */
    public static int getPressedColorByPercentage(int color, int percentage) {
        // A percentage of 100 or more gives factor 0, which is black with the alpha kept; 20 gives
        // 0.8, so red 200 becomes 160 (truncated).
        float factor = Math.max(0, 100 - percentage) / 100f;
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor));
    }

    /**
     * The colour with an opacity of {@code percentage} percent.
     */
    public static int calculateOpacityByPercentage(int color, int percentage) {
        // 50 percent gives round(127.5) = 128, and the clamp to 0..255 turns 150 percent into 255.
        int alpha = Math.max(0, Math.min(255, Math.round(255 * percentage / 100f)));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static boolean isColorDark(int color) {
        // Weighted luminance in 0..1: white gives 1.0 and pure red gives 0.299, which counts as
        // dark against the 0.5 threshold.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255d;
        return luminance < 0.5d;
    }

    public static void styleDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate keeps the filter from reaching other drawables that share this one's constant
            // state, and SRC_ATOP tints only where the drawable already has pixels.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void styleButton(Button button, int color) {
        if (button == null) {
            return;
        }
        Drawable background = button.getBackground();
        if (background != null) {
            styleDrawable(background, color);
            button.setBackgroundDrawable(background);
        } else {
            // With no background drawable to tint, the colour itself becomes the background.
            button.setBackgroundColor(color);
        }
    }

    public static void styleImageView(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The container's blurred background (its Artifacts image_main_bg_blurred.png, made from
     * image_main_bg.png when missing), or null when the container has no background image.
     */
    public static Drawable getBlurredContainerBackground(Context context, QMContext containerContext) {
        return getBlurredBackgroundOf(context, containerContext);
    }

    /**
     * The event's blurred background, made and stored in its Artifacts folder when missing; null
     * when the event has no background image.
     */
    public static Drawable getBlurredBackground(Context context, QMQuickEvent quickEvent, QMContext qmContext) {
        // The event's own context is preferred, and qmContext is used only when the event or its
        // context is null.
        QMContext eventContext = quickEvent != null && quickEvent.getQMContext() != null ? quickEvent.getQMContext() : qmContext;
        return getBlurredBackgroundOf(context, eventContext);
    }

    private static Drawable getBlurredBackgroundOf(Context context, QMContext qmContext) {
        if (context == null || qmContext == null) {
            return null;
        }
        QMFileManager fileManager = new QMFileManagerCore(context);
        // A stored blurred file that is missing or fails to decode leads, in both cases, to
        // building the file again from the source.
        File blurred = fileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, MAIN_BACKGROUND_BLURRED);
        Bitmap bitmap = blurred.isFile() ? BitmapFactory.decodeFile(blurred.getAbsolutePath()) : null;
        if (bitmap == null) {
            File source = fileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, MAIN_BACKGROUND);
            Bitmap original = source.isFile() ? BitmapFactory.decodeFile(source.getAbsolutePath()) : null;
            if (original == null) {
                return null;
            }
            // Only the blurred copy is returned, so the decoded source is recycled. The blurred
            // copy is written so that the next call can skip the blur; a failed write is only
            // logged and the drawable is still returned.
            bitmap = blur(original);
            original.recycle();
            writePng(qmContext, bitmap, blurred);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Shrinks the image, blurs it with a box filter, and scales it back to its size.
     */
    static Bitmap blur(Bitmap original) {
        // The width is capped at BLUR_WIDTH and at least 1, and the height keeps the aspect ratio:
        // 1080x1920 gives 120 by round(1920 * 0.1111) = 213.
        int width = Math.max(1, Math.min(BLUR_WIDTH, original.getWidth()));
        int height = Math.max(1, Math.round(original.getHeight() * (width / (float) original.getWidth())));
        Bitmap small = Bitmap.createScaledBitmap(original, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // A horizontal pass followed by a vertical one gives a 7x7 box average (radius 3 on each
        // side) at the cost of two 1-D passes.
        boxBlur(pixels, width, height, true);
        boxBlur(pixels, width, height, false);
        Bitmap blurredSmall = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // createScaledBitmap can hand back its input unchanged when the size already matches, so
        // the caller's original is never recycled here.
        if (small != original) {
            small.recycle();
        }
        // Scaling back to the original size stretches the small blurred image, which softens it
        // further.
        Bitmap result = Bitmap.createScaledBitmap(blurredSmall, original.getWidth(), original.getHeight(), true);
        if (result != blurredSmall) {
            blurredSmall.recycle();
        }
        return result;
    }

    private static void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        // Reading from a copy means every average in this pass uses the pass's input values, not
        // values already overwritten in pixels.
        int[] source = pixels.clone();
        // A horizontal pass walks height rows of width pixels each, and a vertical pass walks
        // width columns of height pixels each.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so fewer pixels are averaged there: at i = 0
                // only indices 0..3 count (4 pixels instead of 7).
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
                    int p = horizontal ? source[line * width + k] : source[k * width + line];
                    a += Color.alpha(p);
                    r += Color.red(p);
                    g += Color.green(p);
                    b += Color.blue(p);
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Integer division truncates each channel's average.
                pixels[index] = Color.argb(a / count, r / count, g / count, b / count);
            }
        }
    }

    /**
     * An image stored by {@link #exportBitmapToCacheDirectory}, or null.
     */
    public static BitmapDrawable getDrawableFromCacheDirector(Context context, String fileName) {
        // This reads the same folder and file name that exportBitmapToCacheDirectory writes to.
        File file = new File(IOUtility.getExternalCacheDir(context), fileName);
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A square copy of the bitmap, {@code size} px wide, cut to a circle.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap, int size) {
        // A size below 1 is raised to 1, so the output bitmap always has a valid size.
        int side = Math.max(1, size);
        int sourceSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centred square crop: a 400x300 image gives side 300, x offset 50 and y offset 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - sourceSide) / 2,
                (bitmap.getHeight() - sourceSide) / 2, sourceSide, sourceSide);
        Bitmap scaled = Bitmap.createScaledBitmap(square, side, side, true);
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the circle with the scaled image, and the output bitmap stays
        // transparent outside that circle.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        // Intermediate bitmaps are recycled, but never the caller's bitmap, because createBitmap
        // and createScaledBitmap may return their input itself.
        if (scaled != bitmap && scaled != square) {
            scaled.recycle();
        }
        if (square != bitmap) {
            square.recycle();
        }
        return output;
    }

    /**
     * Stores the bitmap as PNG {@code fileName} in the app's cache folder.
     */
    public static void exportBitmapToCacheDirectory(Context context, QMContext qmContext, Bitmap bitmap, String fileName) {
        writePng(qmContext, bitmap, new File(IOUtility.getExternalCacheDir(context), fileName));
    }

    private static void writePng(QMContext qmContext, Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            // Missing parent folders are created first, for example the Artifacts folder the first
            // time a blurred background is stored.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failure is only logged; the caller is not told that the file was not written.
            QL.with(qmContext, BitmapDrawableUtility.class).e("Could not write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * A new, shareable (FileProvider) address in the cache folder for a photo the camera takes.
     */
    public static Uri getTempImageOutputFileUri(Context context, QMContext qmContext) {
        File folder = new File(IOUtility.getExternalCacheDir(context), CAMERA_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A millisecond timestamp in the name gives each call its own file name.
        File file = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            // The authority is the package name plus ".fileprovider", as IOUtility builds it.
            return FileProvider.getUriForFile(context, IOUtility.getFileProviderAuthority(context), file);
        } catch (IllegalArgumentException noProvider) {
            QL.with(qmContext, BitmapDrawableUtility.class).e("No FileProvider for " + file, noProvider);
            return Uri.fromFile(file);
        }
    }
}
