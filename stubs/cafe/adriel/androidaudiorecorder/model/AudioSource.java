// Stand-in for AndroidAudioRecorder (a recording device): the MediaRecorder input recorded from.

package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

/**
 * The MediaRecorder input recorded from.
 */
public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC);

    private final int mSource;

    AudioSource(int source) {
        mSource = source;
    }

    public int getSource() {
        return mSource;
    }
}
