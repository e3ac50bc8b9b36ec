/*
 * Handler for insertToAlbum. It downloads the image at the url param into the device pictures
 * directory under a timestamped name. It shows banners when it starts, on success and on failure,
 * and on success it registers the saved file with the system album. The page callback is never
 * called.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.BitmapUtils;
import com.jaltevel.basic.utils.DateUtils;
import com.jaltevel.basic.utils.FileUtils;
import com.jaltevel.basic.utils.network.DownloadCallback;
import com.jaltevel.basic.utils.network.DownloadTools;

import java.math.BigDecimal;

public class JinsertToAlbum extends JsActionServiceImpl {

    public void service() {

        // 将要保存的图片的地址
        final String directory = FileUtils.getMobilePicturesDirectory(getBaseActivity());
        // 保存的图片
        final String fileName = "IMG" + DateUtils.getTimeStamp() + ".JPEG";

        NaApplication.getInstance().alertBannerInfo("正在保存图片");

        // directory and fileName are final because the success callback reads them later to insert
        // the same file; the path passed to that callback is not used.
        DownloadTools.build().download(getBaseActivity(), directory, fileName, getValue("url"), new DownloadCallback() {

            @Override
            public void onDownloading(long total, long current, BigDecimal progress) {

            }

            @Override
            public void onDownloadSuccess(String path) {

                NaApplication.getInstance().alertBannerInfo("图片保存成功");

                // 插入系统相册
                BitmapUtils.insertToAlbum(getBaseActivity(), directory, fileName);
            }


            @Override
            public void onDownloadError(Exception ex) {

                // A failure only shows a banner; a cancel shows nothing.
                NaApplication.getInstance().alertBannerInfo("图片保存失败");

            }

            @Override
            public void onDownloadCanceled(String downloadUrl) {

            }
        });

    }
}
