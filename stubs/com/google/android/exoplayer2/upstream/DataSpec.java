// Stand-in for ExoPlayer 2 (served versions lack this old API): the media a transfer reads, as
// named by TransferListener.

package com.google.android.exoplayer2.upstream;

/**
 * The media a transfer reads, as named by {@link TransferListener}.
 */
public class DataSpec {
}
