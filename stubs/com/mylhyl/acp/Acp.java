// Stand-in for Acp (not served): checks the permissions with ContextCompat, asks the user for the
// missing ones through AcpActivity and reports granted or the denied list.

package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the permissions with ContextCompat, asks the user for the missing ones through 
 * {@link AcpActivity} and reports granted or the denied list.
 */
public class Acp {

    private static Acp sInstance;

    private final Context mContext;
    private final SparseArray<AcpListener> mListeners = new SparseArray<>();
    private int mNextId = 0;

    private Acp(Context context) {
        mContext = context;
    }

    public static synchronized Acp getInstance(Context context) {
        // one per application (a test run creates a new one for every test)
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new Acp(context.getApplicationContext());
        }
        return sInstance;
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        int id = ++mNextId;
        mListeners.put(id, listener);
        Intent intent = new Intent(mContext, AcpActivity.class)
                .putExtra(AcpActivity.EXTRA_ID, id)
                .putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Called by AcpActivity with the permissions the user did not grant.
     */
    void onResult(int id, List<String> denied) {
        AcpListener listener = mListeners.get(id);
        mListeners.remove(id);
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
