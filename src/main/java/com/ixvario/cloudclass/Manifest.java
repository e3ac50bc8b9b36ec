/*
 * Constant holder that exposes the app's push-message permission name as a string.
 */
package com.ixvario.cloudclass;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.ixvario.cloudclass.permission.JPUSH_MESSAGE";

    }

}
