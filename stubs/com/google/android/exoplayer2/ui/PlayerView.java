// Stand-in for ExoPlayer 2 (served versions lack this old API): a black frame with the video
// surface and a play/pause button for its player.

package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * A black frame with the video surface and a play/pause button for its player.
 */
public class PlayerView extends FrameLayout {

    private final SurfaceView mSurfaceView;
    private final ImageButton mBtnPlay;
    private ExoPlayer mPlayer;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mBtnPlay = new ImageButton(context);
        mBtnPlay.setImageResource(android.R.drawable.ic_media_play);
        mBtnPlay.setBackgroundColor(Color.TRANSPARENT);
        mBtnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(!mPlayer.getPlayWhenReady());
                    mBtnPlay.setImageResource(mPlayer.getPlayWhenReady() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
                }
            }
        });
        addView(mBtnPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setPlayer(ExoPlayer player) {
        mPlayer = player;
        player.setVideoSurfaceHolder(mSurfaceView.getHolder());
    }
}
