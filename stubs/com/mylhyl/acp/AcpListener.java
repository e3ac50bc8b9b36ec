// Stand-in for Acp (not served): answer of a permission request.

package com.mylhyl.acp;

import java.util.List;

/**
 * Answer of a permission request.
 */
public interface AcpListener {

    void onGranted();

    void onDenied(List<String> permissions);
}
