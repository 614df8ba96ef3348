/*
 * Records microphone audio to a new AMR file in dir named by the current time in milliseconds.
 * While a recording runs, updateVolume polls the recorder every 100 ms and sets volumeView's image
 * level; stopRecord cancels that polling and releases the recorder.
 */
package com.braneza.bbe.manager;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * 录音管理：用 MediaRecorder 录 AMR 语音到 dir，录音时按音量设置 volumeView 的 level（0-7）。
 */
public class RecordManager {

    private File dir;
    private ImageView volumeView;
    private MediaRecorder recorder;
    /**
     * Created with the constructing thread's Looper, so that thread must have one; updateVolume
     * runs on it.
     */
    private Handler handler = new Handler();

    private Runnable updateVolume = new Runnable() {
        @Override
        public void run() {
            if (recorder != null) {
                // getMaxAmplitude gives the peak since its last call; e.g. 16384 * 7 / 32768 = 3.
                volumeView.setImageLevel(recorder.getMaxAmplitude() * 7 / 32768);
                // Rescheduling stops once stopRecord or a failed start has set recorder to null.
                handler.postDelayed(this, 100);
            }
        }
    };

    public RecordManager(File dir, ImageView volumeView) {
        this.dir = dir;
        this.volumeView = volumeView;
    }

    /**
     * 开始录音，返回录音文件的路径
     */
    public String startRecord() {
        File file = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the encoder and the output file,
        // all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            handler.post(updateVolume);
        } catch (IOException e) {
            Log.i("RecordManager", "录音失败" + e);
            recorder.release();
            recorder = null;
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(updateVolume);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到数据
            Log.i("RecordManager", "停止录音" + e);
        }
        recorder.release();
        recorder = null;
    }
}
