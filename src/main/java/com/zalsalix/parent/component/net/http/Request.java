/*
 * Holds the RequestMethod enum that HttpManager checks: POST writes a body, any other value goes
 * as GET.
 */
package com.zalsalix.parent.component.net.http;

/**
 * 网络请求定义
 * 
 */
public class Request {

	/**
	 * 请求方式
	 */
	public enum RequestMethod {
		GET, POST
	}

}
