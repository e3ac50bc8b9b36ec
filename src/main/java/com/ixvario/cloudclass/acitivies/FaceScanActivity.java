/*
 * Liveness-check screen. On a successful check it collects the base64 source images from the SDK
 * result, posts them as a JSON array on the default EventBus under the face-scan-OK code, and
 * closes itself. Any other status gets only the parent's handling.
 */
package com.ixvario.cloudclass.acitivies;

import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.ixvario.cloudclass.utils.AppConstans;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FaceScanActivity extends FaceLivenessActivity implements ILivenessStrategyCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int code) {
        // The parent handles the result first, so its own handling runs for every status, not just
        // OK.
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap,
                code);
        if (status == FaceStatusNewEnum.OK) {
            // 成功
            ArrayList<String> base64Images = new ArrayList<>();
            // Images are added in the HashMap's iteration order, which is unspecified, so
            // subscribers should not rely on the order of the array.
            for (String key : base64ImageSrcMap.keySet()) {
                ImageInfo imageInfo = base64ImageSrcMap.get(key);
                base64Images.add(imageInfo.getBase64());
            }
            EventBus.getDefault().post(new EventBusMessage(AppConstans.EVENT_BUS_BAIDU_FACE_SCAN_OK, GsonUtils.toJson(base64Images)));
            this.finish();
        }
    }
}
