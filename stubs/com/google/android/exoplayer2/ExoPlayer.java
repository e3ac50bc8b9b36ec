// Stand-in for ExoPlayer 2 (served versions lack this old API): a player on Android's MediaPlayer.
// Playback starts once prepared if play-when-ready is set; at the end it is cleared, so the next
// play starts from the beginning.

package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.Collections;

/**
 * A player on Android's MediaPlayer. Playback starts once prepared if play-when-ready is set; at
 * the end it is cleared, so the next play starts from the beginning.
 */
public class ExoPlayer {

    private final MediaPlayer mPlayer = new MediaPlayer();
    private boolean mPlayWhenReady;
    private boolean mPrepared;
    private int mStoppedAt;
    private int mStartAt;
    private SurfaceHolder mHolder;

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mPlayer.setDisplay(null);
        }
    };

    ExoPlayer() {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mStartAt > 0) {
                    mp.seekTo(mStartAt);
                }
                if (mPlayWhenReady) {
                    mp.start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayWhenReady = false;
            }
        });
    }

    /**
     * Shows video on the holder's surface whenever it exists.
     */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (mHolder != null) {
            mHolder.removeCallback(mSurfaceCallback);
        }
        mHolder = holder;
        holder.addCallback(mSurfaceCallback);
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            mPlayer.setDisplay(holder);
        }
    }

    public void prepare(ExtractorMediaSource source) {
        prepare(source, true, true);
    }

    /**
     * Without resetPosition, playback goes on where stop(false) left it.
     */
    public void prepare(ExtractorMediaSource source, boolean resetPosition, boolean resetState) {
        mStartAt = resetPosition ? 0 : mStoppedAt;
        mPlayer.reset();
        mPrepared = false;
        try {
            mPlayer.setDataSource(source.dataSourceFactory.context, source.uri,
                    Collections.singletonMap("User-Agent", source.dataSourceFactory.userAgent));
            if (mHolder != null && mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
        if (!mPrepared) {
            return;
        }
        if (playWhenReady) {
            mPlayer.start();
        } else if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    /**
     * Stops playback; reset also drops the media. A player still preparing is always reset.
     */
    public void stop(boolean reset) {
        mStoppedAt = reset || !mPrepared ? 0 : mPlayer.getCurrentPosition();
        if (reset || !mPrepared) {
            mPlayer.reset();
        } else {
            mPlayer.stop();
        }
        mPrepared = false;
    }

    public void release() {
        if (mHolder != null) {
            mHolder.removeCallback(mSurfaceCallback);
            mHolder = null;
        }
        mPlayer.release();
    }
}
