package com.dorvevo.musicstrip.rhythm;

import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.utils.record.MicManager;

/**
 * Runs the phone microphone (MicManager) for a rhythm page and turns FFT frames into music colours.
 * Frames go to the listener; with no listener they are parsed here at once.
 */
public class MicMusicManager implements MicManager.MicListener {
    private static MicMusicManager sInstance;
    private volatile MicMusicListener mListener;

    public interface MicMusicListener {
        void onStartedSuccess();

        void onStartedFailure();

        void onRecordStop();

        void onData(byte[] fft);
    }

    public static synchronized MicMusicManager getInstance() {
        if (sInstance == null) {
            sInstance = new MicMusicManager();
        }
        return sInstance;
    }

    public void setListener(MicMusicListener listener) {
        mListener = listener;
    }

    public void startRecord() {
        MicManager.getInstance().setMicListener(this);
        boolean started = MicManager.getInstance().startRecording();
        MicMusicListener listener = mListener;
        if (listener != null) {
            if (started) {
                listener.onStartedSuccess();
            } else {
                listener.onStartedFailure();
            }
        }
    }

    public void stopRecord() {
        MicManager.getInstance().setMicListener(null);
        MicManager.getInstance().stopRecording();
        MicMusicListener listener = mListener;
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    @Override
    public void onMicData(byte[] fft) {
        MicMusicListener listener = mListener;
        if (listener != null) {
            listener.onData(fft);
        } else {
            parseFFTData(fft);
        }
    }

    /**
     * One FFT frame (Visualizer's layout) to band levels 0-255, lowest band first, posted as
     * MusicColorEvent. Bins are grouped by octave (bin 1, 2-3, 4-7, ...), so a 1024-byte frame
     * gives nine bands: bass, middle and treble thirds that LightUtils.getMusicColor makes red,
     * green and blue. A band's level is its loudest bin, a full-scale bin (magnitude 128) being 255.
     */
    public void parseFFTData(byte[] fft) {
        int bins = fft.length / 2;
        int[] levels = new int[31 - Integer.numberOfLeadingZeros(bins)];
        for (int k = 1; k < bins; k++) {
            int band = 31 - Integer.numberOfLeadingZeros(k);
            int level = (int) Math.min(255, Math.hypot(fft[2 * k], fft[2 * k + 1]) * 2);
            levels[band] = Math.max(levels[band], level);
        }
        EventAgent.post(new BleService.MusicColorEvent(levels));
    }
}
