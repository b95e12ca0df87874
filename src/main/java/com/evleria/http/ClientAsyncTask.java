/*
 * AsyncTask taking string parameters, reporting Integer progress and yielding a map of named
 * values; it keeps the IResultHandler given at construction.
 */
package com.evleria.http;

import android.os.AsyncTask;

import java.util.Map;

public class ClientAsyncTask extends AsyncTask<String, Integer, Map<String, Object>>
{
	IResultHandler resultHandler;
	
	public ClientAsyncTask(IResultHandler handler )
	{
		resultHandler = handler;
	}
	
	@Override
	protected Map<String, Object> doInBackground(String... params)
	{
		return null;
	}
}
