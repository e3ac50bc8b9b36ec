// Stand-in for ExoPlayer 2 (served versions lack this old API): the User-Agent helper.

package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The User-Agent helper.
 */
public final class Util {

    private Util() {
    }

    /**
     * "name/versionName (Linux; Android release)"; the version is "?" when it cannot be read.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
