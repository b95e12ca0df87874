/*
 * Starts work that reports its own outcome: pCallback gets the result, pExceptionCallback the
 * failure.
 */
package com.evleria.async;

public interface AsyncCallable<T> {
	public void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback);
}
