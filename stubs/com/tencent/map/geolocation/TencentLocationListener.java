// Stand-in for the Tencent location SDK (the served one fails the JVM's verifier).
package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (the served one fails the JVM's verifier): receives fixes
 * and provider status changes.
 */
public interface TencentLocationListener {

    /**
     * @param errorCode {@link TencentLocation#ERROR_OK} for a fix
     */
    void onLocationChanged(TencentLocation location, int errorCode, String reason);

    /**
     * @param name   the provider
     * @param status {@link TencentLocationManager#STATUS_ENABLED} or STATUS_DISABLED
     */
    void onStatusUpdate(String name, int status, String desc);
}
