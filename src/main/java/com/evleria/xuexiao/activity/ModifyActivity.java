/*
 * Lets a user set a new password for the phone number passed in the starting Intent's "phone"
 * extra. A tap on the button checks both text fields, then runs a fresh MyTask. The task sends the
 * phone, the new password and the second field's text as one GET query, and hands the reply body
 * to onPostExecute. Any reply that parses as JSON shows its Message and moves on to ActivityLogin;
 * with no usable reply the screen stays open.
 */
package com.evleria.xuexiao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evleria.xuexiao.BaseActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.GlobleVar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ModifyActivity extends BaseActivity{
	private MyTask mTask;
	private String phone;
	private String password;
	private String accountName;
	private Button user_modify;
	private EditText modify_password;
	private EditText modify_password_two;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_modify);
		setTitleBar("返回","找回密码",null);
		user_modify=(Button)findViewById(R.id.user_modify);
		Intent receiveri = super.getIntent();
		// Read once here and used unchanged by every MyTask; if the extra is absent it is null,
		// and encodeParam then sends the text "null".
		phone = receiveri.getStringExtra("phone");
		modify_password = (EditText)findViewById(R.id.modify_password);
		modify_password_two = (EditText)findViewById(R.id.modify_password_two);
		
		user_modify.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			password = modify_password.getText().toString().trim();
			// The second field's text is kept in accountName and sent as the name parameter.
			accountName = modify_password_two.getText().toString().trim();
			if(TextUtils.isEmpty(password)){
				showToast("请输入新密码");
				}
			else if(TextUtils.isEmpty(accountName)){  
				showToast(" 请输入用户名");
			} 
			else if (mTask.getStatus() != AsyncTask.Status.RUNNING) {
				// A task runs once: each submit gets a new one, and a tap while one runs is ignored.
				mTask = new MyTask();
				mTask.execute();
				showProgress("正在修改!");
			}		
		}
		});
		// Gives the first tap a task to check. A fresh task is PENDING, not RUNNING, so the
		// listener goes on; without this line the status check would throw on a null field.
		mTask = new MyTask();
	}
		@Override
		protected void handleTitleBarEvent(int buttonId) {
			super.handleTitleBarEvent(buttonId);
			switch (buttonId) {
			case LEFT_BUTTON:
				finish();
				break;
			default:
				break;
				}
			}
		
		
		private class MyTask extends AsyncTask<String, Integer, String>{
			@Override
			protected void onPreExecute() {
			}
			
			// URL-encodes a query parameter; null is sent as "null"
			private String encodeParam(String value) {
				try {
					return URLEncoder.encode(String.valueOf(value), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return String.valueOf(value);
				}
			}
			
			@Override
			protected String doInBackground(String... params) {
			// phone, password and accountName are read from the activity's fields, which the click
			// handler set before execute was called.
			String url =GlobleVar.BASE_NEW_URL + "type=backPassword&dh="+encodeParam(phone)+"&pwd_new="+ encodeParam(password)+"&name="+ encodeParam(accountName) ;
			HttpGet httpRequest = new HttpGet(url);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try{
				HttpResponse myHttpResponse = httpclient.execute(httpRequest);
				if(myHttpResponse == null) return null;
				HttpEntity entity = myHttpResponse.getEntity();
				try{
					InputStream is=entity.getContent();
					BufferedReader br=new BufferedReader(new InputStreamReader(is));
					String strResult="";
					String line=null;
					// Lines are joined with no separator, so a multi-line body arrives as one
					// string; any exception, or a null response, ends in the null return below.
					while ((line=br.readLine())!=null)
					{
						strResult+=line;
					}
					return strResult;
				}catch (Exception e) {
				e.printStackTrace();
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
			}
			
			@Override
			protected void onPostExecute(String result) {
				hideProgress();
				JSONObject json = null;
				try {
					// A null result makes this throw too, so a failed request and a non-JSON body
					// both leave json null.
					json = new JSONObject(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// No answer: the screen stays for another try.
				if (json == null) {
					showToast("修改失败, 请重试");
					return;
				}
				// optString gives an empty string when Message is missing; whatever the message
				// says, the screen then moves on to login.
				String flag = json.optString("Message");
				showToast(flag);//这句是提示框；
				Intent it=new Intent(ModifyActivity.this,ActivityLogin.class);
				startActivity(it);
				ModifyActivity.this.finish();
			}
			
			@Override
			protected void onCancelled() {
			}	
		}
	}
