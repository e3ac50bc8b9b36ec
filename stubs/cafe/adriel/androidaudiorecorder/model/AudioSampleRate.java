// Stand-in for AndroidAudioRecorder (a recording device): the sampling rate recorded.

package cafe.adriel.androidaudiorecorder.model;

/**
 * The sampling rate recorded.
 */
public enum AudioSampleRate {
    HZ_48000(48000);

    private final int mRate;

    AudioSampleRate(int rate) {
        mRate = rate;
    }

    public int getSampleRate() {
        return mRate;
    }
}
