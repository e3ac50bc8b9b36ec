// Stand-in for the Baidu face SDK (licensed; its licence server always refuses).
package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK (licensed; its licence server always refuses): how a liveness
 * check ended.
 */
public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout
}
