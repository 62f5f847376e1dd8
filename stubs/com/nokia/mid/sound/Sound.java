// Stand-in for Nokia Sound, which no registry serves. The phone's speaker is a device: this keeps
// the sound's state (playing or stopped, gain) and plays no audio; the tone data is kept undecoded.
package com.nokia.mid.sound;

public class Sound
{
	private static final int STOPPED = 0;
	private static final int PLAYING = 1;

	private final byte[] data;
	private int state = STOPPED;
	private int gain;

	public Sound(byte[] data, int type)
	{
		this.data = data;
	}

	public void setGain(int gain)
	{
		this.gain = gain;
	}

	public void play(int loop)
	{
		state = PLAYING;
	}

	public void stop()
	{
		state = STOPPED;
	}
}
