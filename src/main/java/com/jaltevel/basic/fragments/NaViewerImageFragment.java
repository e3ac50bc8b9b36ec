/*
 * Shows one image attachment in a SubsamplingScaleImageView. setViews parses the attachment from
 * the fragment's data, or from the activity's data when the fragment's is empty. checkImage then
 * resolves it to a local file: http or https paths are downloaded to a temp directory unless the
 * file already exists, and other paths are used directly. openBitmap swaps the progress layout for
 * the image view and has Glide decode the file into a bitmap that it hands to the scale view.
 * Download progress and failures are written to the progress text.
 */
package com.jaltevel.basic.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.R;
import com.jaltevel.basic.components.attachment.AttachBean;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.utils.FileUtils;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.network.DownloadCallback;
import com.jaltevel.basic.utils.network.DownloadTools;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * 图片附件预览Fragment
 */
public class NaViewerImageFragment extends NaBaseFragment {
    private ImageView mImgBack;
    private LinearLayout mLayoutProgress;
    private TextView mTxtProgress;
    private SubsamplingScaleImageView mScaleImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer_image, container, false);
        mImgBack = view.findViewById(R.id.mImgBack);
        mTxtProgress = view.findViewById(R.id.mTxtProgress);
        mLayoutProgress = view.findViewById(R.id.mLayoutProgress);
        mScaleImageView = view.findViewById(R.id.mScaleImageView);
        return view;
    }

    @Override
    protected void setViews() {
        getBaseActivity().setStatusColor(R.color.colorBlack);
        setListeners();
        try {
            // A pager sets fragment data for each page; when it is empty, the activity's data must
            // hold the single attachment. Parse errors and anything thrown before checkImage
            // returns show the failure text.
            if (!TextUtils.isEmpty(getFragmentData()))
                checkImage(GsonUtils.fromJson(getFragmentData(), new TypeToken<AttachBean>() {
                }));
            else
                checkImage(GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<AttachBean>() {
                }));
        } catch (Exception e) {
            mTxtProgress.setText("附件加载失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void setListeners() {
        // Back finishes the host activity, so inside a pager it closes every page at once.
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
    }

    public void checkImage(final AttachBean attach) {
        // Both http and https pass this test. Any other value is read as a filesystem path, and
        // its existence is not checked before decoding.
        if (attach.getActualPath().startsWith("http")) {
            String tempDir = FileUtils.getSDCardTempDirectory(getBaseActivity(), attach.getActualPath());
            final String name = attach.getName();
            File file = new File(tempDir, name);
            // A name that canonicalizes outside tempDir, for example "../x.jpg", stops here with
            // the failure text and no download.
            if (!isInsideDirectory(tempDir, file)) {
                mTxtProgress.setText("附件加载失败");
                return;
            }
            // An existing file of the same URL and name is shown as-is, with no new download.
            if (!file.exists()) {
                // The file is written to tempDir under the attachment name. Success opens the path
                // the downloader reports, while error and cancel both end with the failure text.
                DownloadTools.build().download(getBaseActivity(), tempDir, name, attach.getActualPath(), new DownloadCallback() {
                    @Override
                    public void onDownloading(long progress, long total, BigDecimal ratio) {
                        // The ratio value is shown unchanged with a percent sign, so 42.5 is
                        // displayed as 42.5%.
                        mTxtProgress.setText("加载中.. " + ratio + "%");
                    }

                    @Override
                    public void onDownloadError(Exception e) {
                        mTxtProgress.setText("附件加载失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onDownloadCanceled(String message) {
                        mTxtProgress.setText("附件加载失败");
                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                        openBitmap(new File(path));
                    }
                });
            } else {
                openBitmap(file);
            }
        } else {
            openBitmap(new File(attach.getActualPath()));
        }
    }

    /**
     * Canonical paths resolve "..", "." and links before comparing. The base gets a trailing
     * separator, so /tmp/ab does not accept /tmp/abc/x and the directory itself is refused. An
     * IOException returns false.
     */
    private static boolean isInsideDirectory(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void openBitmap(File file) {
        // The progress layout is hidden and the image view shown before Glide finishes decoding.
        mLayoutProgress.setVisibility(View.GONE);
        mScaleImageView.setVisibility(View.VISIBLE);
        // With the application context, Glide's request is not tied to the activity's lifecycle.
        // The SimpleTarget passes the whole decoded bitmap to the scale view as its image source.
        Glide.with(getBaseActivity().getApplicationContext())
                .asBitmap()
                .load(file.getAbsoluteFile())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mScaleImageView.setImage(ImageSource.bitmap(resource));
                    }
                });
    }
}
