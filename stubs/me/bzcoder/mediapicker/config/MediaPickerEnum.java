// Stand-in for SmartMediaPicker (not served): where the media comes from.

package me.bzcoder.mediapicker.config;

/**
 * Where the media comes from.
 */
public enum MediaPickerEnum {
    /** The system gallery/document picker. */
    PHOTO_PICKER,
    /** The system camera. */
    CAMERA
}
