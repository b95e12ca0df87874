package com.zalsalix.parent.component.net.http;

/**
 * 网络请求结果回调. 在请求线程中调用
 * 
 */
public interface HttpDataListener {

	/**
	 * @param action 发起请求时的action
	 * @param response 请求结果
	 */
	public void onResult(int action, Response response);

}
