package com.jaltevel.basic.utils;

import android.content.Context;
import android.os.Environment;

import com.jaltevel.basic.activity.NaBusiActivity;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.fragments.NaFileExplorerFragment;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 文件目录工具类
 * Directories are created when missing and returned as canonical paths without a trailing separator.
 */
public class FileUtils {

    /**
     * The shared Pictures folder, or the app's own pictures folder when that cannot be created.
     */
    public static String getMobilePicturesDirectory(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return getAppDirectory(context, Environment.DIRECTORY_PICTURES);
        }
        return canonical(dir);
    }

    public static String getSDCardTempDirectory(Context context) {
        return getAppDirectory(context, "temp");
    }

    /**
     * The temp folder of one download URL, so that files of the same name from other URLs are
     * kept apart.
     */
    public static String getSDCardTempDirectory(Context context, String url) {
        File dir = new File(getSDCardTempDirectory(context), DigestUtils.md5Hex(url));
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return canonical(dir);
    }

    public static String getSDCardImagesDirectory(Context context) {
        return getAppDirectory(context, "images");
    }

    public static String getSDCardVoiceDirectory(Context context) {
        return getAppDirectory(context, "voice");
    }

    /**
     * The entries of a directory, sorted by name; empty for a file or an unreadable directory.
     */
    public static List<File> getFileList(File directory) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) return new ArrayList<>();
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list);
        return list;
    }

    /**
     * Opens the file explorer on the path, which travels as the page's data.
     */
    public static void goFileExplorer(BaseActivity activity, String path) {
        NaBusiActivity.Jump(activity, NaFileExplorerFragment.class, new File(path).getName(), path);
    }

    /**
     * A folder under the app's external files directory, or under its internal one when no
     * external storage is available.
     */
    private static String getAppDirectory(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return canonical(dir);
    }

    private static String canonical(File dir) {
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            return dir.getAbsolutePath();
        }
    }
}
