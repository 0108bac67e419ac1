/*
 * Static holder of one looping background player and a sound pool with three loaded effects. init
 * must run before the play methods make any sound, and close frees both, so isAvailable is false
 * until init runs again.
 */
package com.cyterex.areyouidiot.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.cyterex.areyouidiot.R;

/** Looping background music and the three short sounds of the game. */
public class MusicPlayer {
	private static MediaPlayer bgPlayer;
	private static SoundPool soundPool;
	private static int buttonId, duckId, failId;

	public static boolean isAvailable() {
		return soundPool != null;
	}

	public static void init(Context context) {
		// create returns null when the sound can't be played; the game then goes on silently.
		bgPlayer = MediaPlayer.create(context, R.raw.bg);
		if (bgPlayer != null) {
			bgPlayer.setLooping(true);
			bgPlayer.start();
		}
		// At most three effects play at once; each load returns the id that play uses later.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		buttonId = soundPool.load(context, R.raw.button, 1);
		duckId = soundPool.load(context, R.raw.duck, 1);
		failId = soundPool.load(context, R.raw.fail, 1);
	}

	/**
	 * Does nothing before init or after close, while soundPool is null.
	 */
	private static void play(int soundId) {
		if (soundPool != null) {
			// Full volume on both sides, priority 1, no loop, normal rate.
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	public static void playSoundButtonClick() {
		play(buttonId);
	}

	public static void playSoundDuck() {
		play(duckId);
	}

	public static void playSoundFail() {
		play(failId);
	}

	public static void close() {
		if (bgPlayer != null) {
			bgPlayer.release();
			bgPlayer = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
