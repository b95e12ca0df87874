/*
 * Runnable contract for background work, sharing one main-thread Handler across implementers.
 */
package com.zalsalix.parent.component.task;

import android.os.Handler;
import android.os.Looper;

public interface ITask extends Runnable {

	static Handler handler = new Handler(Looper.getMainLooper());

	Object doInBackground();

}
