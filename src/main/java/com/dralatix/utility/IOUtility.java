package com.dralatix.utility;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * File helpers: the app's storage folders, copy, move, delete, path checks.
 */
public final class IOUtility {

    private IOUtility() {
    }

    /**
     * The app's external cache folder, or its internal cache folder when no external storage is
     * mounted.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * The app's external files folder, or its internal files folder when no external storage is
     * mounted.
     */
    public static File getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * The authority of the app's FileProvider (declared in the manifest with
     * {@code @xml/util_file_paths}).
     */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * Copies a file, or a folder with everything in it, to {@code target}.
     */
    public static void copyFileOrDirectory(File source, File target) throws IOException {
        if (source == null || !source.exists()) {
            throw new IOException("Nothing to copy at " + source);
        }
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("Could not create " + target);
            }
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copyFileOrDirectory(new File(source, child), new File(target, child));
                }
            }
        } else {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFileOrDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDirectory(child);
                }
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            deleteFileOrDirectory(new File(path));
        }
    }

    /**
     * Moves a file (renaming it, or copying and deleting when a rename is not possible).
     *
     * @return the file at its new place
     */
    public static File moveFile(String from, String to) throws IOException {
        File source = new File(from);
        File target = new File(to);
        if (!source.exists()) {
            throw new IOException("Nothing to move at " + from);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (target.exists()) {
            deleteFileOrDirectory(target);
        }
        if (!source.renameTo(target)) {
            copyFileOrDirectory(source, target);
            deleteFileOrDirectory(source);
        }
        return target;
    }

    /**
     * Joins path parts with single slashes: ("/a/", "/DralaTix/", "*") gives "/a/DralaTix/*". A
     * trailing slash of the last part is kept.
     */
    public static String mergePath(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.length() == 0) {
                continue;
            }
            if (builder.length() == 0) {
                builder.append(part);
            } else {
                boolean endsWithSlash = builder.charAt(builder.length() - 1) == '/';
                boolean startsWithSlash = part.charAt(0) == '/';
                if (endsWithSlash && startsWithSlash) {
                    builder.append(part.substring(1));
                } else if (!endsWithSlash && !startsWithSlash) {
                    builder.append('/').append(part);
                } else {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Returns {@code path} when it lies within {@code allowedPattern} (a glob where * matches any
     * characters, "/" included); a path with ".." parts or outside the pattern is refused.
     */
    public static String sanitizedFilePath(String path, String allowedPattern) throws IOException {
        if (path == null) {
            throw new IOException("No path given");
        }
        for (String part : path.split("/")) {
            if ("..".equals(part)) {
                throw new IOException("Path leaves its folder: " + path);
            }
        }
        if (allowedPattern != null && !pathMatches(path, allowedPattern)) {
            throw new IOException("Path is outside " + allowedPattern + ": " + path);
        }
        return path;
    }

    /**
     * Whether {@code name} matches the glob {@code pattern}: * matches any run of characters, ?
     * one character.
     */
    public static boolean pathMatches(String name, String pattern) {
        if (name == null || pattern == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(name).matches();
    }
}
