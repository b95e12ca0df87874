/*
 * Computes and returns a result, given a listener to report progress to while it runs.
 */
package com.evleria.async;

public interface ProgressCallable<T>{
	public T call(final IProgressListener pProgressListener);
}
