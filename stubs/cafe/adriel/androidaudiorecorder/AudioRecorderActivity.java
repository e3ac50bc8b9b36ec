// Stand-in for AndroidAudioRecorder (a recording device): a screen that records the microphone with
// MediaRecorder (AAC) into the file path it was given. Done returns RESULT_OK with the path; back
// returns RESULT_CANCELED.

package cafe.adriel.androidaudiorecorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

/**
 * A screen that records the microphone with MediaRecorder (AAC) into the file path it was given.
 * Done returns RESULT_OK with the path; back returns RESULT_CANCELED.
 */
public class AudioRecorderActivity extends Activity {

    private static final int REQUEST_AUDIO_PERMISSION = 0x5304;

    private final Handler mHandler = new Handler();
    private MediaRecorder mRecorder;
    private long mStartTime;
    private boolean mRecorded;
    private TextView mTxtTime;
    private Button mBtnRecord;
    private Button mBtnDone;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
            mTxtTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int color = getIntent().getIntExtra(AndroidAudioRecorder.EXTRA_COLOR, Color.WHITE);
        boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
        int textColor = light ? Color.BLACK : Color.WHITE;
        if (getIntent().getBooleanExtra(AndroidAudioRecorder.EXTRA_KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(color);
        mTxtTime = new TextView(this);
        mTxtTime.setText("00:00");
        mTxtTime.setTextSize(40);
        mTxtTime.setTextColor(textColor);
        mTxtTime.setGravity(Gravity.CENTER);
        root.addView(mTxtTime);
        mBtnRecord = new Button(this);
        mBtnRecord.setText("开始录音");
        root.addView(mBtnRecord);
        mBtnDone = new Button(this);
        mBtnDone.setText("完成");
        mBtnDone.setEnabled(false);
        root.addView(mBtnDone);
        setContentView(root);

        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                if (!mRecorded) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(AndroidAudioRecorder.EXTRA_FILE_PATH,
                        getIntent().getStringExtra(AndroidAudioRecorder.EXTRA_FILE_PATH)));
                finish();
            }
        });
        if (getIntent().getBooleanExtra(AndroidAudioRecorder.EXTRA_AUTO_START, false)) {
            startRecording();
        }
    }

    @Override
    protected void onDestroy() {
        stopRecording();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_AUDIO_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    /**
     * Starts a new recording into the file path, replacing an earlier one; asks for the microphone
     * permission first when it is missing.
     */
    private void startRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION);
            return;
        }
        Intent intent = getIntent();
        File file = new File(intent.getStringExtra(AndroidAudioRecorder.EXTRA_FILE_PATH));
        file.getParentFile().mkdirs();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(intent.getIntExtra(AndroidAudioRecorder.EXTRA_SOURCE, MediaRecorder.AudioSource.MIC));
            // This stub records AAC in an MPEG-4 container, unlike the library, which writes WAV.
            // The file at the given path holds AAC audio whatever its extension.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(intent.getIntExtra(AndroidAudioRecorder.EXTRA_SAMPLE_RATE, 44100));
            recorder.setAudioChannels(intent.getIntExtra(AndroidAudioRecorder.EXTRA_CHANNELS, 1));
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            mTxtTime.setText("录音失败");
            e.printStackTrace();
            return;
        }
        mRecorder = recorder;
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.post(mTick);
        mRecorded = false;
        mBtnRecord.setText("停止录音");
        mBtnDone.setEnabled(true);
    }

    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        try {
            mRecorder.stop();
            mRecorded = true;
        } catch (RuntimeException e) {
            // Stopping right after starting leaves no valid recording.
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
        mBtnRecord.setText("开始录音");
        mBtnDone.setEnabled(mRecorded);
    }
}
