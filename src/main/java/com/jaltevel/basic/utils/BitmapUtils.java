/*
 * Image helpers that build timestamped PNG paths, decode files downsampled to a maximum size, and
 * rotate decoded images by their EXIF orientation. They also write bitmaps out as PNG, render
 * wrapped text into a new bitmap and register saved files with the media store. Decoding runs in
 * two passes: it reads only the bounds first, so calculateInSampleSize can pick a sample factor
 * before the real decode.
 */
package com.jaltevel.basic.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.jaltevel.basic.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private final static Logger LOGGER = Logger.getLogger(BitmapUtils.class);


    /**
     * The path is the directory, "/", the prefix, the DateUtils text for "_yyyyMMddHHmmss" and
     * ".png". Two calls with the same directory, prefix and date text return the same path.
     */
    public static String createImagePath(Context context, String namePrefix) {
        StringBuilder path = new StringBuilder();
        path.append(FileUtils.getSDCardImagesDirectory(context));
        path.append("/");
        path.append(namePrefix);
        path.append(DateUtils.getDateByFormat("_yyyyMMddHHmmss"));
        path.append(".png");
        return path.toString();
    }

    public static Bitmap getBitmapFromFile(String filePath, int maxWidth, int maxHeight) {
        // If either bound is zero or negative, downsampling is skipped and the file is decoded at
        // full size; unlike compressBitmap, no EXIF rotation is applied here.
        if (maxWidth > 0 && maxHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        }

        return BitmapFactory.decodeFile(filePath);
    }


    /**
     * 保存bitmap到指定文件中, 该方法不会更改bitmap的大小
     */
    public static String saveBitmapToFile(String filePath, Bitmap bitmap) {
        // Returns filePath on success, or null if opening or compressing throws or fails. PNG is
        // lossless, so the quality value 100 has no effect.
        FileOutputStream fos = null;
        String fPath = filePath;
        try {
            // FileOutputStream creates the file or truncates an existing one, so an earlier image
            // at this path is overwritten.
            fos = new FileOutputStream(new File(fPath));
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fPath = null;
            }
        } catch (Throwable e) {
            fPath = null;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    //DoNothing
                }
            }
        }
        return fPath;
    }

    /**
     * @see #compressBitmap(String, int, int)
     */
    public static Bitmap compressBitmap(String filePath) {
        return compressBitmap(filePath, 800, 800);
    }

    public static Bitmap compressBitmap(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode returns no pixels and only fills outWidth and
        // outHeight; the returned value is replaced below.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);

        // 读取图片旋转角度 并设置bitmap
        int degree = readRotateDegree(filePath);
        // Rotation builds a new, filtered bitmap whose width and height swap for 90 and 270
        // degrees.
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    /**
     * 创建图片上的文字水印
     *
     * @return 返回含文字画面的bitmap
     */
    public static Bitmap crateTextBitmap(int bitmapWidth, int bitmapHeight,
                                         float textSize, String text, String textColor) {
        /***
         * newBitmap 图片
         *  textPaint 文字画笔，设置文字属性
         * */
        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor(textColor));

        //创建一个图层
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(newBitmap, 0, 0, textPaint);

        //文字绘制
        StaticLayout staticLayout = new StaticLayout(text, textPaint, bitmapWidth - 10 - 10,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, true);

        //文字绘制 在bitmap图层的起始坐标
        canvas.translate(10, 10);
        // Text wraps within bitmapWidth minus 20 and is drawn from (10, 10), leaving a 10-pixel
        // left and top margin; lines past bitmapHeight fall outside the bitmap and are clipped.
        staticLayout.draw(canvas);

        canvas.save();
        canvas.restore();
        return newBitmap;
    }

    /**
     * 保存图片到手机相册
     */
    public static void insertToAlbum(Context context, String filePath, String fileName) {
        try {
            // From Android Q, a row is inserted directly into the images table with the file path
            // in DATA. Older versions use insertImage, which reads the file at that path and adds
            // it with fileName as the title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.Images.Media.DATA, filePath + "/" + fileName);
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        filePath + "/" + fileName, fileName, null);
            }

            // A media-scan broadcast for the same file follows on both branches. Any exception
            // from either step is caught and only logged, so callers get no failure signal.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + filePath + "/" + fileName)));
        } catch (Exception e) {
            LOGGER.info("【==== 保存图片到相册失败 ====】" + e.getMessage());
            e.printStackTrace();

        }
    }

    /**
     * Once either side exceeds its bound, this takes the larger of the two integer ratios. For
     * example, a 3000x2000 image with bounds 800x800 gives 2000/800 = 2 and 3000/800 = 3, so 3.
     * Images within both bounds keep 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        if (options == null) {
            return 1;
        }

        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (height > maxHeight || width > maxWidth) {
            sampleSize = Math.round(height) / maxHeight;
            int w = Math.round(width) / maxWidth;
            if (sampleSize <= w) {
                sampleSize = w;
            }
        }

        return sampleSize;
    }

    /**
     * 获取图片的旋转角度
     */
    private static int readRotateDegree(String path) {
        // The result stays 0 for normal orientation, for any value other than the three rotations
        // (mirrored ones included) and when the EXIF data cannot be read.
        int degree = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            LOGGER.info("【==== 获取图片的旋转角度 ====】" + e.getMessage());
            e.printStackTrace();
        }

        return degree;
    }
}
