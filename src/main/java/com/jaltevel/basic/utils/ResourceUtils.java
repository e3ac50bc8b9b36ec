/*
 * Maps files and resource names to what Android APIs need: a shareable Uri for a File, resource
 * ids looked up by name among the app's own mipmap and raw resources, and a stream over a raw
 * resource.
 */
package com.jaltevel.basic.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 资源获取工具
 */
public class ResourceUtils {

    /**
     * 描述：根据文件uri获取在内容提供者服务中暴露给外界的文件访问uri.
     *
     * @param context the context
     * @param imageFile the image file
     * @return the uri from file
     */
    public static Uri getUriFromFile(Context context, File imageFile) {
        if (null == imageFile) {
            return null;
        }
        Uri imageFileUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageFileUri = Uri.fromFile(imageFile);
        } else {
            imageFileUri = FileProvider.getUriForFile(context,
                    context.getPackageName(), imageFile);
        }

        return imageFileUri;
    }

    /**
     * 从mipmap中获取图片
     * 
     * @param context   
     * @param name
     */
    public static int getMipmapIdByName(Context context, String name) {
        int mipmapID = 0;
        if (context == null || TextUtils.isEmpty(name)) {
            return mipmapID;
        }
        // getIdentifier gives 0 when no resource has this name, the same value returned for a null
        // context or an empty name.
        mipmapID = context.getResources().getIdentifier(name, "mipmap",
                context.getPackageName());
        return mipmapID;
    }
    
    /**
     * 从res/raw中根据名称获取ID
     */
    public static int getRawidByName(Context context, String name) {
        int rawID = 0;
        if (context == null || TextUtils.isEmpty(name)) {
            return rawID;
        }
        rawID = context.getResources().getIdentifier(name, "raw",
                context.getPackageName());
        return rawID;
    }
    /**
     * 描述：获取raw中原始文件流.
     *
     * @param context
     * @param mRawId
     * @return InputStream
     */
    public static InputStream getRawStream(Context context, int mRawId) {
        // openRawResource throws Resources.NotFoundException for an unknown id such as 0, and the
        // caller must close the returned stream.
        return context.getResources().openRawResource(mRawId);
    }
}
