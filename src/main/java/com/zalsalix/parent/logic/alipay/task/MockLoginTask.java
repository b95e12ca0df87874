/*
 * Checks a phone number and password against the server on the background path and returns a
 * Boolean that is true only when a response arrives and its isErr field is 0.
 */
package com.zalsalix.parent.logic.alipay.task;

import com.evleria.http.SiteSDK;
import com.zalsalix.parent.component.task.Task;

import org.json.JSONObject;

/**
 * 用服务器登录校验手机号与密码, 返回Boolean(true为密码正确)
 */
public class MockLoginTask extends Task {

	private String phone;
	private String password;

	public MockLoginTask(TaskListener listener, String phone, String password) {
		super(listener);
		this.phone = phone;
		this.password = password;
	}

	@Override
	public Object doInBackground() {
		JSONObject result = SiteSDK.login(phone, password);
		// A response without isErr counts as a failure, because the default passed to optInt is 1.
		return result != null && result.optInt("isErr", 1) == 0;
	}
}
