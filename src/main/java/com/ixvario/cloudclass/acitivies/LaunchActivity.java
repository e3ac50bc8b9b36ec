/*
 * Splash screen that shows a cached launch image and refreshes the cached image URL and timestamp
 * from the server for the next launch. It asks for camera and storage permissions, then opens the
 * web home page three seconds later whether they are granted or denied. Image loading, the network
 * refresh and the permission request all start from onCreate and run on their own. Only the
 * permission result triggers navigation, so a slow or failed network request never holds it up.
 */
package com.ixvario.cloudclass.acitivies;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.StorageUtils;
import com.jaltevel.basic.utils.network.NetCallback;
import com.ixvario.cloudclass.R;
import com.ixvario.cloudclass.utils.AppConstans;
import com.ixvario.cloudclass.utils.NetToolsApp;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;
import java.util.Map;

/**
 * APP系统启动（加载页）
 * <p>
 * 加载广告图片
 */
public class LaunchActivity extends BaseActivity {

    /* 系统启动时的背景图 */
    private ImageView mImgLaunch;

    /**
     * requestLaunchImage is called before checkPermissions, so the cached image starts loading
     * before the permission request begins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置加载页UI
        setContentView(R.layout.activity_app_launch);

        //初始化APP加载背景图片
        mImgLaunch = findViewById(R.id.mImgLaunch);

        //网络获取广告图片
        requestLaunchImage();

        //检测操作权限
        checkPermissions();

    }

    /**
     * 检测操作权限
     */
    private void checkPermissions() {
        //申请摄像头权限和读写外部存储权限
        Acp.getInstance(LaunchActivity.this).request(
                new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    //操作权限已开通
                    @Override
                    public void onGranted() {
                        //跳转到原生首页
                        goIndexActivity();
                    }

                    //操作权限未开通
                    @Override
                    public void onDenied(List<String> permissions) {
                        //也跳转到原生首页
                        goIndexActivity();
                    }
                });
    }

    /**
     * 请求APP加载页背景广告图片
     */
    private void requestLaunchImage() {
        //从本地缓存中，读取APP广告图片的url和更新时间
        String mImgUrl = StorageUtils.getString(getBaseActivity(), AppConstans.STORAGE_KEY_APP_LAUNCH_IMAGE_URL);
        // The cached time is sent to the server as the time parameter; when none is cached the
        // query simply ends in "time=". The image shown now is always the cached one, so a new URL
        // fetched below only appears on the next launch.
        String mImgTime = StorageUtils.getString(getBaseActivity(), AppConstans.STORAGE_KEY_APP_LAUNCH_IMAGE_TIME);

        //如果广告图片的url不为空
        if (!TextUtils.isEmpty(mImgUrl)) {
            //从网络上加载广告图片
            Glide.with(getApplicationContext()).load(mImgUrl).into(mImgLaunch);
        }

        //发送请求，获取广告图片的信息
        NetToolsApp.create().get(
                getBaseActivity(),
                "https://www.app.example/start.php?time=" + (TextUtils.isEmpty(mImgTime) ? "" : mImgTime),
                false,
                new NetCallback<String>() {
                    @Override
                    public void call(String response) {
                        // Time and URL are saved separately, and each only when non-empty. So a
                        // response with only a time updates the timestamp but keeps the old image
                        // URL. A response that fails to parse is ignored and leaves both cached
                        // values as they were.
                        try {
                            //解析返回的JSON结果
                            Map<String, String> params = GsonUtils.fromJson(response, new TypeToken<Map<String, String>>() {
                            });
                            //广告图片更新时间
                            String time = params.get("time");
                            //广告图片url
                            String img = params.get("img");
                            //如果获取的图片更新时间不为空
                            if (!TextUtils.isEmpty(time)) {
                                //将当前图片时间覆盖本地缓存时间信息
                                StorageUtils.saveString(getBaseActivity(), AppConstans.STORAGE_KEY_APP_LAUNCH_IMAGE_TIME, time);
                            }
                            //如果获取的图片url不为空
                            if (!TextUtils.isEmpty(img)) {
                                //将当前图片url覆盖本地缓存url信息
                                StorageUtils.saveString(getBaseActivity(), AppConstans.STORAGE_KEY_APP_LAUNCH_IMAGE_URL, img);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
        );
    }

    /**
     * 跳转至原生首页
     */
    private void goIndexActivity() {
        //延迟3秒来跳转至原生APP首页
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            // Runs on the UI thread handler three seconds after the permission result. The splash
            // is finished one second after the home page is started, not at the same moment.
            @Override
            public void run() {
                //跳转至首页
                AppIndexActivity.Jump(
                        getBaseActivity(),
                        "https://www.app.example/index.php/Mobile/index/appindex.html",
                        "首页",
                        false,
                        false,
                        AppIndexActivity.class
                );
                //结束当前Activity时的延迟时间
                getBaseActivity().delayFinish(1000);
            }
        }, 3 * 1000);
    }

}
