/*
 * Static entry points that open media pickers, the camera, a voice recorder and attachment viewers
 * from a BaseActivity. Pickers and the recorder are set up through third-party builders and shown
 * at once. Viewers are opened through NaBusiActivity.Jump with a fragment class, a title and a
 * text or JSON parameter. viewAttachment picks the viewer by attachment type and sends documents
 * to viewAttachmentInOthers, which opens local files directly and downloads remote ones into a
 * per-URL cache before opening them.
 */
package com.jaltevel.basic.utils;

import android.support.v4.content.ContextCompat;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.NaBusiActivity;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.components.attachment.AttachBean;
import com.jaltevel.basic.components.glide.GlideEngine;
import com.jaltevel.basic.fragments.NaImageCaptureFragment;
import com.jaltevel.basic.fragments.NaViewerImageFragment;
import com.jaltevel.basic.fragments.NaViewerMediaFragment;
import com.jaltevel.basic.fragments.NaViewerPagerFragment;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.network.DownloadCallback;
import com.jaltevel.basic.utils.network.DownloadTools;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import me.bzcoder.mediapicker.SmartMediaPicker;
import me.bzcoder.mediapicker.config.MediaPickerEnum;

public class MediaUtils {

    /**
     * Logs each attachment handed to viewAttachment, as JSON.
     */
    private static final Logger LOGGER = Logger.getLogger(MediaUtils.class);

    /**
     * Photo picker that allows up to maximg images and no videos, with countable selection and
     * height and width limits of 8000.
     */
    public static void getImageFromGallery(BaseActivity activity, int maximg) {
        SmartMediaPicker.builder(activity)
                .withMediaPickerType(MediaPickerEnum.PHOTO_PICKER)
                .withImageEngine(new GlideEngine())
                .withMaxImageSelectable(maximg)
                .withMaxVideoSelectable(0)
                .withCountable(true)
                .withMaxHeight(8000)
                .withMaxWidth(8000)
                .build()
                .show();
    }

    /**
     * Uses the same PHOTO_PICKER mode as getImageFromGallery but with an image count of 0 and a
     * video count of maxvideo, and without size limits.
     */
    public static void getVideoFromGallery(BaseActivity activity, int maxvideo) {
        SmartMediaPicker.builder(activity)
                .withMediaPickerType(MediaPickerEnum.PHOTO_PICKER)
                .withImageEngine(new GlideEngine())
                .withMaxVideoSelectable(maxvideo)
                .withMaxImageSelectable(0)
                .withCountable(true)
                .build()
                .show();
    }

    /**
     * Camera capture limited to one image and no videos, with the original option enabled.
     */
    public static void getImageFromCamera(BaseActivity activity){
        SmartMediaPicker.builder(activity)
                .withMediaPickerType(MediaPickerEnum.CAMERA)
                .withMaxVideoSelectable(0)
                .withMaxImageSelectable(1)
                .withOriginalEnable(true)
                .withMaxOriginalSize(4)
                .withCountable(true)
                .build()
                .show();
    }

    public static void getVideoFromCamera(BaseActivity activity, int maxsecond) {
        // maxsecond is multiplied by 1000 before it is passed as the length limit, so 15 becomes
        // 15000.
        SmartMediaPicker.builder(activity)
                .withMediaPickerType(MediaPickerEnum.CAMERA)
                .withMaxVideoLength(maxsecond * 1000)
                .withMaxVideoSelectable(1)
                .withMaxImageSelectable(0)
                .withOriginalEnable(true)
                .withMaxVideoSize(50)
                .build()
                .show();
    }

    public static void getHQImageFromCamera(BaseActivity activity,int index) {
        // index is passed to the capture fragment as text, so 2 becomes "2".
        NaBusiActivity.Jump(activity,NaImageCaptureFragment.class,"拍摄照片",index+"",false);
    }

    public static void getVoiceRecord(BaseActivity activity) {
        // The file name joins the voice directory, "voice_", the current epoch millis and ".mp3".
        String filePath = new StringBuilder(FileUtils.getSDCardVoiceDirectory(activity))
                .append("/voice_").append(DateUtils.getTimeStamp()).append(".mp3").toString();
        // Records 48000 Hz stereo from the microphone, keeps the display on and has auto-start
        // turned off.
        AndroidAudioRecorder.with(activity)
                .setFilePath(filePath)
                .setColor(ContextCompat.getColor(activity, R.color.colorWhite))
                .setSampleRate(AudioSampleRate.HZ_48000)
                .setChannel(AudioChannel.STEREO)
                .setSource(AudioSource.MIC)
                .setKeepDisplayOn(true)
                .setAutoStart(false)
                .record();
    }

    public static void viewAttachmentInPagers(BaseActivity activity,List<AttachBean> attachments) {
        // The whole list is serialised to JSON as the pager fragment's parameter.
        NaBusiActivity.Jump(activity, NaViewerPagerFragment.class, "附件查看", GsonUtils.toJson(attachments), false);
    }

    public static void viewAttachment(BaseActivity activity,AttachBean attBean) {

        LOGGER.info("【==== 查看附件 ====】" + GsonUtils.toJson(attBean));
        // The checks run in this order, so a bean that reports several types takes the first
        // match. Unsupported types show a banner naming the format.
        if ( attBean.isDocument() ) {
            viewAttachmentInOthers(activity,attBean);
        } else if ( attBean.isImage() ) {
            NaBusiActivity.Jump(activity, NaViewerImageFragment.class, "图片查看", GsonUtils.toJson(attBean), false);
        } else if ( attBean.isVideo() || attBean.isMusic() ) {
            NaBusiActivity.Jump(activity, NaViewerMediaFragment.class, "音视频查看", GsonUtils.toJson(attBean), false);
        } else {
            NaApplication.getInstance().alertBannerInfo("暂不支持("+attBean.getFormat()+")附件类型");
        }
    }

    public static void viewAttachmentInOthers(BaseActivity activity,AttachBean attBean) {
        // Any path not starting with "http", a test that also matches "https", is treated as local
        // and opened directly.
        if ( !attBean.getActualPath().startsWith("http") ) {
            SystemActUtils.openFile(activity,new File(attBean.getActualPath()));
        } else {
            // Remote files are cached in the URL's temp directory under the attachment's name. An
            // existing file there is reused without downloading.
            String cacheDir = FileUtils.getSDCardTempDirectory(activity, attBean.getActualPath());
            String fileName = attBean.getName();
            File file   = new File(cacheDir,fileName);
            // The name comes from the attachment, so ".." or separators in it could resolve
            // outside cacheDir. Such names are refused before any file is read or written.
            if ( !isInsideDirectory(new File(cacheDir), file) ) {
                NaApplication.getInstance().alertBannerInfo("附件加载失败");
                return;
            }
            if ( file.exists() ) {
                SystemActUtils.openFile(activity,file);
            } else {
                DownloadTools.build().download(activity, cacheDir, fileName, attBean.getActualPath(),
                        new DownloadCallback() {
                            @Override
                            public void onDownloading(long bytesWritten, long bytesTotal, BigDecimal percent) {
                                // percent is shown as a percentage.
                                activity.showLoading("加载中..(" + percent + "%)");
                            }

                            @Override
                            public void onDownloadError(Exception exception) {
                                NaApplication.getInstance().alertBannerInfo("附件加载失败");
                                activity.hideLoadingDelay(400);
                                exception.printStackTrace();
                            }

                            @Override
                            public void onDownloadCanceled(String reason) {
                                // A cancel only hides the loading view and shows no banner.
                                activity.hideLoadingDelay(400);
                            }

                            @Override
                            public void onDownloadSuccess(String filePath) {
                                // Opens the cached cacheDir/fileName file, so the result matches the
                                // existence check above.
                                SystemActUtils.openFile(activity,file);
                                activity.hideLoadingDelay(400);
                            }
                        });
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test, and an IOException
     * counts as outside. The appended separator keeps a sibling such as "/tmp/abc2/x" from
     * matching the base "/tmp/abc", and the directory itself never counts as inside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
