/*
 * Camera screen that shows a preview, takes a photo on a button tap and writes the image bytes to
 * a file. onResume starts the camera only when CAMERA permission is granted, and otherwise asks
 * for it, with a rationale dialog first when the system wants one. onPause stops the camera. A
 * worker thread writes the captured bytes, then posts back to the UI thread after 500 ms. On
 * success it posts an EventBusMessage with a code parsed from the activity's data and the file
 * path, then finishes the activity. On failure it shows an alert.
 */
package com.jaltevel.basic.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.cameraview.CameraView;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.utils.BitmapUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * 相机拍照
 */
public class NaImageCaptureFragment extends NaBaseFragment {

    private CameraView mCameraView;
    private ImageButton mBtnCapture;

    /**
     * requestedCameraPermission compares against this code to pick out the result of this
     * fragment's own request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 807;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_capture, container, false);
        mCameraView = view.findViewById(R.id.mCameraView);
        mBtnCapture = view.findViewById(R.id.mBtnCapture);
        return view;
    }

    @Override
    protected void setViews() {
        setListeners();
    }

    @Override
    protected void setListeners() {
        mCameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) {
                super.onCameraOpened(cameraView);
            }

            @Override
            public void onCameraClosed(CameraView cameraView) {
                super.onCameraClosed(cameraView);
            }

            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                super.onPictureTaken(cameraView, data);
                // The captured bytes go straight to savingImage, which writes them on a separate
                // thread.
                savingImage(data);
            }
        });
        mBtnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraView.takePicture();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume because permission can change while the fragment is
        // paused, and it is the check that starts the camera.
        checkCameraPermission();
    }

    @Override
    public void onPause() {
        // The camera is stopped before super.onPause so it is released whenever the fragment
        // leaves the foreground; onResume starts it again.
        mCameraView.stop();
        super.onPause();
    }

    /**
     * 保存图片
     */
    private void savingImage(final byte[] data) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The target path comes from the activity and the "DCIM" argument.
                    // try-with-resources closes the stream even when the write throws.
                    String filePath = BitmapUtils.createImagePath(getBaseActivity(), "DCIM");
                    try (OutputStream os = new FileOutputStream(filePath)) {
                        os.write(data);
                        os.flush();
                    }
                    // The host's getData() string must parse as an int. If it does not, the
                    // NumberFormatException is caught below and reported as a failed save, even
                    // though the file has already been written.
                    savedImage(Integer.parseInt(getBaseActivity().getData()), filePath);
                } catch (Exception e) {
                    // Any failure sends code 0 and a null path, which savedImage treats as
                    // failure.
                    savedImage(0, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void savedImage(final int code, final String path) {
        // This runs on the UI thread after 500 ms. A null or empty path means failure.
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    EventBus.getDefault().post(new EventBusMessage(code, path));
                    getBaseActivity().finish();
                    return;
                }
                getBaseActivity().alertMessage("照片保存失败");
            }
        }, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results of this fragment's requestPermissions calls arrive here.
        requestedCameraPermission(requestCode, permissions, grantResults);
    }

    /**
     * There are three cases. If permission is granted, the preview starts at once. If the system
     * asks for a rationale, a confirm dialog is shown and the request is sent only after
     * confirmation. Otherwise the request is sent directly.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            mCameraView.start();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getBaseActivity(), Manifest.permission.CAMERA)) {
            getBaseActivity().alertConfirm("应用请求获取相机权限拍照", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                        }
                    });
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    private void requestedCameraPermission(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // A cancelled request can deliver empty arrays, so any result other than exactly one
            // entry counts as failure. A plain denial shows nothing, and a grant only shows a
            // banner.
            if (permissions.length != 1 || grantResults.length != 1) {
                NaApplication.getInstance().alertBannerInfo("相机授权失败");
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NaApplication.getInstance().alertBannerInfo("相机授权成功");
            }
        }
    }
}
