/*
 * Captures microphone PCM on a background thread and hands it to a consumer through a blocking
 * queue. start sizes the buffer to the larger of the platform minimum and bufTime's worth of
 * audio. It returns -1 when the recorder fails to initialise; otherwise it starts recording and
 * the worker. The worker queues each read trimmed to its length, popAudio blocks until a buffer
 * arrives, and wake pushes an empty array to release a waiting popAudio. stop ends the worker and
 * drops the queue.
 */
package com.tortenix.Glib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class XtkRecoder
{
	private AudioRecord aiRecord;
	private int audioBufSize;
	private Thread  recordingThread;
	private volatile boolean running;
	/**
	 * This field is static, so all instances share it; start replaces it and stop sets it to null.
	 */
	private static BlockingQueue<byte[]> q;
	
	public byte[] popAudio() 
	{
		byte[] bData=null;
		try
		{
			// Blocks until the worker queues data; an empty array comes from wake.
			bData=q.take();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return bData;
	}
	private void thr_run()
	{
		int bSize=audioBufSize;
		try
		{
			while(running)
			{
				// A fresh array is needed on each read because the queued one now belongs to the
				// consumer.
				byte[] bData=new byte[bSize];
				int readLen=aiRecord.read(bData,0,bSize);      
				if(readLen<=0) 
					continue;
				else if(readLen==bSize)
				{
					q.put(bData);
					continue;
				}
				// A short read is copied into an exact-size array, so the array length always
				// equals the bytes read.
				byte[] nData=new byte[readLen];
				System.arraycopy(bData, 0, nData, 0, readLen);
				q.put(nData);
			}
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	public void wake()
	{
		try 
		{
			if(q!=null)
				q.put("".getBytes());
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	public int start(int sampleRateInHz,int ch,int bufTime)
	{
		int bytes=2;
		q=new ArrayBlockingQueue<byte[]>(1024);
		audioBufSize=AudioRecord.getMinBufferSize(sampleRateInHz,ch,AudioFormat.ENCODING_PCM_16BIT); 
    	// For example, 16000 Hz, mono, 2 bytes and 100 ms give 3200 bytes, which is used when it
    	// exceeds the minimum.
    	int size=(sampleRateInHz*ch*bytes*bufTime)/1000;
		audioBufSize=(audioBufSize>size)?audioBufSize:size;
		int channel=(ch==1)?AudioFormat.CHANNEL_IN_MONO:AudioFormat.CHANNEL_IN_STEREO;
		aiRecord=new AudioRecord(
				MediaRecorder.AudioSource.MIC,
				sampleRateInHz,
				channel,
				AudioFormat.ENCODING_PCM_16BIT,
				audioBufSize
				);
    	

		running=true;
		recordingThread =new Thread(new Runnable()
		{
			public void run()
			{
				thr_run();
			}
		},"audioRecorder");

    	// A recorder that failed to initialise is released and -1 returned; the thread is never
    	// started.
    	if(aiRecord.getState()!=aiRecord.STATE_INITIALIZED)
    	{
    		aiRecord.release();
    		aiRecord=null;
    		return -1;
    	}
    	aiRecord.startRecording();
		recordingThread.start();

		return 0;
	}
	public void stop()
	{
		if(aiRecord!=null)
		{
			running=false;
			// A full queue would keep the worker in put, and stop in join.
			q.clear();
			try {
				recordingThread.join();
				aiRecord.stop();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			aiRecord.release();
			aiRecord=null;
			recordingThread=null;
			q.clear();
			q=null;
		}
	}
}
