/*
 * Wraps each server call as a static method that posts named parameters through one shared
 * SSHttpClient with multPartURL and turns the reply into a JSONObject. Every method returns null
 * instead of throwing when the request or the parsing fails. postyijian and modiPwd first read the
 * logged-in user from the array saved under vip.loginuser and send a field of its first element;
 * the others use only their arguments. MyApplication.context must already be set for login and
 * signof, which look up the telephony service through it.
 */
package com.evleria.http;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evleria.xuexiao.MyApplication;
import com.evleria.xuexiao.common.GlobleVar;
import com.evleria.xuexiao.common.ShareDataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiteSDK {
	
	/**
	 * Single client shared by every static call in this class.
	 */
	private static SSHttpClient http = new SSHttpClient();
	/*
	 * 学员登陆
	 */
	public static JSONObject login(String keyou_name, String pwd) {
		JSONObject object = null;
		try {
			
			TelephonyManager tm=(TelephonyManager)MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.getDeviceId();
			
			// Same endpoint and fields as login_new, but the name parameter is fixed to android
			// instead of coming from the caller.
			object = http.multPartURL(GlobleVar.BASE_NEW_URL + "type=6"
					, new PostParameter[] {
							new PostParameter("dh", keyou_name),
							new PostParameter("login_password", pwd),
							new PostParameter("name","android")
							}, null ).asJSONObject();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	/*
	 * 新学员登陆
	 */
	public static JSONObject login_new(String keyou_name, String pwd,String name) {
		JSONObject object = null;
		try {
			object = http.multPartURL(GlobleVar.BASE_NEW_URL + "type=6"
					, new PostParameter[] {
							new PostParameter("dh", keyou_name),
							new PostParameter("login_password", pwd),
							new PostParameter("name",name)}, null ).asJSONObject();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	/*
	 * 移除loginuser
	 */
	public static JSONObject signof() {
		JSONObject object = null;
		// Read outside the try, so a failure getting the device id reaches the caller instead of
		// producing a null result.
		TelephonyManager tm=(TelephonyManager)MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
		String  imei =tm.getDeviceId();
		try {
			// Any failure of the request is dropped without a trace and null is returned.
			object = http.multPartURL("http://www.service.example:8081/deleteimei"
					, new PostParameter[] {
							new PostParameter("imei",imei)
							}, null ).asJSONObject();
			
		}catch (Exception e) {
		}
		return object;
	}
	/*
	 * 提交意见
	 */
	public static JSONObject postyijian(String content) {
		JSONObject object = null;
		JSONObject student;
		try {
			// A failure reading the saved array returns null at once through the outer catch.
			JSONArray data = ShareDataUtil.getSavedArrayData("vip.loginuser");
			student = null;
			try {
				// If the array is null or empty, student stays null; student.getString below then
				// throws inside the second try and null is returned.
				student = data.getJSONObject(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return object;
		}
		try {
			object = http.multPartURL(GlobleVar.BASE_NEW_URL + "type=postYijian"
					, new PostParameter[] {
							new PostParameter("dm",student.getString("dm")),
							new PostParameter("content", content)
							}, null ).asJSONObject();
			
		}catch (Exception e) {
		}
		return object;
	}
	
	/*
	 * 修改密码
	 */
	public static JSONObject modiPwd(String oldpwd, String newpwd) {
		JSONObject object = null;
		// One try covers the lookup and the request, so a missing saved user or a failed call both
		// give null.
		try {
			JSONArray data = ShareDataUtil.getSavedArrayData("vip.loginuser");
			JSONObject student = null;
			try {
				student = data.getJSONObject(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The account is the saved user's dh, not a parameter; the old and new passwords are
			// both sent.
			object = http.multPartURL("http://www.service.example:88/cms/index.php/Sdk/type=ChangedUserPassWord"
					, new PostParameter[] {
							new PostParameter("pwd_new", newpwd),
							new PostParameter("pwd_old", oldpwd),
							new PostParameter("dh", student.getString("dh"))
							}, null ).asJSONObject();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/*
	 * 找回密码
	 */
	public static JSONObject findpassword(String dh) {
		JSONObject object = null;
		try {
			// Needs no saved user: the account comes only from the dh argument.
			object = http.multPartURL("http://www.service.example:99/ChangedPassWord.aspx?"
					, new PostParameter[] {
							new PostParameter("dh",dh)}, null ).asJSONObject();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/*
	 * 短信修改密码
	 */
	public static JSONObject ChangePassword(String phone, String newPassword, String name) {
		JSONObject object = null;
		try {
			// Takes the phone as dh and sends only the new password, with no old one, unlike
			// modiPwd.
			object = http.multPartURL("http://www.service.example:99/ChangedPassWord"
					, new PostParameter[] {
							new PostParameter("dh",phone),
							new PostParameter("pwd_new",newPassword),
							new PostParameter("name",name)
							}, null ).asJSONObject();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
