/*
 * Plays one WAV file from a fixed external-storage path, with one seek bar for playback position
 * and another for the music stream volume. onCreate prepares the player and connects both bars,
 * then fills waveView with 30 random values. Once start runs, a background thread sends a message
 * every second. The handler, on the UI thread, moves the position bar and advances waveView
 * progress from the player's current position. onDestroy stops that thread and releases the
 * player, then sets the field to null, which the handler checks before touching it.
 */
package com.fenvania.app.osawatch;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.SoundDetailList;
import com.fenvania.app.osawatch.view.VoiceLineView;
import com.fenvania.app.osawatch.view.WaveView;

import java.io.IOException;
import java.util.Random;

public class MediaPlayerActivity extends Activity {

    public SeekBar sb1, sb2;
    public MediaPlayer mediaPlayer;
    private Thread progressThread;
    private TextView tv;
    private AudioManager audioManager;
    private WaveView waveView;
    private VoiceLineView voiceLineView;
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    SoundDetailList list = new SoundDetailList();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediaplayer);
        //通过findViewById将具体的名称和其对应的id连接起来
        sb1 = (SeekBar) findViewById(R.id.sb1);
        sb2 = (SeekBar) findViewById(R.id.sb2);
        tv = (TextView) findViewById(R.id.tv);
        mediaPlayer = new MediaPlayer();

        // Any of the four caught exceptions skips the rest of this block, including the bar maxima
        // and listeners, but the wave view setup after the block still runs.
        try {
            //设置要播放的文件的路径
            mediaPlayer.setDataSource("/mnt/sdcard/snoreOSA/RecordedFile.wav");
            //让MediaPlayer进行声音播放的准备。
            mediaPlayer.prepare();
            //设置是否循环播放
            mediaPlayer.setLooping(false);
            //监听当前的音频文件是否播放完成
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    //播放结束弹出提示
                    Toast.makeText(MediaPlayerActivity.this, "播放完成", Toast.LENGTH_SHORT)
                            .show();
                }
            });

            //设置当前音频文件的的长度
            tv.setText(convert(mediaPlayer.getDuration()));
            //设置SeekBar显示的最大值为当前音频文件播放的时间长度
            sb1.setMax(mediaPlayer.getDuration());


            /**
             * 通过该方法监听当滚动条或SeekBar发生改变，
             * 对应的SeekBar可以进行拖动并且根据拖动的位置播放音频文件
             */
            sb1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                //停止滑动会回调该方法
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                //触碰滚动条会回调该方法
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                //当滚动条发生改变时回调该方法
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // This runs both for drags and for the handler's once-a-second setProgress
                    // calls.
                    Log.d("sandy","seekBar%=" + progress);
                    //根据用户拖动的进度播放
                    // (only a drag seeks: the handler's own updates of the bar do not)
                    if (fromUser) {
                        mediaPlayer.seekTo(progress);
                    }
                }
            });

            /**
             * 通过该方法获得系统的服务。在这里传入的是AUDIO_SERVICE，
             * 返回的是AudioManager，它代表系统的音频设备
             */
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            //设置SeekBar的显示的最大音量值为系统允许的当前的最大音量值
            sb2.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            //设置当前Seek显示的音量值为当前的音量值
            sb2.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            // The starting volume is set on the bar before this listener is attached, so it does
            // not trigger setStreamVolume.
            sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                //停止滑动会回调该方法
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                //触碰滚动条会回调该方法
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // fromUser is not checked here, so every progress change sets the stream
                    // volume and shows the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                            AudioManager.FLAG_SHOW_UI);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        voiceLineView= (VoiceLineView)findViewById(R.id.voicLine);
        waveView = (WaveView)findViewById(R.id.waveView);

        // Each of the 30 values comes from nextInt(100), so it lies in 0..99.
        for (int i = 0; i < 30; i++) {
            Random random = new Random();
            int y = random.nextInt(100);
            waveView.putValue(y);
        }
    }

    /**
     * 开始播放音频文件，并每秒更新播放进度
     */
    public void start(View v) {
        //让MediaPlayer进行声音播放
        mediaPlayer.start();
        // one updater for the screen, stopped in onDestroy
        if (progressThread != null) {
            // A later tap still resumes playback through the start call above but reuses the
            // running updater.
            return;
        }
        progressThread = new Thread() {
            public void run() {
                while (true) {
                    try {
                        // An interrupt during the sleep ends run. An interrupt that arrives while
                        // awake leaves the flag set, so the next sleep throws at once.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Sending a message moves the UI work onto the handler, which was created with
                    // the activity on the main thread.
                    Message msg = handler.obtainMessage();
                    msg.what = 0x123;
                    // After stop pauses playback, this loop keeps running, and the handler keeps
                    // setting the same position.
                    handler.sendMessage(msg);
                }
            }

        };
        progressThread.start();


    }

    /**
     * 暂停音频的播放
     */
    public void stop(View v) {
        //让mediaPlayer暂停播放
        mediaPlayer.pause();
    }

    /**
     * 销毁Activity时，停止进度更新，如果正在播放则停止，并释放MediaPlayer
     */
    @Override
    protected void onDestroy() {
        if (progressThread != null) {
            // Interrupting before release, and setting the field to null afterwards, makes the
            // handler skip any message still queued.
            progressThread.interrupt();
        }
        if (mediaPlayer != null) {
            //如果正在播放的话，将mediaPlayer对象停掉
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /***
     * 将时间（毫秒为单位）进行转换的转换
     *
     * @param t 以毫秒为单位的时间
     * @return 以分：秒的字符串格式
     */
    private String convert(int t) {
        // The value is truncated to whole seconds and split into minutes and seconds without zero
        // padding: 125000 ms gives 125 s, then 2 and 5, giving "2:5".
        int m = t / 1000;
        int f = m / 60;
        int s = m % 60;
        return f + ":" + s;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 0x123 is the code the progress thread puts on each message.
            if (msg.what == 0x123 && mediaPlayer != null) {
                int current = mediaPlayer.getCurrentPosition();
                sb1.setProgress(current);
                if(current <mediaPlayer.getDuration())
                {
                    // The position is passed in whole seconds, so 4500 ms becomes 4.
                    waveView.putProgress(current/1000);

                }
                // This only fires when the position equals the duration exactly. At that point the
                // branch above is skipped.
                if(current==mediaPlayer.getDuration())
                {
                    waveView.setDrawRed(false);
                }

            }
        }
    };
}
