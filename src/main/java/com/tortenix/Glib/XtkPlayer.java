package com.tortenix.Glib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class XtkPlayer
{
	private AudioTrack player;
	private int bufSize;
	private boolean playering;
	public XtkPlayer(int rate,int c)
	{
		int cn=(c==1)?AudioFormat.CHANNEL_OUT_MONO:AudioFormat.CHANNEL_OUT_STEREO;
		bufSize=AudioTrack.getMinBufferSize(rate,cn,AudioFormat.ENCODING_PCM_16BIT);
		// The track buffer is twice the minimum size.
		player=new AudioTrack(AudioManager.STREAM_MUSIC,rate,cn,AudioFormat.ENCODING_PCM_16BIT,bufSize<<1,AudioTrack.MODE_STREAM);
		playering=false;
	}
	
	public void start()
	{
		if(playering==false)
		{
			player.flush();
			player.play();
			while(player.getState()!=player.STATE_INITIALIZED);
			playering=true;
		}
	}
	public void stop()
	{
		if(playering)
		{
			// Pausing first lets flush discard queued data, since AudioTrack only flushes a paused
			// or stopped track.
			player.pause();
			player.flush();
			player.stop();
			playering=false;
		}
	}
	/**
	 * Loops until every byte is written, a write fails or stop clears playering; returns bytes
	 * written, 0 when not playing.
	 */
	public int feed(byte[] data)
	{
		int len=0; 
		if(playering)
		{
			do
			{
				int w=player.write(data, len, (data.length-len));
				// An error code ends the loop with the bytes written so far.
				if(w<0)
					break;
				len+=w;
			} while(playering&&(len<data.length));
		}
		
		return len;
	}
	public void destroy()
	{
		player.release();
	}
}
