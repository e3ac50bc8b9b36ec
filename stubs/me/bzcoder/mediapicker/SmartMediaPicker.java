// Stand-in for SmartMediaPicker (not served): starts the system picker (ACTION_GET_CONTENT) or the
// system camera (into a file of its own) for a result, and turns that result into file paths.
// Videos are asked for when only videos may be selected, images otherwise.

package me.bzcoder.mediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.bzcoder.mediapicker.config.MediaPickerEnum;
import me.bzcoder.mediapicker.engine.ImageEngine;

/**
 * Starts the system picker (ACTION_GET_CONTENT) or the system camera (into a file of its own) for
 * a result, and turns that result into file paths. Videos are asked for when only videos may be
 * selected, images otherwise.
 */
public class SmartMediaPicker {

    private static final int REQUEST_PICK = 0x5301;
    private static final int REQUEST_CAMERA = 0x5302;
    /** The file the last camera request writes to. */
    private static String sCameraPath;

    private final Builder mBuilder;

    private SmartMediaPicker(Builder builder) {
        mBuilder = builder;
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public void show() {
        Activity activity = mBuilder.activity;
        boolean video = mBuilder.maxVideo > 0 && mBuilder.maxImage <= 0;
        if (mBuilder.type == MediaPickerEnum.CAMERA) {
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            File file = new File(dir, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
            sCameraPath = file.getAbsolutePath();
            Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
                    : FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (video && mBuilder.maxVideoLength > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mBuilder.maxVideoLength / 1000);
            }
            if (video && mBuilder.maxVideoSize > 0) {
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, mBuilder.maxVideoSize * 1024L * 1024L);
            }
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(video ? "video/*" : "image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (video ? mBuilder.maxVideo : mBuilder.maxImage) > 1);
            activity.startActivityForResult(intent, REQUEST_PICK);
        }
    }

    /**
     * File paths of a result of this picker; null for any other request or a result other than OK.
     */
    public static List<String> getResultData(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_CAMERA && sCameraPath != null) {
            paths.add(sCameraPath);
        } else if (requestCode == REQUEST_PICK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    addPath(context, clip.getItemAt(i).getUri(), paths);
                }
            } else if (data.getData() != null) {
                addPath(context, data.getData(), paths);
            }
        } else {
            return null;
        }
        return paths;
    }

    /**
     * A file Uri gives its path; a content Uri its media-store path, or else a copy in the cache.
     */
    private static void addPath(Context context, Uri uri, List<String> paths) {
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        String name = "media_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataColumn >= 0 && cursor.getString(dataColumn) != null && new File(cursor.getString(dataColumn)).canRead()) {
                    paths.add(cursor.getString(dataColumn));
                    return;
                }
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameColumn >= 0 && cursor.getString(nameColumn) != null) {
                    name = new File(cursor.getString(nameColumn)).getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(context.getCacheDir(), paths.size() + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            paths.add(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker's options. The system picker has no counting, original-size, image-engine or
     * dimension options: those setters only accept their value.
     */
    public static class Builder {

        private final Activity activity;
        private MediaPickerEnum type = MediaPickerEnum.PHOTO_PICKER;
        private int maxImage = 1;
        private int maxVideo = 1;
        private int maxVideoLength;
        private int maxVideoSize;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withMediaPickerType(MediaPickerEnum type) {
            this.type = type;
            return this;
        }

        public Builder withMaxImageSelectable(int max) {
            this.maxImage = max;
            return this;
        }

        public Builder withMaxVideoSelectable(int max) {
            this.maxVideo = max;
            return this;
        }

        /** Camera video length limit in milliseconds. */
        public Builder withMaxVideoLength(int millis) {
            this.maxVideoLength = millis;
            return this;
        }

        /** Camera video size limit in megabytes. */
        public Builder withMaxVideoSize(int megabytes) {
            this.maxVideoSize = megabytes;
            return this;
        }

        public Builder withImageEngine(ImageEngine engine) {
            return this;
        }

        public Builder withCountable(boolean countable) {
            return this;
        }

        public Builder withOriginalEnable(boolean enable) {
            return this;
        }

        public Builder withMaxOriginalSize(int megabytes) {
            return this;
        }

        public Builder withMaxWidth(int px) {
            return this;
        }

        public Builder withMaxHeight(int px) {
            return this;
        }

        public SmartMediaPicker build() {
            return new SmartMediaPicker(this);
        }
    }
}
