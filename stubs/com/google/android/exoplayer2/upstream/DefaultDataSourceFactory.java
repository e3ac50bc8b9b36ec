// Stand-in for ExoPlayer 2 (served versions lack this old API): what media is read with, the
// context for content and file Uris and the User-Agent for http ones. MediaPlayer reports no
// transfers, so the listener is kept only.

package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * What media is read with, the context for content and file Uris and the User-Agent for http ones.
 * MediaPlayer reports no transfers, so the listener is kept only.
 */
public class DefaultDataSourceFactory {

    public final Context context;
    public final String userAgent;
    public final TransferListener listener;

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
