/*
 * Plays audio files found on the device inside a bound service and turns each playing track into
 * FFT data for the strip's light effects. onCreate restores the saved play mode, last index and
 * play history, then starts a MediaStore scan whose result reaches the main-thread handler as a
 * message that replaces the track list. play(int) needs that list to be loaded first; it builds a
 * fresh MediaPlayer, and only onPrepared starts playback and the once-a-second progress tick.
 * Finished or failing tracks go through playNext, which picks the next index by play mode, and FFT
 * frames from a Visualizer (or the microphone when that fails) go to MicMusicManager.
 */
package com.dorvevo.musicstrip.rhythm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorvevo.infrastructure.commom.cache.CacheManager;
import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.commom.tools.SizeUtils;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.device.BleService;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, Visualizer.OnDataCaptureListener {
    private static final String TAG = LocalMusicService.class.getSimpleName();
    private static final int FILTER_SIZE = 314572;//扫描过滤的大小（约0.3兆）
    private static final int FILTER_DURATION = 60 * 1000;//扫描过滤时长
    private static final int M = 1024 *1024;//兆
    private static final String LAST_MUSIC_PLAYED = "LAST_LOCAL_MUSIC_PLAYED";//上次播放的音乐
    private static final String HISTORY_MUSIC_PLAYED = "HISTORY_MUSIC_PLAYED";//历史播放的音乐记录
    private static final String PLAY_MODE = "LOCAL_MUSIC_PLAY_MODE";//播放模式

    /**
     * Created during field initialisation with no looper argument, so it uses the looper of the
     * thread that constructs the service, which for an Android service is the main thread;
     * progress ticks and scan results are therefore handled there.
     */
    private Handler mHandler = new PlayServiceHandler(this);
    /**
     * Holds the service only weakly, so queued or delayed messages do not keep a destroyed service
     * reachable; a message that arrives after the service is gone is dropped.
     */
    private static class PlayServiceHandler extends Handler {
        public static final int MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE = 1;
        public static final int MSG_CHECK_SEARCH_MUSIC_MESSAGE = 2;
        WeakReference<LocalMusicService> weakReference;
        PlayServiceHandler(LocalMusicService base) {
            weakReference = new WeakReference<>(base);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocalMusicService service = weakReference.get();
            if (service != null) {
                service.processMessage(msg);
            }
        }
    }

    /**
     * Handles both message kinds on the handler's thread: the progress tick, which reschedules
     * itself while no drag is in progress, and a finished scan, whose list replaces mMusicItems.
     */
    private void processMessage(Message msg) {
        switch (msg.what) {
            case PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE:
                long position = updateProgress();
                if (!mDragging) {
                    msg = mHandler.obtainMessage(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE);
                    // Schedules the next tick for the next whole second of playback position. At
                    // 2350 ms, position % 1000 is 350, so the next check runs in 650 ms. While
                    // dragging, nothing is reposted, so the loop stays stopped until
                    // setDragLing(false) starts it again.
                    mHandler.sendMessageDelayed(msg, 1000 - (position % 1000));
                    if (mListener != null) {
                        mListener.onPlayStateChanged(mPlayIndex, mCurrentPlayMusic, isPlaying());
                    }
                }
                break;
            case PlayServiceHandler.MSG_CHECK_SEARCH_MUSIC_MESSAGE:
                // The scan delivers its ArrayList in msg.obj; from here on play(int) and playNext
                // work on this new list.
                mMusicItems = (List<MusicItem>) msg.obj;
                // The saved index may point past a shorter list found now.
                if (mPlayIndex >= mMusicItems.size()) {
                    mPlayIndex = 0;
                }
                if (mListener != null) {
                    mListener.onPlayMusicFound(mMusicItems, mPlayIndex);
                }
                break;
        }
    }

    /**
     * Reports progress on a 0 to 1000 scale and returns the raw position in milliseconds for
     * scheduling the next tick. It returns 0 with no player or while dragging, which would make
     * the next tick 1000 ms away.
     */
    private long updateProgress() {
        if (mMediaPlayer == null || mDragging) {
            return 0;
        }
        if (mMediaPlayer != null) {
            long position = mMediaPlayer.getCurrentPosition();
            long duration = mMediaPlayer.getDuration();
            if (duration > 0) {
                // Multiplying before dividing keeps integer precision: at 45000 ms of 180000 ms,
                // 1000 * 45000 / 180000 gives 250. A zero duration skips the report.
                long pos = 1000L * position / duration;
                if (mListener != null) {
                    mListener.onPlayProgressChanged(1000, pos, SizeUtils.generateTime(position), SizeUtils.generateTime(duration));
                }
            }
            return position;
        }
        return 0;
    }

    /**
     * Replaced by a new instance for every track in openVideo and set to null by release, so every
     * use checks for null.
     */
    private MediaPlayer mMediaPlayer;
    private Visualizer mVisualizer;
    private MusicPlayListener mListener;
    private MusicItem mCurrentPlayMusic;
    private List<MusicItem> mMusicItems;
    /**
     * While true, the progress tick is not rescheduled and updateProgress reports nothing, so a
     * seek bar being moved by the user is not overwritten.
     */
    private boolean mDragging;

    /**
     * Cleared when the Visualizer cannot be set up; start, resume, pause and stop then switch
     * microphone recording on and off instead. Nothing shown sets it back to true.
     */
    private boolean isViualizerEnable = true;
    private int mPlayMode = PlayMode.IN_ORDER_PLAY.getMode();//播放模式 1：单曲重复循环 2：顺序播放 3：随机顺序播放
    /**
     * Index into mMusicItems of the current track. It is persisted on every play and restored in
     * onCreate, and is reset to 0 when a new scan returns a list too short for it.
     */
    private int mPlayIndex = 0;
    /**
     * Tracks in play order with the most recent at the end; each track appears at most once and
     * the list is written to the cache on every play.
     */
    private List<MusicItem> mHistoryMusicPlayed = new ArrayList<>();
    public void setMusicPlayListener(MusicPlayListener listener) {
        mListener = listener;
    }

    public MusicItem getCurrentPlayMusic() {
        return mCurrentPlayMusic;
    }

    public int getCurrentPlayIndex() {
        return mPlayIndex;
    }
    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * Takes one of the PlayMode mode numbers; it is persisted at once so onCreate restores it, and
     * playNext and playLast read it on their next call.
     */
    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
        CLog.i(TAG,"setPlayMode"+mPlayMode);
        MusicStrip.getInstance().savePreference(PLAY_MODE, mPlayMode);
    }

    /**
     * Callbacks for the bound client, all issued from the handler thread: the scanned list with
     * the index to highlight, the play state on every tick, and progress as a value out of 1000
     * with formatted position and duration strings.
     */
    public interface MusicPlayListener {
        void onPlayMusicFound(List<MusicItem> items, int playIndex);

        void onPlayStateChanged(int playIndex, MusicItem musicItem, boolean isPlaying);

        void onPlayProgressChanged(long duration, long progress, String formatProgress, String formatDuration);
    }

    /**
     * Disables the visualizer and cancels the tick for the finished player before playNext opens
     * the next track. In SINGLE_PLAY mode the next track is the same one, started again from the
     * beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (null != mVisualizer) {
            mVisualizer.setEnabled(false);
        }
        if (mHandler != null) {
            mHandler.removeMessages(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE);
        }
        playNext();
    }

    /**
     * Pauses while the player buffers and restarts when buffering ends. Returning false marks the
     * info as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                pause();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                start();
                break;
        }
        return false;
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it also calls onCompletion,
     * which moves on through playNext.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        pause();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Progress polling starts only after preparation, when position and duration are
        // meaningful. A tick still queued is removed first, so only one loop runs.
        mHandler.removeMessages(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE);
        mHandler.sendEmptyMessage(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE);
        start();
    }

    /**
     * Queries MediaStore for audio longer than one minute and larger than FILTER_SIZE bytes,
     * sorted by title key. The column order of the projection is what getSongsForCursor reads by
     * index.
     */
    private Cursor makeSongCursor(Context context, String selection, String[] selectionArgs) {
        StringBuffer sb = new StringBuffer();
        // An always-true first term lets each filter below be appended with a leading "and".
        sb.append(" 1=1 ");
        sb.append(" and _size > " + FILTER_SIZE);
        sb.append(" and duration > " + FILTER_DURATION);

        if (!TextUtils.isEmpty(selection)) {
        }
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
        Cursor returnCursor;
        // Reads shared storage when it is mounted and the internal audio table otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            returnCursor = context
                    .getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                                    MediaStore.Audio.Media.ALBUM_ID},
                            sb.toString(), selectionArgs, sortOrder);

        } else {
            returnCursor = context
                    .getContentResolver()
                    .query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                                    MediaStore.Audio.Media.ALBUM_ID,},
                            sb.toString(), selectionArgs, sortOrder);


        }
        return returnCursor;
    }

    /**
     * Turns every row into a MusicItem and always closes the cursor. A null or empty cursor yields
     * an empty list, and an exception part-way through returns the items read so far.
     */
    private ArrayList<MusicItem> getSongsForCursor(Cursor cursor) {
        ArrayList<MusicItem> arrayList = new ArrayList<MusicItem>();
        try {
            if ((cursor != null) && (cursor.moveToFirst()))
                do {
                    // Indexes 0 to 6 follow the projection in makeSongCursor: id, file path,
                    // title, artist, duration, size, album id.
                    long id = cursor.getLong(0);
                    String data = cursor.getString(1);
                    String title = cursor.getString(2);
                    String artist = cursor.getString(3);
                    long duration = cursor.getLong(4);
                    long size = cursor.getInt(5);
                    long album_id = cursor.getLong(6);
                    arrayList.add(new MusicItem(id, data, title, artist, duration, size, album_id));
                }
                while (cursor.moveToNext());

        } catch (Exception e) {
            MusicStrip.reportError(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return arrayList;
    }

    /**
     * Runs the query through MusicStrip.post, then hands the list to mHandler, so mMusicItems is
     * only assigned in processMessage.
     */
    public void searchMusic() {
        MusicStrip.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = makeSongCursor(LocalMusicService.this, null, null);
                List<MusicItem> musicItems = getSongsForCursor(cursor);
                Message msg = new Message();
                msg.obj = musicItems;
                msg.what = PlayServiceHandler.MSG_CHECK_SEARCH_MUSIC_MESSAGE;
                mHandler.sendMessage(msg);

            }
        });
    }

    private LocalMusicServiceBinder mBinder = new LocalMusicServiceBinder();

    /**
     * Returned by onBind; a client in the same process casts the IBinder to this type and calls
     * getService to reach the service directly.
     */
    public class LocalMusicServiceBinder extends Binder {
        public LocalMusicService getService() {
            return LocalMusicService.this;
        }
    }

    /**
     * Registers for bus events and restores the saved state before the scan starts, so the saved
     * index is already set when the first list arrives and is checked against its size.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        CLog.i(TAG, "onCreate");
        EventAgent.register(this);
        mPlayMode = MusicStrip.getInstance().readInt(PLAY_MODE,PlayMode.IN_ORDER_PLAY.getMode());
        CLog.i(TAG, "onCreate>>>mPlayMode" + mPlayMode);

        mPlayIndex = MusicStrip.getInstance().readInt(LAST_MUSIC_PLAYED,0);
        // The cache can hold no history yet, in which case an empty list is used so play and
        // getHistoryMusicPlayed need no null checks.
        mHistoryMusicPlayed = (List<MusicItem>) CacheManager.readObject(HISTORY_MUSIC_PLAYED);
        if(mHistoryMusicPlayed == null){
            mHistoryMusicPlayed = new ArrayList<>();
        }
        searchMusic();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CLog.i(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        CLog.i(TAG, "onBind");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CLog.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        CLog.i(TAG, "onRebind");
        super.onRebind(intent);
    }

    /**
     * Stops and releases playback, then removes every pending handler message, including a scan
     * result not yet delivered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CLog.i(TAG, "onDestroy");
        EventAgent.unregister(this);
        stop();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Called around seek bar drags. Ending a drag removes any queued tick and starts a new one
     * after 1000 ms.
     */
    public void setDragLing(boolean dragging) {
        mDragging = dragging;
        if (mDragging) {
            mHandler.removeMessages(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE);
        } else {
            mHandler.removeMessages(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE);
            mHandler.sendEmptyMessageDelayed(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE, 1000);
        }
    }

    /**
     * In order mode with five tracks: 0 goes to 1, 3 goes to 4 (since 3 <= 5 - 2), and 4 wraps to
     * 0; with one track the index stays 0. SINGLE_PLAY leaves the index unchanged, so the same
     * track is reopened. Does nothing when no list is loaded.
     */
    public void playNext() {
        if (null != mMusicItems && mMusicItems.size() > 0) {
            if (mPlayMode == PlayMode.IN_ORDER_PLAY.getMode()) {//顺序模式
                if (mPlayIndex == 0) {
                    // 只有一首歌曲时保持在第一首
                    mPlayIndex = mMusicItems.size() > 1 ? mPlayIndex + 1 : 0;
                } else if (mPlayIndex > 0 && mPlayIndex <= mMusicItems.size() - 2) {//最后一首前一首顺序模式
                    mPlayIndex +=1;
                }else if(mPlayIndex == mMusicItems.size() -1){//最后一首歌曲
                    mPlayIndex = 0;
                }
            } else if (mPlayMode == PlayMode.SINGLE_PLAY.getMode()) {//单曲循环
            } else if (mPlayMode == PlayMode.RANDOM_PLAY.getMode()) {//随机顺序模式
                // The random pick can land on the current index, which replays that track.
                mPlayIndex = new Random().nextInt(mMusicItems.size());
            }
            play(mPlayIndex);
        }
    }

    /**
     * In order mode with five tracks: 0 wraps to 4, 3 goes to 2 and 4 goes to 3. Single and random
     * modes behave as in playNext.
     */
    public void playLast() {
        if (null != mMusicItems && mMusicItems.size() > 0) {
            if (mPlayMode == PlayMode.IN_ORDER_PLAY.getMode()) {//顺序模式
                if (mPlayIndex == 0) {//第一首时跳到最后一首
                    mPlayIndex = mMusicItems.size() - 1;
                } else if (mPlayIndex > 0 && mPlayIndex <= mMusicItems.size() - 2) {//最后一首前一首顺序模式
                    mPlayIndex -=1;
                }else if(mPlayIndex == mMusicItems.size() -1){//最后一首歌曲
                    mPlayIndex -=1;
                }
            } else if (mPlayMode == PlayMode.SINGLE_PLAY.getMode()) {//单曲循环

            } else if (mPlayMode == PlayMode.RANDOM_PLAY.getMode()) {//随机顺序模式
                mPlayIndex = new Random().nextInt(mMusicItems.size());
            }
            play(mPlayIndex);
        }
    }

    /**
     * Returns a new list in reverse, most recent first: a history of [A, C, B] comes back as [B,
     * C, A].
     */
    public List<MusicItem> getHistoryMusicPlayed(){
        List<MusicItem> temp = new ArrayList<>();
        for (int i = 0; i < mHistoryMusicPlayed.size(); i++) {
            temp.add(mHistoryMusicPlayed.get(mHistoryMusicPlayed.size() -1 - i));
        }
        return temp;
    }

    /**
     * Requires a loaded list and an index inside it. It saves the index, opens the track, then
     * moves the item to the end of the history and writes the whole history to the cache.
     */
    public void play(int index) {
        mPlayIndex = index;

        MusicStrip.getInstance().savePreference(LAST_MUSIC_PLAYED,mPlayIndex);//更改播放的音乐的下标。
        MusicItem item = mMusicItems.get(mPlayIndex);
        openVideo(item);

        // Removal matches by MusicItem.equals, which compares ids, so replaying B in [A, B, C]
        // gives [A, C, B] rather than a duplicate.
        if(mHistoryMusicPlayed.contains(item)){
            mHistoryMusicPlayed.remove(item);
        }
        mHistoryMusicPlayed.add(item);
        CacheManager.writeObject(mHistoryMusicPlayed,HISTORY_MUSIC_PLAYED);//保存音乐播放记录。
    }

    /**
     * Finds the track by comparing file paths without regard to case and plays it by index; an
     * item whose path is not in the list plays nothing.
     */
    public void play(MusicItem item) {
        for (int i = 0; i < mMusicItems.size(); i++) {
            if (item.path.equalsIgnoreCase(mMusicItems.get(i).path)) {
                play(i);
            }
        }
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * Seeks to a share of the track length: 0.25 of a 200000 ms track goes to 50000 ms.
     */
    public void seekTo(float fraction) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo((int) (mMediaPlayer.getDuration() * fraction));
        }
    }

    /**
     *
     * @Description 正在播放“本地音乐”
     * @return boolean
     */
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Marks BleService.isMusic before playing. It is called from onPrepared and at the end of
     * buffering; in microphone mode it starts recording instead of relying on the Visualizer.
     */
    private void start() {
        if(!isViualizerEnable){
            MicMusicManager.getInstance().startRecord();
        }
        BleService.isMusic = true;
        if (mMediaPlayer != null){
            mMediaPlayer.start();
        }
        if (mVisualizer != null) {
            mVisualizer.setEnabled(true);
        }
    }

    /**
     * Stops microphone recording even when no player exists, then halts playback, cancels the tick
     * and releases the player and the Visualizer.
     */
    public void stop() {
        if(!isViualizerEnable){
            MicMusicManager.getInstance().stopRecord();
        }
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
        }
        if (mHandler != null) {
            mHandler.removeMessages(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE);
        }
        release();
    }

    /**
     * Leaves the player and its tick in place so resume can continue from the same position.
     * Unlike doPauseResume, it does not change BleService.isMusic.
     */
    public void pause() {
        if(!isViualizerEnable){
            MicMusicManager.getInstance().stopRecord();
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
        }

    }

    /**
     * Toggles between pause and resume and sets BleService.isMusic to match; with no player it
     * does nothing.
     */
    public void doPauseResume() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            BleService.isMusic = false;
            pause();
        } else if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            BleService.isMusic = true;
            resume();
        }
    }

    /**
     * Restarts the progress tick at once, removing a queued one first so only one loop runs.
     */
    private void resume() {
        if(!isViualizerEnable){
            MicMusicManager.getInstance().startRecord();
        }
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
        if (mVisualizer != null) {
            mVisualizer.setEnabled(true);
        }
        mHandler.removeMessages(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE);
        mHandler.sendEmptyMessage(PlayServiceHandler.MSG_CHECK_MUSIC_PLAY_STATE_MESSAGE);
    }

    /**
     * reset is called before release on the player; the Visualizer is disabled and released as
     * well. Failures are reported and do not propagate.
     */
    private void release() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
                mVisualizer.release();
                mVisualizer = null;
            }
        } catch (Exception e) {
            MusicStrip.reportError(e);
        }
    }

    /**
     * Sets the current track before opening it, so listeners see the requested track even if
     * opening fails. On an I/O or argument error, onError pauses instead of playing.
     */
    private void openVideo(MusicItem item) {
        mCurrentPlayMusic = item;
        try {
            release();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setDataSource(item.path);
            // Preparation finishes asynchronously in onPrepared, which starts playback.
            mMediaPlayer.prepareAsync();
            // The Visualizer is attached to the new player's audio session, so it must be created
            // after that player exists.
            setVisualizer(mMediaPlayer);
        } catch (IOException e) {
            MusicStrip.reportError(e);
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            MusicStrip.reportError(e);
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (Exception e) {
            MusicStrip.reportError(e);
        }
    }

    /**
     * Captures FFT frames only (the waveform flag is false), at the largest capture size and
     * highest rate the device reports. Any failure switches the service to microphone capture for
     * the rest of its life.
     */
    public void setVisualizer(MediaPlayer mediaPlayer) {
        try {
            if (null != mVisualizer) {
                mVisualizer.setEnabled(false);
                mVisualizer.release();
                mVisualizer = null;
            }
            mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mVisualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
                mVisualizer.setMeasurementMode(Visualizer.MEASUREMENT_MODE_PEAK_RMS);
            }
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            mVisualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate(), false, true);
        } catch (Exception e) {
            CLog.i(TAG,"setVisualizer error>>>>"+e.getMessage());
            MusicStrip.reportError(e);
            isViualizerEnable = false;
            // Visualizer 创建失败时为 null，改用麦克风采集
            if (mVisualizer != null) {
                mVisualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate() , false , true);
                mVisualizer.setEnabled(false);
            }
            MicMusicManager.getInstance().setListener(null);
            MicMusicManager.getInstance().startRecord();
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int i) {
        //类型不是fft所以啥都不干
    }

    /**
     * Logs each whole frame and forwards it to MicMusicManager, the same place the microphone path
     * feeds.
     */
    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        CLog.i(TAG,"before>>>>onFftDataCapture>>>>>>>>fft>>>>length>>>"+fft.length+"mData>>>"+Arrays.toString(fft));
        MicMusicManager.getInstance().parseFFTData(fft);
    }

    public static class StopPlayLocalMusicEvent {
        public StopPlayLocalMusicEvent() {
        }
    }

    /**
     * Posted on the event bus by other parts of the app and delivered on the main thread; it
     * pauses rather than stops, so playback can be resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StopPlayLocalMusicEvent event) {
        pause();
    }

    /**
     * One scanned track. Instances are serialised into the history cache, and equality is by
     * MediaStore id, not by path.
     */
    public static class MusicItem implements Serializable {
        private static final long serialVersionUID = -7962015434646418667L;
        public long id;//在本地数据库中唯一标识
        public String path;//文件路径
        public String title;
        public String artist;
        public long duration;//时长
        public long size;//大小
        public long albumId;

        public MusicItem(long id, String path, String title, String artist, long duration, long size, long albumId) {
            this.id = id;
            this.path = path;
            this.title = title;
            this.artist = artist;
            this.duration = duration;
            this.size = size;
            this.albumId = albumId;
        }

        @Override
        public String toString() {
            return "SongBean [id=" + id + ", path=" + path + ", title=" + title + ", artist=" + artist + ", duration=" + duration + ", size=" + size + ", albumId="
                    + albumId + "]";
        }

        /**
         * Two items with the same id are equal even if other fields differ; any non-MusicItem is
         * compared by identity.
         */
        @Override
        public boolean equals(Object o) {

            if (o instanceof MusicItem) {
                return this.id == ((MusicItem) o).id;
            }
            return super.equals(o);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Only the mode numbers are persisted and compared; the names are the labels shown for each
     * mode.
     */
    public enum PlayMode {
        SINGLE_PLAY(1, "单曲循环"), IN_ORDER_PLAY(2, "顺序播放"), RANDOM_PLAY(3, "随机播放");

        PlayMode(int mode, String name) {
            this.mode = mode;
            this.name = name;
        }

        private int mode;
        private String name;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
