/*
 * One shared instance holds a SoundPool and a map from raw resource id to the sample id the pool
 * gave it. onStart builds the pool, playMustSound loads or plays, and onDestroy releases the pool
 * and forgets the samples; all three synchronize on the instance. A first request for a sound only
 * starts loading, and the load listener plays it once ready, so the first call still sounds and
 * later calls play at once. Sounds play only while the ringer is in normal mode.
 */
package com.didi.one.login.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 登录页音效. A login screen starts it in onCreate and releases it in onDestroy; in between,
 * playMustSound plays a short raw sound (loading it on first use). The sound follows the
 * device's system volume.
 */
public class LoginSoundEngine {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final LoginSoundEngine INSTANCE = new LoginSoundEngine();

    private Context context;
    private SoundPool soundPool;
    private final SparseIntArray loaded = new SparseIntArray();

    public static LoginSoundEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void onStart(Context context) {
        // The application context is kept, so the shared instance holds no screen's context after
        // that screen closes.
        this.context = context.getApplicationContext();
        // A second onStart keeps the existing pool and its loaded samples.
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(2)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Status 0 means the load succeeded; a failed load plays nothing.
                    if (status == 0 && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
        }
    }

    public synchronized void playMustSound(int rawRes) {
        // Before onStart or after onDestroy, nothing is loaded or played.
        if (soundPool == null || context == null) {
            return;
        }
        // 0 is the default for a resource not yet requested.
        int soundId = loaded.get(rawRes, 0);
        if (soundId == 0) {
            // Played by the load listener once loaded.
            loaded.put(rawRes, soundPool.load(context, rawRes, 1));
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public synchronized void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Sample ids belong to the released pool, so the map is cleared and the next onStart's
        // pool loads each sound again.
        loaded.clear();
    }
}
