/*
 * Base fragment that hooks a subclass into the host's lifecycle and EventBus. Once the host
 * activity is created, it schedules the subclass's setViews on the UI thread and registers for
 * EventBus messages, then unregisters in onDestroy. Messages arrive on the main thread and are
 * passed to an overridable hook. It also keeps one string argument in the arguments bundle and
 * shows action sheets and a date picker through the host, which must be a BaseActivity.
 */
package com.jaltevel.basic.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.actionsheet.ActionSheet;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.MediaUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment的基类
 */
public abstract class NaBaseFragment extends Fragment {

    private static final Logger LOGGER = Logger.getLogger(NaBaseFragment.class);

    /**
     * 请在子类中重写本方法, 完成对UI控件的获取
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This default only logs a reminder, so subclasses are expected to inflate and return
        // their own view.
        LOGGER.info("【==== 请在子类实现对应的onCreateView方法 ====】");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setViews is posted with a 10 ms delay rather than called here, so it runs on the UI
        // thread after this lifecycle step has returned.
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setViews();
            }
        }, 10);

        // EventBus throws if an object registers twice, so this check stops a repeated
        // onActivityCreated from failing, for example when the view is recreated from the back
        // stack.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Registration lasts until onDestroy rather than onDestroyView, so messages still arrive
        // while the fragment's view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract void setViews();

    protected abstract void setListeners();

    public BaseActivity getBaseActivity() {
        // This is a precondition for every helper below: any host that is not a BaseActivity
        // throws ClassCastException here.
        return (BaseActivity) getActivity();
    }

    //------------------------------------------------------
    //
    //  以下是fragment附加数据的实现代码
    //
    //------------------------------------------------------

    /**
     * 设置Fragment的附加数据, 保存在arguments中
     */
    public void setFragmentData(String strData) {
        // A fresh bundle replaces any arguments set earlier, so only the "DATA" string survives.
        Bundle bundle = new Bundle();
        bundle.putString("DATA", strData);
        setArguments(bundle);
    }

    /**
     * 获取fragment设置的附加数据
     */
    public String getFragmentData() {
        // Null comes back both when no arguments were set and when the bundle has no "DATA" entry.
        if (getArguments() == null)
            return null;

        return getArguments().getString("DATA");
    }

    //------------------------------------------------------
    //
    //  以下是ActionSheet的相关支持代码
    //
    //------------------------------------------------------

    /**
     * 展示从相机获取视频/图片/录音的ActionSheet
     */
    protected void showPickMediaActionSheetForCapture() {
        // The indices handled here match the three labels passed after the listener, in order: 0
        // captures video, 1 takes a photo, 2 records voice.
        getBaseActivity().showActionSheet(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    MediaUtils.getVideoFromCamera(getBaseActivity(), 60);
                    return;
                }

                if (index == 1) {
                    MediaUtils.getImageFromCamera(getBaseActivity());
                    return;
                }

                if (index == 2) {
                    MediaUtils.getVoiceRecord(getBaseActivity());
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        }, "拍视频", "拍照片", "录音");
    }

    /**
     * 展示用于选择图片的ActionSheet
     */
    protected void showPickImageActionSheet() {
        // Index 0 opens the gallery and index 1 the camera; any other index does nothing.
        getBaseActivity().showActionSheet(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    MediaUtils.getImageFromGallery(getBaseActivity(), 1);
                    return;
                }

                if (index == 1) {
                    MediaUtils.getImageFromCamera(getBaseActivity());
                    return;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        }, "从手机相册选择", "拍摄");
    }

    /**
     * 展示用于选择视频的ActionSheet
     */
    protected void showPickVideoActionSheet() {
        // This sheet mirrors the image sheet but for video: gallery at index 0, and camera capture
        // at index 1 with the same argument 60 as the capture sheet.
        getBaseActivity().showActionSheet(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    MediaUtils.getVideoFromGallery(getBaseActivity(), 1);
                    return;
                }

                if (index == 1) {
                    MediaUtils.getVideoFromCamera(getBaseActivity(), 60);
                    return;
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        }, "从手机相册选择", "拍摄");
    }

    protected void showDatetimePicker(boolean[] type, String title, OnTimeSelectListener listener) {
        getBaseActivity().showDatetimePicker(type, title, listener);
    }

    //------------------------------------------------------
    //
    //  以下是处理EventBus消息的相关处理代码
    //
    //------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void evMsgReceived(EventBusMessage msg) {
        // EventBus needs at least one @Subscribe method on a registered class, so this base method
        // lets subclasses register without declaring one and only override the hook.
        onEventBusMessageReceived(msg);
    }

    /**
     * 处理EventBus消息的内容, 具体实现以子类为准
     */
    protected void onEventBusMessageReceived(EventBusMessage msg) {
    }

    /**
     * 对于fragment, 一般没有返回首页/回退到上一个fragment的功能需求
     * <p/>
     * 如果有特殊的需要, 请在子类中重载本函数
     * <p/>
     * 注意: 如果返回为true, 表示fragment本身已经处理该退出请求, 后续的退出处理不再处理
     */
    public boolean onKeyBack() {
        return false;
    }
}
