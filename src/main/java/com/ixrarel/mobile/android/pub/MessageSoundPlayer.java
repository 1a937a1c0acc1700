/*
 * Plays the app's message sound through one shared player. Each play call releases any earlier
 * MediaPlayer, creates a new one for the bundled raw sound and starts it. release frees it.
 */
package com.ixrarel.mobile.android.pub;

import android.media.MediaPlayer;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.AppHelper;

public class MessageSoundPlayer {
    private static final MessageSoundPlayer instance = new MessageSoundPlayer();

    public static MessageSoundPlayer getInstance() {
        return instance;
    }

    private MediaPlayer mediaPlayer;

    private MessageSoundPlayer() {
        // hotfix class reference, never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void createPlayer() {
        try {
            mediaPlayer = MediaPlayer.create(AppHelper.getApplication(), R.raw.msg_sys);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        // Releasing first stops any sound still playing and frees its player before the field is
        // overwritten.
        release();
        createPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
