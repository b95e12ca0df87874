/*
 * Phone number helpers built around a dialing prefix. checkNumber adds the prefix to numbers
 * carrying a listed country code and clearNumber removes prefix plus code. call dials the adjusted
 * number, and updateTelNumber runs checkNumber over every contact's phone rows and writes changed
 * numbers back in one batch.
 */
package com.evleria.xuexiao.common;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * 手机处理工具类
 * 
 */
public class PhoneUtils {

	/**
	 * Codes are tried in this order, and the first one that yields a change wins.
	 */
	private static String[] contrys = new String[] { "86", "63" };

	/**
	 * 为含国家码的号码加上拨号前缀
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static String checkNumber(String phoneNumber) {

		// Takes the number from the code's first occurrence; if that tail has 12 or more
		// characters, the result is the prefix plus the tail, dropping anything before the code.
		// "+8613800000000" becomes "00780" + "8613800000000", while "13886123456" finds "86" at
		// index 3, but its tail of 8 characters is too short, so it stays unchanged.
		for (String con : contrys) {
			int index = phoneNumber.indexOf(con);
			if (index >= 0) {
				String temp = phoneNumber.substring(index);
				if (temp.length() >= 12) {
					phoneNumber = "00780" + temp;
					break;
				}
			}
		}
		return phoneNumber;
	}

	/**
	 * 清除电话号码的拨号前缀
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static String clearNumber(String phoneNumber) {

		String result = phoneNumber;
		for (String con : contrys) {
			// Removes prefix and code together, so a number passed through checkNumber comes back
			// without its country code: "8613800000000" returns as "13800000000".
			result = result.replaceFirst("00780" + con, "");
		}
		return result;
	}

	/**
	 * 拨打电话
	 * 
	 * @param name
	 * @param number
	 * @param activity
	 */
	public static void call(String name, String number, Activity activity) {

		String tel = PhoneUtils.checkNumber(number);

		// ACTION_CALL dials straight away rather than opening the dialer, and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		activity.startActivity(intent);
	}

	/**
	 * 更新手机号码
	 */
	public static void updateTelNumber(Activity activity) {

		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = resolver.query(uri, null, null, null, null);

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// For each contact, its phone rows are queried by contact_id, and each row whose number
		// checkNumber changes gets an update keyed by that row's own _id.
		while (cursor.moveToNext()) {
			// 读取通讯录的联系人
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			// 查询某一个联系人的手机号
			Cursor phones = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"contact_id = " + contactId, null, null);
			while (phones.moveToNext()) {
				// 取出手机号码
				String phoneNumber = phones.getString(phones
						.getColumnIndex("data1"));

				String newNumber = PhoneUtils.checkNumber(phoneNumber);
				if (!newNumber.equals(phoneNumber)) {

					ops.add(ContentProviderOperation
							// 指定需要更新的联系人
							.newUpdate(ContactsContract.Data.CONTENT_URI)
							// 只更新读出该号码的那一行数据
							.withSelection("_id=?",
									new String[] { phones.getString(phones.getColumnIndex("_id")) })
							// 更新电话号码
							.withValue("data1", newNumber).build());
				}
			}
			phones.close();
		}
		// 执行上面封装好的修改联系人信息
		try {
			// All updates are applied in one batch at the end; any failure is ignored, so the
			// caller gets no sign of whether contacts changed.
			activity.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {

		}

	}

}
