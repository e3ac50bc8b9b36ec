// Stand-in for AndroidAudioRecorder (a recording device): the number of channels recorded.

package cafe.adriel.androidaudiorecorder.model;

/**
 * The number of channels recorded.
 */
public enum AudioChannel {
    STEREO(2);

    private final int mCount;

    AudioChannel(int count) {
        mCount = count;
    }

    public int getChannelCount() {
        return mCount;
    }
}
