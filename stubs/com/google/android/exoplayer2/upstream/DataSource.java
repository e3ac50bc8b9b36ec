// Stand-in for ExoPlayer 2 (served versions lack this old API): a source of media bytes, as named
// by TransferListener.

package com.google.android.exoplayer2.upstream;

/**
 * A source of media bytes, as named by {@link TransferListener}.
 */
public interface DataSource {
}
