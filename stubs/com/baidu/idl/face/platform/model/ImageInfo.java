// Stand-in for the Baidu face SDK (licensed; its licence server always refuses).
package com.baidu.idl.face.platform.model;

/**
 * Stand-in for the Baidu face SDK (licensed; its licence server always refuses): one captured
 * image, as base64.
 */
public class ImageInfo {

    private String base64;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
