/*
 * Receives one location result from the map helpers; some callers pass null when no usable fix is
 * found.
 */
package com.jaltevel.basic.utils.location;

/**
 * ===================
 * 定位结果回调
 * ===================
 */
public interface OnAppLocatedListener {
    void locate(BasicLocation location);
}
