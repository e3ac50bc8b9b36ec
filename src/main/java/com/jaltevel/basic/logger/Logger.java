/*
 * Thin wrapper over android.util.Log whose tag is the simple name of the class passed to
 * getLogger.
 */
package com.jaltevel.basic.logger;

import android.util.Log;

public class Logger {
    private static boolean INFO = true;

    private String LOG_TAG = null;

    public static Logger getLogger(Class<?> cls) {
        Logger logger = new Logger();
        logger.LOG_TAG = cls.getSimpleName();
        return logger;
    }

    public void info(String msg) {
        // The static INFO switch silences only info messages; errors are always written.
        if (!INFO) {
            return;
        }

        Log.i(LOG_TAG, msg);
    }

    public void error(String msg, Throwable tr) {
        Log.e(LOG_TAG, msg, tr);
    }

    public void error(String msg) {
        Log.e(LOG_TAG, msg);
    }

    public void error(Throwable tr) {
        Log.e(LOG_TAG, tr.toString(), tr);
    }
}
