// Stand-in for the Baidu face SDK (licensed; its licence server always refuses).
package com.baidu.idl.face.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.idl.face.platform.listener.IInitCallback;

/**
 * Stand-in for the Baidu face SDK (licensed; its licence server always refuses): holds the face
 * config; initialize always reports the licence refusal, on the main thread after it returns.
 */
public class FaceSDKManager {

    /** The error code of a licence the server refused. */
    public static final int ERROR_LICENSE_REFUSED = -11;

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, final String licenseId, final String licenseFileName, final IInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.initFailure(ERROR_LICENSE_REFUSED, "licence " + licenseId + " (" + licenseFileName + ") refused by the licence server");
            }
        });
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
