/*
 * Fans each result out to every registered Handler, so receiving code runs on the thread that owns
 * that Handler's Looper. The copy-on-write list lets handlers be added or removed while a send is
 * iterating, and addHandler skips null and duplicates so one Handler never gets a message twice.
 */
package com.zalsalix.parent.framework.logic;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 逻辑类的基类. 把结果以Message发给所有注册的Handler, 可在任意线程中调用
 * 
 */
public class BaseLogic implements ILogic {

	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	@Override
	public void addHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	@Override
	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	/**
	 * 发送消息给所有注册的Handler
	 * 
	 * @param what 消息标识
	 * @param obj 消息内容
	 */
	protected void sendMessage(int what, Object obj) {
		for (Handler handler : handlers) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	/**
	 * 发送空消息给所有注册的Handler
	 * 
	 * @param what 消息标识
	 */
	protected void sendEmptyMessage(int what) {
		for (Handler handler : handlers) {
			handler.sendEmptyMessage(what);
		}
	}

}
