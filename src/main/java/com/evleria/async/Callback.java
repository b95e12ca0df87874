/*
 * Receives a single value, either a result or, with Exception as T, a failure.
 */
package com.evleria.async;

public interface Callback<T> {
	public void onCallback(final T pResult);
}
