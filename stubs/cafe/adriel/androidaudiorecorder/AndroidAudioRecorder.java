// Stand-in for AndroidAudioRecorder (a recording device): starts AudioRecorderActivity for
// a result with the options given, and reads the recorded file's path back from that result.

package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

/**
 * Starts {@link AudioRecorderActivity} for a result with the options given, and reads the recorded
 * file's path back from that result.
 */
public class AndroidAudioRecorder {

    /**
     * The request code is fixed here: this stub has no setRequestCode, unlike the library, whose
     * builder takes the request code from the caller. getResultData accepts only this value.
     */
    static final int REQUEST_RECORD = 0x5303;
    static final String EXTRA_FILE_PATH = "filePath";
    static final String EXTRA_COLOR = "color";
    static final String EXTRA_SAMPLE_RATE = "sampleRate";
    static final String EXTRA_CHANNELS = "channels";
    static final String EXTRA_SOURCE = "source";
    static final String EXTRA_KEEP_DISPLAY_ON = "keepDisplayOn";
    static final String EXTRA_AUTO_START = "autoStart";

    private final Activity mActivity;
    private final Intent mIntent;

    private AndroidAudioRecorder(Activity activity) {
        mActivity = activity;
        mIntent = new Intent(activity, AudioRecorderActivity.class)
                .putExtra(EXTRA_COLOR, Color.WHITE)
                .putExtra(EXTRA_SAMPLE_RATE, 44100)
                .putExtra(EXTRA_CHANNELS, 1)
                .putExtra(EXTRA_SOURCE, AudioSource.MIC.getSource());
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        mIntent.putExtra(EXTRA_FILE_PATH, filePath);
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        mIntent.putExtra(EXTRA_COLOR, color);
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        mIntent.putExtra(EXTRA_SAMPLE_RATE, sampleRate.getSampleRate());
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        mIntent.putExtra(EXTRA_CHANNELS, channel.getChannelCount());
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        mIntent.putExtra(EXTRA_SOURCE, source.getSource());
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        mIntent.putExtra(EXTRA_KEEP_DISPLAY_ON, keepDisplayOn);
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        mIntent.putExtra(EXTRA_AUTO_START, autoStart);
        return this;
    }

    public void record() {
        mActivity.startActivityForResult(mIntent, REQUEST_RECORD);
    }

    /**
     * The recorded file's path for an OK result of {@link #record()}; null for anything else.
     */
    public static List<String> getResultData(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_RECORD || resultCode != Activity.RESULT_OK || data == null
                || data.getStringExtra(EXTRA_FILE_PATH) == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        paths.add(data.getStringExtra(EXTRA_FILE_PATH));
        return paths;
    }
}
