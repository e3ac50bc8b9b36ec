/*
 * Streams a URL into a file in a given folder through OkHttp and reports progress and the outcome
 * to a DownloadCallback on the UI thread. The call is registered in the shared NetThreads under
 * the activity's toString() key, which is the key NetThreadsManager.cancelForActivity cancels. A
 * cancelled call is reported as cancelled instead of failed. Error and cancel paths delete the
 * target file before reporting. Every report is dropped when the activity is null or finishing,
 * but the file deletion still happens.
 */
package com.jaltevel.basic.utils.network;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载类
 */
public class DownloadTools {

    /**
     * Holds no state, so each call to build gives an independent instance.
     */
    public static DownloadTools build() {
        return new DownloadTools();
    }

    public void download(final BaseActivity activity,
                         final String folder,
                         final String saveName,
                         final String downloadUrl,
                         final DownloadCallback callback) {
        // Each download builds its own client instead of using NetThreadsManager.getNetClient().
        OkHttpClient downloadClient = new OkHttpClient().newBuilder().build();
        Request request = new Request.Builder().url(downloadUrl).build();
        final Call downloadCall = downloadClient.newCall(request);
        // This key must match the one cancelForActivity uses, or the download could not be
        // cancelled with its activity.
        final String downloadKey = activity.toString();
        // add returns the same call, so it is enqueued right after it is registered. Both
        // callbacks below run on an OkHttp background thread.
        NetThreadsManager.getInstance().getNetThreads().add(downloadKey, downloadCall)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, IOException e) {
                        NetThreadsManager.getInstance().getNetThreads().remove(downloadKey, call);
                        // Cancelling a running call makes OkHttp report it here as a failure, so
                        // the flag is checked to tell a cancel from a real error.
                        if (call.isCanceled()) {
                            String filePath = new File(folder, saveName).getAbsolutePath();
                            postDownloadCanceled(activity, callback, filePath);
                            return;
                        }
                        String filePath = new File(folder, saveName).getAbsolutePath();
                        postDownloadError(activity, callback, filePath, e);
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) throws IOException {
                        // Every HTTP response, including a non-2xx status, comes here;
                        // processDownload checks the status itself.
                        processDownload(activity, folder, saveName, callback, response, call);
                    }
                });
    }

    private void processDownload(final BaseActivity activity,
                                 final String folder,
                                 final String saveName,
                                 final DownloadCallback callback,
                                 Response response,
                                 Call call) {
        if (response == null) {
            return;
        }
        InputStream is = response.body().byteStream();
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // contentLength() is -1 when the server sends no length, and that value is passed on as
        // total to each progress report.
        final long total = response.body().contentLength();
        long current = 0;
        File file = new File(folder, saveName);
        try {
            // An error status has no file to write.
            if (!response.isSuccessful()) {
                // Throwing sends a bad status into the catch below, so it is reported like any
                // other error, and an existing file at the target path is deleted.
                throw new IOException("HTTP " + response.code());
            }
            // Opening the stream replaces any file already at this path.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                // One progress report is posted for each read of up to 2048 bytes. For example, a
                // 10000-byte body gives five reads (four of 2048, one of 1808) and five reports.
                postDownloading(activity, callback, current, total);
            }
            fos.flush();
            // ###开始回调下载成功
            NetThreadsManager.getInstance().getNetThreads().remove(call);
            postDownloadSuccess(activity, callback, file.getAbsolutePath());
        } catch (Exception e) {
            // A read that fails because the call was cancelled lands here, and the isCanceled
            // check turns it into a cancel report.
            NetThreadsManager.getInstance().getNetThreads().remove(call);
            // 取消时回调下载取消, 否则回调下载出错
            if (call.isCanceled()) {
                postDownloadCanceled(activity, callback, file.getAbsolutePath());
            } else {
                // ###开始回调下载出错
                postDownloadError(activity, callback, file.getAbsolutePath(), e);
            }
        } finally {
            // Both streams are closed on every path; a close failure is only printed.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void postDownloading(final BaseActivity activity,
                                 final DownloadCallback callback,
                                 final long currentCount,
                                 final long totalCount) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NaApplication.getUIThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // The percentage is current / total * 100 cut to four significant digits toward
                // zero. For example, 1000 of 3000 bytes gives 33.333… and is reported as 33.33.
                BigDecimal result = new BigDecimal((double) currentCount / totalCount * 100,
                        new MathContext(4, RoundingMode.DOWN));
                callback.onDownloading(currentCount, totalCount, result);
            }
        });
    }

    private void postDownloadSuccess(final BaseActivity activity,
                                     final DownloadCallback callback,
                                     final String filePath) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NaApplication.getUIThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadSuccess(filePath);
            }
        });
    }

    private void postDownloadError(final BaseActivity activity,
                                   final DownloadCallback callback,
                                   final String filePath,
                                   final Exception exception) {
        // Runs before the activity check, so the partial file is removed even when no callback is
        // posted.
        deleteExceptionFile(filePath);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NaApplication.getUIThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadError(exception);
            }
        });
    }

    private void postDownloadCanceled(final BaseActivity activity,
                                      final DownloadCallback callback,
                                      final String filePath) {
        deleteExceptionFile(filePath);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NaApplication.getUIThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadCanceled(filePath);
            }
        });
    }

    /**
     * The result of delete() is ignored.
     */
    private void deleteExceptionFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

}
