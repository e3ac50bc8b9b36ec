/*
 * Image loader for the media picker library; it hands each path to Glide, which loads it into the
 * ImageView at Glide's default settings.
 */
package com.jaltevel.basic.components.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import me.bzcoder.mediapicker.engine.ImageEngine;

/**
 * 媒体选择器的图片加载引擎, 用 Glide 加载图片(文件路径或 Uri)
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, ImageView imageView, String path) {
        Glide.with(context).load(path).into(imageView);
    }
}
