// Stand-in for the Baidu face SDK (licensed; its licence server always refuses).
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Stand-in for the Baidu face SDK (licensed; its licence server always refuses): the liveness
 * screen, a plain Activity whose placeholder text names the actions asked for and then shows the
 * result message. Without licence or camera nothing completes a check on its own; a result is
 * handed to onLivenessCompletion.
 */
public class FaceLivenessActivity extends Activity implements ILivenessStrategyCallback {

    private TextView mTxtTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTips = new TextView(this);
        mTxtTips.setGravity(Gravity.CENTER);
        mTxtTips.setText("活体检测: " + FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList());
        setContentView(mTxtTips);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        mTxtTips.setText(message == null ? status.name() : message);
    }
}
