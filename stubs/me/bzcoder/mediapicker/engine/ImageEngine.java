// Stand-in for SmartMediaPicker (not served): how a picker shows an image file in a view.

package me.bzcoder.mediapicker.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * How a picker shows an image file in a view.
 */
public interface ImageEngine {

    void loadImage(Context context, ImageView imageView, String path);
}
