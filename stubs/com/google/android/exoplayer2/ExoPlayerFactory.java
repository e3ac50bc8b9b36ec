// Stand-in for ExoPlayer 2 (served versions lack this old API): creates players; the MediaPlayer
// underneath needs no context of its own.

package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Creates players; the MediaPlayer underneath needs no context of its own.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static ExoPlayer newSimpleInstance(Context context) {
        return new ExoPlayer();
    }
}
