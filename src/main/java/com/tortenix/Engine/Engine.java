/*
 * Wraps a native library, loaded when the class loads, whose instance methods take an engine
 * handle e as their first argument. It also offers static helpers that drive one shared AudioTrack
 * for 16-bit PCM playback and one shared AudioRecord for mono microphone capture. Playback runs
 * PlayStart, then PlayWrite calls, then PlayStop, which also fires and clears the listener.
 * Recording runs RecordStart, then RecordRead calls, then RecordStop.
 */
package com.tortenix.Engine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class Engine
{
	/**
	 * Built on the first PlayStart and kept after PlayStop, so a later PlayStart reuses the old
	 * rate and channel settings and ignores its new arguments.
	 */
	private static  AudioTrack player=null;
	/**
	 * RecordStop releases this and sets it to null, so the next RecordStart builds a fresh
	 * recorder with the new rate.
	 */
	private static AudioRecord recorder=null; 
	public static PlayListener listener=null;
	
	public static abstract class PlayListener
	{
		 public abstract void stop();
	}
	static { System.loadLibrary("engine"); }  
    public native int feed(long e,byte[] data,int len,int type);
    public native int start(long e,String prm);
    public native int deleteEngine(long e);
    public native int set(long e,String prm);
    public native int get(long e,String prm);
    public native int reset(long e);
    public native long newEngine(String prm);
    /**
     * XtkEchoRecoder reads this array after calling get with a "rst" request.
     */
    public byte[] rst=new byte[1];
    /**
     * Holds the handle returned by newEngine; XtkEchoRecoder passes it to each native call and
     * sets it to 0 after deleteEngine.
     */
    public long e;
    
    //Audio playback and recording through the Android audio API
    public static int PlayStart(int sampleRateInHz,int ch,int bufTime)
    {
		if(player==null)
		{
			// The buffer size is rate times milliseconds times channels times two bytes over 1000,
			// e.g. 16000 Hz, 100 ms, stereo gives 6400.
			int bufSize=(sampleRateInHz*bufTime*ch*2)/1000;
			int channel=(ch==1?AudioFormat.CHANNEL_OUT_MONO:AudioFormat.CHANNEL_OUT_STEREO);
			player=new AudioTrack(AudioManager.STREAM_MUSIC,sampleRateInHz,channel,AudioFormat.ENCODING_PCM_16BIT,bufSize,AudioTrack.MODE_STREAM);
    	}
		player.play();

    	return 0;
    }
    public static int PlayWrite(byte[] data,int len)
    {
    	int wLen=0;
    	if(player!=null)
    	{
    		// Returns 0 when no player exists; otherwise the AudioTrack write result, which may be
    		// a negative error code.
    		wLen=player.write(data, 0, len);
    	}
    	return wLen;
    }
    public static int PlayStop()
    {
		if(player!=null)
		{
			player.flush();
			player.stop();
			// The listener fires only when a player exists, and it is cleared afterwards, so each
			// registration runs at most once.
			if(listener!=null)
			{
				listener.stop();
				listener=null;
			}

    	}
    	return 0;
    }

    public static int RecordStart(int sampleRateInHz,int bufTime)
    {
    	if(recorder==null)
    	{
    		// The recording is mono, so the size is rate times milliseconds times two over 1000;
    		// for example, 16000 Hz and 100 ms give 3200 bytes.
    		int bufSize=(sampleRateInHz*bufTime*2)/1000;
    		recorder=new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRateInHz,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT,bufSize);
    	}
    	recorder.startRecording();
    	
    	return 0;
    }
    public static int RecordStop()
    {
    	if(recorder!=null)
    	{
    		recorder.stop();
    		recorder.release();
    		recorder=null;
    	}
    	return 0;
    }
    public static int RecordRead(byte[] buff)
    {
    	int len=0;
		if(recorder!=null)
		{
			// Returns 0 when not recording; otherwise the byte count from read, or a negative
			// error code.
			len=recorder.read(buff,0,buff.length);
		}
		
		return len;
    }
 
}
