/*
 * Full-screen barcode scanner that adds a ZXingScannerView and a cancel label to the content
 * container and reports the first decoded text through EventBus. The integer code given to Jump is
 * paired with the decoded text in the posted EventBusMessage. The camera starts in onResume and
 * stops in onStop. After a result the activity stops the camera, clears the view and finishes 200
 * ms later.
 */
package com.jaltevel.basic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.utils.ScreenUtils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.greenrobot.eventbus.EventBus;

public class NaScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    protected RelativeLayout mContentView;
    protected ZXingScannerView mScannerView;
    /**
     * Stays 0 when the Intent carries no CODE extra.
     */
    protected int mCode = 0;

    public static void Jump(Context context, int code) {
        Intent intent = new Intent(context, NaScanActivity.class);
        intent.putExtra("CODE", code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContentView = findViewById(R.id.mLayoutContentView);
        mCode = this.getIntent().getIntExtra("CODE", 0);
        this.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mScannerView is null after a handled result, so a later resume does not restart the
        // camera.
        if (mScannerView != null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
            // The view is created GONE in initViews and appears 100 ms after the camera starts.
            NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 延迟显示摄像头
                    mScannerView.setVisibility(View.VISIBLE);
                }
            }, 100);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers the case where handleResult has already stopped the camera and
        // cleared the view.
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // The result is posted at once; stopping the camera and finishing follow 200 ms later on
        // the UI handler.
        EventBus.getDefault().post(new EventBusMessage(mCode, rawResult.getText()));
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.stopCamera();
                // Cleared so that onResume and onStop skip camera calls from here on.
                mScannerView = null;
                finish();
            }
        }, 200);
    }

    private void initViews() {
        mScannerView = new ZXingScannerView(this.getBaseActivity());
        mScannerView.setVisibility(View.GONE);
        mScannerView.setAutoFocus(true);
        mContentView.addView(mScannerView);

        TextView tvCancel = new TextView(this.getBaseActivity());
        tvCancel.setText("取 消");
        tvCancel.setTextSize(16);
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 80 by 60 dp to pixels for the cancel label's box, which is pinned to the bottom
        // center.
        int width = ScreenUtils.dpToPx(this.getBaseActivity(), 80);
        int height = ScreenUtils.dpToPx(this.getBaseActivity(), 60);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(width, height);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mContentView.addView(tvCancel, rParams);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel finishes without posting any EventBus message; the camera is stopped in
                // onStop.
                finish();
            }
        });
    }
}
