package com.dorvevo.musicstrip.utils.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.musicstrip.device.BleService;

/**
 * Records the phone microphone and hands each frame of FFT_SIZE samples to its listener as FFT
 * bytes in the layout Visualizer.getFft gives: [0] the real part at 0 Hz, [1] the real part at
 * half the sampling rate, then real and imaginary parts of bins 1 .. FFT_SIZE / 2 - 1, each a
 * signed byte where a full-scale sine gives a magnitude of 128.
 */
public class MicManager {
    private static final String TAG = "MicManager";
    private static final int SAMPLE_RATE = 44100;
    private static final int FFT_SIZE = 1024;
    private static MicManager sInstance;
    private volatile MicListener mListener;
    private Thread mThread;

    public interface MicListener {
        void onMicData(byte[] fft);
    }

    public static synchronized MicManager getInstance() {
        if (sInstance == null) {
            sInstance = new MicManager();
        }
        return sInstance;
    }

    public void setMicListener(MicListener listener) {
        mListener = listener;
    }

    /**
     * Starts recording unless it already runs; false when the microphone cannot be opened.
     * Music colours are sent again from the first frame on (BleService.isMusic).
     */
    public synchronized boolean startRecording() {
        if (mThread != null) {
            return true;
        }
        final AudioRecord record;
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FFT_SIZE * 4));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            record.startRecording();
        } catch (Exception e) {
            CLog.i(TAG, "startRecording>>>" + e);
            return false;
        }
        BleService.isMusic = true;
        mThread = new Thread("MicManager") {
            @Override
            public void run() {
                short[] pcm = new short[FFT_SIZE];
                while (mThread == this) {
                    int read = 0;
                    while (read < FFT_SIZE && mThread == this) {
                        int n = record.read(pcm, read, FFT_SIZE - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    if (read < FFT_SIZE) {
                        break;
                    }
                    MicListener listener = mListener;
                    if (listener != null) {
                        listener.onMicData(fft(pcm));
                    }
                }
                record.stop();
                record.release();
            }
        };
        mThread.start();
        return true;
    }

    /**
     * Ends recording; waits briefly for the recorder to be released so a new start can open it.
     */
    public void stopRecording() {
        Thread thread;
        synchronized (this) {
            thread = mThread;
            mThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Radix-2 FFT of one frame, packed as Visualizer packs its FFT.
     */
    static byte[] fft(short[] pcm) {
        int n = pcm.length;
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0, j = 0; i < n; i++) {
            re[j] = pcm[i] / 32768.0;
            // bit-reversed order
            int bit = n >> 1;
            while (bit > 0 && (j & bit) != 0) {
                j ^= bit;
                bit >>= 1;
            }
            j |= bit;
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    double c = Math.cos(angle * k), s = Math.sin(angle * k);
                    int a = start + k, b = a + len / 2;
                    double tr = re[b] * c - im[b] * s, ti = re[b] * s + im[b] * c;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        byte[] fft = new byte[n];
        double scale = 256.0 / n;
        fft[0] = toByte(re[0] * scale);
        fft[1] = toByte(re[n / 2] * scale);
        for (int k = 1; k < n / 2; k++) {
            fft[2 * k] = toByte(re[k] * scale);
            fft[2 * k + 1] = toByte(im[k] * scale);
        }
        return fft;
    }

    private static byte toByte(double value) {
        return (byte) Math.max(-128, Math.min(127, Math.round(value)));
    }
}
