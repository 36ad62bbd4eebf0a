/*
 * A single process-wide recorder: callers configure it (init, setConfig or setFormat,
 * setRecordDir, setRecordResultListener), then pair start() with stop(). start() launches a
 * RecordThread that owns the AudioRecord and the output file; stop() only lowers that thread's
 * running flag, so the file is finished and delivered asynchronously. When the thread ends it
 * clears its slot through onThreadEnded, then either posts the file to the main thread or deletes
 * the partial file.
 */
package com.zenvobex.audition.activities.main.interview.module.aivoice;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zenvobex.audition.activities.main.interview.module.aivoice.recorder.RecordConfig;
import com.zenvobex.audition.model.event.AiVoiceMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音机（AI语音模块用）：start() 开始一段录音，stop() 结束这段录音，把录成的 WAV 文件
 * （按 RecordConfig，默认 16 kHz、16 位、单声道）在主线程交给 RecordResultListener。
 * 声音由 android.media.AudioRecord 采集，在后台线程写进录音目录。
 * 麦克风起不来（被其他应用占用）时不交文件，而是发出 EventBus 事件 AiVoiceMessage(true)。
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";

    /**
     * 录音结果：一段录音结束后写好的文件
     */
    public interface RecordResultListener {
        void onResult(File result);
    }

    /**
     * Double-checked locking; volatile makes the fully constructed instance visible to threads
     * that skip the lock.
     */
    private static volatile AudioRecorder instance = null;

    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Results are posted through this handler, so listeners always run on the main thread,
     * whichever thread finished recording.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only by start(); each thread copies the values it needs when it is built, so a config
     * change during a take applies to the next take.
     */
    private RecordConfig config = new RecordConfig();
    private Context context = null;
    private String recordDir = null;
    /**
     * volatile because it is read on the main thread when a result is posted, possibly after being
     * replaced from another thread.
     */
    private volatile RecordResultListener recordResultListener = null;
    /**
     * Non-null while a take is in progress; stop() clears it at once, and onThreadEnded clears it
     * when a thread ends on its own.
     */
    private RecordThread recordThread = null;

    private AudioRecorder() {
    }

    /**
     * 保存应用的 Context，未设录音目录时录到它的缓存目录下
     */
    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public RecordConfig getConfig() {
        return config;
    }

    public void setConfig(RecordConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.recordResultListener = listener;
    }

    /**
     * 开始一段录音。正在录时不做事。
     */
    public synchronized void start() {
        if (recordThread != null) {
            return;
        }
        File dir = getRecordDirectory();
        if (dir == null) {
            Log.w(TAG, "no record directory");
            return;
        }
        // Names the file by the current time down to milliseconds, followed by the format's
        // extension such as .wav.
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        recordThread = new RecordThread(config, new File(dir, name + config.getFormat().getExtension()));
        recordThread.start();
    }

    /**
     * 结束当前这段录音，文件写好后交给 RecordResultListener。没在录时不做事。
     */
    public synchronized void stop() {
        if (recordThread == null) {
            return;
        }
        // finish() returns at once and the worker completes the file later. Nulling the slot here
        // lets start() launch a new take while the old one is still finishing.
        recordThread.finish();
        recordThread = null;
    }

    private File getRecordDirectory() {
        File dir;
        if (!TextUtils.isEmpty(recordDir)) {
            dir = new File(recordDir);
        } else if (context != null) {
            dir = new File(context.getCacheDir(), "record");
        } else {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    private synchronized void onThreadEnded(RecordThread thread) {
        // Identity check: if stop() and a new start() have already replaced the field, the old
        // thread that is ending must not clear the new one.
        if (recordThread == thread) {
            recordThread = null;
        }
    }

    private void deliverResult(final File file) {
        mainHandler.post(() -> {
            // Read at delivery time, so a listener set between stop() and the post receives the
            // file; with no listener the file stays on disk and nobody is told.
            RecordResultListener listener = recordResultListener;
            if (listener != null) {
                listener.onResult(file);
            }
        });
    }

    /**
     * 一段录音：从 AudioRecord 读 PCM 写进文件，结束时补上 WAV 头里的长度
     */
    private class RecordThread extends Thread {
        private static final int WAV_HEADER_SIZE = 44;

        private final File file;
        private final int sampleRate;
        private final int channelConfig;
        private final int encoding;
        private final int channelCount;
        private final int bitsPerSample;
        /**
         * volatile because finish() writes it on the caller's thread while the loop reads it on
         * the worker.
         */
        private volatile boolean running = true;
        private boolean micUnavailable = false;

        RecordThread(RecordConfig config, File file) {
            super("AudioRecorder");
            this.file = file;
            this.sampleRate = config.getSampleRate();
            this.channelConfig = config.getChannels();
            this.encoding = config.getEncoding();
            this.channelCount = config.getChannelCount();
            this.bitsPerSample = config.getBitsPerSample();
        }

        void finish() {
            running = false;
        }

        @Override
        public void run() {
            boolean written = record();
            // The slot is cleared before delivery, so a start() called from the result callback is
            // not ignored.
            onThreadEnded(this);
            if (written) {
                deliverResult(file);
            } else {
                if (file.exists()) {
                    file.delete();
                }
                if (micUnavailable) {
                    EventBus.getDefault().post(new AiVoiceMessage(true));
                }
            }
        }

        /**
         * 录到 finish() 为止；文件写好返回 true，麦克风不可用时记下 micUnavailable
         */
        private boolean record() {
            AudioRecord audioRecord = null;
            RandomAccessFile out = null;
            try {
                // A non-positive minimum buffer size means the device rejects this rate, channel
                // and encoding combination; it is reported the same way as a busy microphone.
                int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
                if (bufferSize <= 0) {
                    micUnavailable = true;
                    return false;
                }
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, bufferSize);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    micUnavailable = true;
                    return false;
                }
                audioRecord.startRecording();
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    micUnavailable = true;
                    return false;
                }

                // setLength(0) truncates any existing file of the same name; the header is first
                // written with size 0 and patched at the end.
                out = new RandomAccessFile(file, "rw");
                out.setLength(0);
                out.write(buildWavHeader(0));

                // With the defaults, 16000 Hz × 1 channel × 16 bits / 8 gives 32000 bytes per
                // second and a 2-byte frame.
                int byteRate = sampleRate * channelCount * bitsPerSample / 8;
                int frameSize = channelCount * bitsPerSample / 8;
                // 每次最多读 100 ms，按整帧取
                byte[] buffer = new byte[Math.max(frameSize, Math.min(bufferSize, byteRate / 10) / frameSize * frameSize)];
                long dataSize = 0;
                long startTime = System.currentTimeMillis();
                while (running) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        // 读不到声音：一开始就读不到算麦克风不可用，录了一段之后就到此为止
                        micUnavailable = dataSize == 0;
                        break;
                    }
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        dataSize += read;
                    }
                    // read 平常按实时阻塞；它不阻塞时在这里等，文件里的声音不比实际经过的时间长
                    long aheadMillis = dataSize * 1000L / byteRate - (System.currentTimeMillis() - startTime);
                    if (aheadMillis > 0 || read == 0) {
                        try {
                            Thread.sleep(Math.max(10L, Math.min(aheadMillis, 100L)));
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                if (micUnavailable) {
                    return false;
                }
                // Rewrites the header in place with the final data size, so players and
                // AudioFileUtils.getDuration see the true length.
                out.seek(0);
                out.write(buildWavHeader(dataSize));
                return true;
            } catch (Exception e) {
                Log.w(TAG, "record failed", e);
                return false;
            } finally {
                if (audioRecord != null) {
                    try {
                        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                    } catch (IllegalStateException e) {
                        Log.w(TAG, "stop failed", e);
                    }
                    audioRecord.release();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.w(TAG, "close failed", e);
                    }
                }
            }
        }

        /**
         * 44 字节的 PCM WAV 文件头，dataSize 为声音数据的字节数
         */
        private byte[] buildWavHeader(long dataSize) {
            int byteRate = sampleRate * channelCount * bitsPerSample / 8;
            int blockAlign = channelCount * bitsPerSample / 8;
            byte[] header = new byte[WAV_HEADER_SIZE];
            putAscii(header, 0, "RIFF");
            // The RIFF size counts everything after its own 8-byte header: the data plus the
            // remaining 36 header bytes.
            putIntLE(header, 4, (int) (dataSize + WAV_HEADER_SIZE - 8));
            putAscii(header, 8, "WAVE");
            putAscii(header, 12, "fmt ");
            putIntLE(header, 16, 16);
            putShortLE(header, 20, 1);
            putShortLE(header, 22, channelCount);
            putIntLE(header, 24, sampleRate);
            putIntLE(header, 28, byteRate);
            putShortLE(header, 32, blockAlign);
            putShortLE(header, 34, bitsPerSample);
            putAscii(header, 36, "data");
            putIntLE(header, 40, (int) dataSize);
            return header;
        }

        private void putAscii(byte[] b, int offset, String s) {
            for (int i = 0; i < s.length(); i++) {
                b[offset + i] = (byte) s.charAt(i);
            }
        }

        /**
         * Writes the lowest byte first; for example, 32000 becomes the bytes 00 7D 00 00.
         */
        private void putIntLE(byte[] b, int offset, int value) {
            b[offset] = (byte) value;
            b[offset + 1] = (byte) (value >> 8);
            b[offset + 2] = (byte) (value >> 16);
            b[offset + 3] = (byte) (value >> 24);
        }

        private void putShortLE(byte[] b, int offset, int value) {
            b[offset] = (byte) value;
            b[offset + 1] = (byte) (value >> 8);
        }
    }
}
