/*
 * Plays one audio or video attachment with ExoPlayer in a PlayerView. setViews parses the
 * attachment, taking fragment data first and activity data otherwise, and checkMedia turns it into
 * a local file, downloading http or https paths into a temp directory unless the file is already
 * there. openPlayer creates the player once, builds an ExtractorMediaSource for the file and
 * prepares it paused, keeping that source in mMediaSource. onPause stops the player, onResume
 * prepares the kept source again, and onDestroy stops, releases and drops the player.
 */
package com.jaltevel.basic.fragments;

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

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.R;
import com.jaltevel.basic.components.attachment.AttachBean;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.utils.FileUtils;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.ResourceUtils;
import com.jaltevel.basic.utils.network.DownloadCallback;
import com.jaltevel.basic.utils.network.DownloadTools;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

public class NaViewerMediaFragment extends NaBaseFragment {
    private ImageView mImgBack;
    private LinearLayout mLayoutProgress;
    private TextView mTxtProgress;
    private PlayerView mPlayerView;
    /**
     * Null until openPlayer first runs and again after onDestroy; the lifecycle methods check it
     * before use.
     */
    private ExoPlayer mPlayer;
    /**
     * The last source given to prepare; onResume needs it to prepare again after onPause stopped
     * the player.
     */
    private ExtractorMediaSource mMediaSource;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer_media, container, false);
        mImgBack = view.findViewById(R.id.mImgBack);
        mTxtProgress = view.findViewById(R.id.mTxtProgress);
        mLayoutProgress = view.findViewById(R.id.mLayoutProgress);
        mPlayerView = view.findViewById(R.id.mPlayerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both must be set, so a resume before any file was opened does nothing.
        if (mPlayer != null && mMediaSource != null) {
            // Prepares the source that onPause stopped again, at the position it kept.
            mPlayer.prepare(mMediaSource, false, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // stop(false) keeps the prepared source and position. The player is then idle until
            // onResume prepares it again.
            mPlayer.stop(false);
        }
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            // stop(true) resets the player and drops its source before release frees it. Setting
            // the field to null keeps onPause and onResume from using a released player.
            mPlayer.stop(true);
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setViews() {
        getBaseActivity().setStatusColor(R.color.colorBlack);
        setListeners();
        try {
            // Fragment data comes from a pager page; an empty value falls back to the activity's
            // single attachment. Parse failures and exceptions thrown before checkMedia returns
            // show the failure text.
            if (!TextUtils.isEmpty(getFragmentData()))
                checkMedia(GsonUtils.fromJson(getFragmentData(), new TypeToken<AttachBean>() {
                }));
            else
                checkMedia(GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<AttachBean>() {
                }));
        } catch (Exception e) {
            mTxtProgress.setText("附件加载失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void setListeners() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
    }

    private void checkMedia(final AttachBean attach) {
        // Both http and https take the download route. Any other string is used as a local file
        // path without checking that it exists.
        if (attach.getActualPath().startsWith("http")) {
            String tempDir = FileUtils.getSDCardTempDirectory(getBaseActivity(), attach.getActualPath());
            final String name = attach.getName();
            File file = new File(tempDir, name);
            // Refuses names whose canonical path leaves tempDir, for example "../a.mp4"; nothing
            // is downloaded and the failure text is shown.
            if (!isInsideDirectory(tempDir, file)) {
                mTxtProgress.setText("附件加载失败");
                return;
            }
            // A file of the same URL and name already present is played without downloading it
            // again.
            if (!file.exists()) {
                // Downloads into tempDir under the attachment name. Error and cancel both show the
                // failure text, and success plays the file at the path the downloader reports.
                DownloadTools.build().download(getBaseActivity(), tempDir, name, attach.getActualPath(), new DownloadCallback() {
                    @Override
                    public void onDownloading(long progress, long total, BigDecimal ratio) {
                        // The ratio is printed unchanged before a percent sign, so 42.5 displays
                        // as 42.5%.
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
                        openPlayer(attach, new File(path));
                    }
                });
            } else {
                openPlayer(attach, file);
            }
        } else {
            openPlayer(attach, new File(attach.getActualPath()));
        }
    }

    /**
     * Canonical paths resolve ".", ".." and links first. The separator appended to the base
     * rejects a sibling such as /tmp/abc against /tmp/ab, and it also rejects the directory
     * itself. Failure to resolve returns false.
     */
    private static boolean isInsideDirectory(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void openPlayer(AttachBean attach, File file) {
        mLayoutProgress.setVisibility(View.GONE);
        mPlayerView.setVisibility(View.VISIBLE);
        // The player is created once and attached to the view; later calls reuse it and only
        // replace the source.
        if (mPlayer == null) {
            mPlayer = ExoPlayerFactory.newSimpleInstance(getBaseActivity().getApplicationContext());
            mPlayerView.setPlayer(mPlayer);
        }
        // A local-file-capable data source factory whose user agent string is built from the
        // package name, with a transfer listener attached.
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(getBaseActivity(), Util.getUserAgent(getBaseActivity(), getBaseActivity().getPackageName()), new AttachTransferListener());
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(factory).createMediaSource(ResourceUtils.getUriFromFile(getBaseActivity(), file));
        // Playback does not start after prepare; it waits until play-when-ready is set, for
        // example from the PlayerView's controls.
        mPlayer.setPlayWhenReady(false);
        mPlayer.prepare(extractorMediaSource);
        // Stored after prepare so that onResume re-prepares this same source. A later openPlayer
        // call replaces it.
        mMediaSource = extractorMediaSource;
    }

    private class AttachTransferListener implements TransferListener {

        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {

        }

        @Override
        public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {

        }

        @Override
        public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {

        }

        @Override
        public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {

        }
    }
}
