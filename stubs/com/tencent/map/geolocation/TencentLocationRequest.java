// Stand-in for the Tencent location SDK (the served one fails the JVM's verifier).
package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (the served one fails the JVM's verifier): how often
 * updates are wanted.
 */
public class TencentLocationRequest {

    private long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public long getInterval() {
        return interval;
    }
}
