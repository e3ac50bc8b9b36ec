// Stand-in for the Baidu face SDK (licensed; its licence server always refuses).
package com.baidu.idl.face.platform.listener;

/**
 * Stand-in for the Baidu face SDK (licensed; its licence server always refuses): the outcome of
 * FaceSDKManager.initialize.
 */
public interface IInitCallback {

    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
