/*
 * Takes integer progress values, the listener type handed to ProgressCallable.call for reporting.
 */
package com.evleria.async;

public interface IProgressListener {
	public void onProgressChanged(int pProgress);
}
