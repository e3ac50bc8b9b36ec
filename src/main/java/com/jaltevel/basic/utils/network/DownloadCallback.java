/*
 * Receives a download's progress updates and then one outcome: success or cancellation with the
 * target file path, or an error with its exception.
 */
package com.jaltevel.basic.utils.network;

import java.math.BigDecimal;

/**
 * Callbacks for download progress and result
 */
public interface DownloadCallback {

	void onDownloading(long current, long total, BigDecimal percent);

	void onDownloadSuccess(String filePath);

	void onDownloadError(Exception exception);

	void onDownloadCanceled(String filePath);

}
