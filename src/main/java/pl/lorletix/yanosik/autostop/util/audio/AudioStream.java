/*
 * Pairs each constant with an AudioManager stream type; getStreamType returns that int, and
 * PrefKey uses it as a stored default.
 */
package pl.lorletix.yanosik.autostop.util.audio;

import android.media.AudioManager;

public enum AudioStream {
	MUSIC(AudioManager.STREAM_MUSIC),
	NOTIFICATION(AudioManager.STREAM_NOTIFICATION),
	ALARM(AudioManager.STREAM_ALARM),
	SYSTEM(AudioManager.STREAM_SYSTEM);

	private AudioStream(int streamType) {
		this.streamType = streamType;
	}
	
	public int getStreamType() {
		return streamType;
	}
	
	private int streamType;
}
