// Stand-in for the Baidu face SDK (licensed; its licence server always refuses).
package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Stand-in for the Baidu face SDK (licensed; its licence server always refuses): receives the end
 * of a liveness check with its cropped and source images.
 */
public interface ILivenessStrategyCallback {

    void onLivenessCompletion(FaceStatusNewEnum status, String message,
                              HashMap<String, ImageInfo> base64ImageCropMap,
                              HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount);
}
