package com.didi.carmate.common.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

/**
 * Plays the short sounds of carpool notices (a new invitation...), once each.
 */
public final class SoundPoolUtil {

    private SoundPoolUtil() {
    }

    /** What a play reports: the sound ended, or could not be played. */
    public interface PlayCallback {
        void onPlayed();

        void onError(int errorCode, int errorExtra);
    }

    /** Sounds and speech of notices play only while the app is in front, unless told otherwise. */
    public static boolean isForeground() {
        return CollectionUtil.isAppForeground();
    }

    public static void playSound(Context context, @RawRes int soundRes, @Nullable final PlayCallback callback) {
        MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), soundRes);
        if (player == null) {
            if (callback != null) {
                callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (callback != null) {
                    callback.onPlayed();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                if (callback != null) {
                    callback.onError(what, extra);
                }
                return true;
            }
        });
        player.start();
    }
}
