/*
 * Runs doInBackground on whichever thread calls run, then posts the result to the shared
 * main-thread handler for onPostExecute; without a listener the result is discarded.
 */
package com.zalsalix.parent.component.task;

public abstract class Task implements ITask {

	private TaskListener taskListener;

	public interface TaskListener {

		void onPostExecute(Object result);

	}

	public Task(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	@Override
	public void run() {
		final Object result = this.doInBackground();
		if (this.taskListener != null) {
			// 执行UI线程操作
			handler.post(new Runnable() {
				@Override
				public void run() {
					taskListener.onPostExecute(result);
				}
			});

		}
	}

}
