/*
 * Links a web page to its host activity: it reports load progress, answers file inputs with a
 * photo picker and shows full-screen video in the activity's frame layout. For file input,
 * onShowFileChooser keeps the page's callback, offers album or camera in an action sheet and
 * registers on the default EventBus. The picked paths come back as an EventBusMessage to
 * evMsgReceived, and callBack turns them into file URIs, answers the page and unregisters. One
 * file callback and one custom view are held at a time in the fields.
 */
package com.jaltevel.basic.components.webview;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.activity.NaWebActivity;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.actionsheet.ActionSheet;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaWebChromeClient extends WebChromeClient {
    private static final Logger LOGGER    = Logger.getLogger(NaWebChromeClient.class);
    /**
     * 上下文
     */
    private BaseActivity        mActivity = null;

    public NaWebChromeClient(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LOGGER.info("【 ======== 加载进度 ========】" + newProgress + ", For: " + view.getUrl());
        // Progress of 90 or more counts as finished, so onWebPageFinish can run several times for
        // one page, for example at 90 and again at 100.
        if (null != mActivity && !mActivity.isFinishing() && 90 <= newProgress) {
            mActivity.onWebPageFinish(view.getTitle(), view.getUrl());
        }

    }

    private ValueCallback<Uri[]> mValueCallback = null;

    @Override
    public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback,
            final FileChooserParams fileChooserParams) {
        LOGGER.info("【 ======== H5 INPUT 文件选择 ========】" + fileChooserParams.getMode() + ", "
                + fileChooserParams.getAcceptTypes());
        // Kept until callBack answers it; returning true below tells WebView the chooser is
        // handled here and the callback will be answered later.
        mValueCallback = filePathCallback;
        mActivity.showActionSheet(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Index 0 opens the album, allowing up to 9 images in multiple mode and 1
                // otherwise; index 1 opens the camera.
                if (0 == index) {
                    // 相册
                    MediaUtils.getImageFromGallery(mActivity,
                            (FileChooserParams.MODE_OPEN_MULTIPLE == fileChooserParams.getMode()) ? 9 : 1);
                } else if (1 == index) {
                    // 拍摄
                    MediaUtils.getImageFromCamera(mActivity);
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                // A cancelled sheet answers null at once so the page's file input is not left
                // waiting; a picked option waits for the event instead.
                if (isCancel) {
                    callBack(null);
                }
            }
        }, "从手机相册选择", "拍摄");
        // The guard matters because the default EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return true;
    }

    private View                  mCustomView         = null;
    private CustomViewCallback    mCustomViewCallback = null;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        LOGGER.info("【 ======== H5 VIDEO 进入全屏 ========】");
        super.onShowCustomView(view, callback);
        // While a custom view is already shown, a new one is refused at once through its own
        // callback.
        if (null != mCustomView) {
            callback.onCustomViewHidden();
            return;
        }
        // Only NaWebActivity has the frame layout; for other activities nothing is shown and
        // mCustomView stays null.
        if (null != mActivity && mActivity instanceof NaWebActivity) {
            FrameLayout frameLayout = ((NaWebActivity) mActivity).getFrameLayout();
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mCustomViewCallback = callback;
            mCustomView = view;
        }

    }

    @Override
    public void onHideCustomView() {
        LOGGER.info("【 ======== H5 VIDEO 退出全屏 ========】");
        super.onHideCustomView();
        if (null == mCustomView) {
            return;
        }
        // The hide path mirrors the show path, so state is cleared only for a NaWebActivity host.
        if (null != mActivity && mActivity instanceof NaWebActivity) {
            FrameLayout frameLayout = ((NaWebActivity) mActivity).getFrameLayout();
            frameLayout.setVisibility(View.GONE);
            frameLayout.removeAllViews();
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void evMsgReceived(EventBusMessage msg) {
        // Matching on activity id ignores results meant for another activity's request; an empty
        // message means nothing was picked.
        if (mActivity.getActivityId() == msg.getCode()) {
            if (TextUtils.isEmpty(msg.getMessage())){
                callBack(null);
            }else {
                try {
                    // The message is a JSON array of file paths; if parsing throws, only a banner
                    // is shown and callBack is not reached.
                    List<String> photos = GsonUtils.fromJson(msg.getMessage(), new TypeToken<List<String>>() {});
                    callBack(photos);
                } catch (Exception e) {
                    NaApplication.getInstance().alertBannerInfo("照片选择失败(" + e.getMessage() + ")");
                    e.printStackTrace();
                }
            }
        }
    }

    private void callBack(List<String> photos) {
        // Unregistering comes first so it happens even when no callback is pending.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null == mValueCallback) {
            return;
        }
        // Null or empty photos hand null to WebView, which the page reads as a cancelled choice.
        if (null == photos || photos.isEmpty()) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        } else {
            List<Uri> uriList = new ArrayList<Uri>();
            for (String file : photos) {
                uriList.add(Uri.fromFile(new File(file)));
            }
            mValueCallback.onReceiveValue(uriList.toArray(new Uri[0]));
            mValueCallback = null;
        }
    }
}
