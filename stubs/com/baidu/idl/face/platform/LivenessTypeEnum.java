// Stand-in for the Baidu face SDK (licensed; its licence server always refuses).
package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK (licensed; its licence server always refuses): the liveness
 * actions a user can be asked for.
 */
public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadUp,
    HeadDown,
    HeadLeft,
    HeadRight
}
