// Working replacement for the maker's sound helper: plays raw resources through one static SoundPool.
package com.ts.utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class aSounds {
	private static aSounds instance;
	private static SoundPool pool;
	private static Context context;
	// app's sound id -> id of the sound loaded in the pool
	private static Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	// app's sound id -> stream id of its looping playback
	private static Map<Integer, Integer> streams = new HashMap<Integer, Integer>();

	public static synchronized aSounds getInstance() {
		if (instance == null) {
			instance = new aSounds();
		}
		return instance;
	}

	public static synchronized void initSounds(Context con) {
		context = con.getApplicationContext() != null ? con.getApplicationContext() : con;
		if (pool == null) {
			AudioAttributes attrs = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attrs).build();
		}
	}

	public static synchronized void addSound(int id, int rawRes) {
		if (pool == null || context == null) {
			return;
		}
		sounds.put(id, pool.load(context, rawRes, 1));
	}

	public static synchronized void playSound(int id, float volume) {
		Integer sound = sounds.get(id);
		if (pool != null && sound != null) {
			pool.play(sound, volume, volume, 1, 0, 1f);
		}
	}

	/** Returns the stream id, or 0 when the sound is unknown or not loaded yet. */
	public static synchronized int playSoundLoop(int id, float volume) {
		Integer sound = sounds.get(id);
		if (pool == null || sound == null) {
			return 0;
		}
		int stream = pool.play(sound, volume, volume, 1, -1, 1f);
		if (stream != 0) {
			streams.put(id, stream);
		}
		return stream;
	}

	public static synchronized void resumeSound(int id) {
		Integer stream = streams.get(id);
		if (pool != null && stream != null) {
			pool.resume(stream);
		}
	}

	public static synchronized void cleanup() {
		if (pool != null) {
			pool.release();
			pool = null;
		}
		sounds.clear();
		streams.clear();
	}
}
