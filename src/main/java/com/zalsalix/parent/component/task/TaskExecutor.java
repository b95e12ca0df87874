/*
 * Lazily created singleton around one cached thread pool, which reuses idle threads and adds new
 * ones without limit, so each submitted ITask starts at once rather than waiting in a queue.
 */
package com.zalsalix.parent.component.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行器, 在后台线程中执行任务; 任务的回调由Task自己转到UI线程
 */
public class TaskExecutor {

	private static TaskExecutor instance;

	private ExecutorService executorService = Executors.newCachedThreadPool();

	private TaskExecutor() {
	}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(ITask task) {
		executorService.execute(task);
	}

}
