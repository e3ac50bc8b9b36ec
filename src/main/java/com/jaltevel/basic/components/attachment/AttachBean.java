/*
 * Holds one attachment's name, path and extension, and sorts it into image, music, video or
 * document groups by comparing the extension with a fixed list for each group.
 */
package com.jaltevel.basic.components.attachment;

import com.jaltevel.basic.model.ModelBean;

/**
 * 附件: 名称, 路径(http 地址或本地路径), 格式(扩展名, 不带点).
 * 类型按格式判断, 与 SystemActUtils.openFile 的扩展名一致, 不区分大小写
 */
public class AttachBean extends ModelBean {

    private String name;
    private String actualPath;
    private String format;

    public String getName() {
        return name;
    }

    public String getActualPath() {
        return actualPath;
    }

    public String getFormat() {
        return format;
    }

    public boolean isImage() {
        return isFormat("jpg", "jpeg", "png");
    }

    public boolean isMusic() {
        return isFormat("mp3", "wma");
    }

    public boolean isVideo() {
        return isFormat("mp4", "3gp", "wmv");
    }

    public boolean isDocument() {
        return isFormat("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf");
    }

    /**
     * equalsIgnoreCase with a null format returns false, so an attachment without a format belongs
     * to none of the groups; "PNG" still counts as an image.
     */
    private boolean isFormat(String... formats) {
        for (String item : formats) {
            if (item.equalsIgnoreCase(format)) return true;
        }
        return false;
    }
}
