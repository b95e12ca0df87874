/*
 * Runs an echo-processing session around the native engine. The constructor builds a microphone
 * recorder at the minimum buffer size, an engine named "echo" with the resource path, and a worker
 * thread that lives until destroy. Between start and stop, the worker feeds each microphone read
 * as type 0. It then either feeds one queued playback buffer as type 2, or, when the queue is
 * empty and the last pushed state was 1, sends a type 3 feed. The volatile start and sync flags
 * hand control between the caller and the worker, and stop waits for the worker to report idle.
 */
package com.tortenix.Glib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tortenix.Engine.Engine;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class XtkEchoRecoder
{
	private AudioRecord aiRecord;
	private int audioBufSize;
	private Thread  recordingThread;
	private Engine eng;
	private int plyState;
	// Shared with the worker thread, so each change is seen there at once.
	private volatile boolean sync;
	private volatile boolean running,start;
	/**
	 * This field is static, so a second instance's constructor replaces the queue the first
	 * instance uses.
	 */
	private static BlockingQueue<byte[]> ply_q;

	public XtkEchoRecoder(int sampleRateInHz,String res)
	{
		sync=false;
		ply_q=new ArrayBlockingQueue<byte[]>(1024);
		audioBufSize=AudioRecord.getMinBufferSize(sampleRateInHz,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT); 
		aiRecord=new AudioRecord(
				MediaRecorder.AudioSource.MIC,
				sampleRateInHz,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				audioBufSize
				);
		
		String prm="{\"name\":\"echo\",\"path\":\""+res+"\",\"usrid\":\"xtk\"}";
		eng=new Engine();
		eng.e=eng.newEngine(prm);
		start=false;
		running=true;
		recordingThread =new Thread(new Runnable()
		{
			public void run()
			{
				thr_run();
			}
		},"xercd");
		recordingThread.start();
	}
	public int getAudioBufSize()
	{
		// Twice the minimum buffer, in bytes; this is the size the worker reads on each pass.
		return audioBufSize<<1;
	}
	public void pushAudio(byte[] data,int len,int state)
	{
		plyState=state;
		// A zero length queues nothing but still updates plyState. put blocks once 1024 buffers
		// are waiting, and the worker later feeds the whole array length, not len.
		if(len>0)
		{
			try
			{
				ply_q.put(data);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}			
	}
	public byte[] popAudio()
	{
		String rstStr="{\"name\":\"rst\"}";
		eng.get(eng.e, rstStr);
		// Returns null only when rst is an empty array.
		return (eng.rst.length>0)?eng.rst:null;
	}
	public int start()
	{
		int ret=0;
		if(start==false)
		{
			plyState=0;
			ply_q.clear();
			ret=eng.start(eng.e, "");
			aiRecord.startRecording();
			while (aiRecord.getState()!=aiRecord.STATE_INITIALIZED);
			// The idle worker's old sync must not let a stop through before its first active pass.
			sync=false;
			start=true;
		}
		return ret;
	}
	public void stop()
	{
		if(start==true)
		{
			start=false;
			while(sync==false) ;
			// Reached only after the worker has finished its active pass and set sync. The closing
			// feeds are sent as type 3, then type 1, then reset, before recording halts.
			eng.feed(eng.e, null, 0, 3);
			eng.feed(eng.e, null, 0, 1);
			eng.reset(eng.e);
			ply_q.clear();
			aiRecord.stop();
		}
	}
	public void destroy()
	{
		if(aiRecord!=null)
		{
			// Clearing running ends the worker loop, and the join makes the worker leave the loop
			// before the recorder is released.
			running=false;
			try {
				recordingThread.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			aiRecord.release();
			aiRecord=null;
			recordingThread=null;
		}
		// The engine is reset and deleted even when the recorder was already released.
		eng.reset(eng.e);
		eng.deleteEngine(eng.e);
		eng.e=0;
	}
	private void thr_run()
	{
		int bSize=audioBufSize<<1;
		byte[] rData=new byte[bSize];
		
		try
		{
			while(running)
			{
				if(start==true)
				{
					// Marks the worker busy for this pass; sync becomes true only in the idle
					// branch.
					sync=false;
					int r=aiRecord.read(rData,0,bSize);      
					if(r>0)
					{
						eng.feed(eng.e, rData,r,0);
					}
					// An empty queue with plyState 1 sends a type 3 feed in place of playback
					// data.
					if(ply_q.isEmpty()==true)
					{
						if(plyState==1)
							eng.feed(eng.e, null,0,3);
					}
					else
					{
						byte[] pData=ply_q.take();
						eng.feed(eng.e, pData,pData.length,2);
					}
				}
				else
				{
					sync=true;
				}
			}
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
