/*
 * Wraps a Dialog around the dialog_yijian layout for entering feedback text. The constructor
 * inflates the layout, wires all three buttons to this listener, and hides the list button when
 * showList is false. The caller must set selectInterface before the submit button is pressed,
 * because onClick hands the entered text to it after dismissing the dialog. Close only dismisses
 * the dialog, and the list button opens YijianListActivity while leaving the dialog open.
 */
package com.evleria.xuexiao.activity.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evleria.xuexiao.R;

import org.json.JSONObject;

/**
 * 反馈意见Dialog
 **/
public class YijianDialog implements OnClickListener {
	private Activity activity;
	private View dialog_yijian_view; // 自定义布局
	private EditText txt_yijian;
	private Button btn_dialog_search;
	private Button btn_dialog_close;
	private Button btn_dialog_list;
	private Dialog dialog; // 对话框

	/**
	 * Starts as null and is set either directly, since the field is public, or through
	 * setSelectInterface.
	 */
	public SelectInterface selectInterface;

	public SelectInterface getSelectInterface() {
		return selectInterface;
	}

	public void setSelectInterface(SelectInterface selectInterface) {
		this.selectInterface = selectInterface;
	}

	public YijianDialog(Activity activity, boolean showList) {
		this.activity = activity;
		dialog_yijian_view = activity.getLayoutInflater().inflate(R.layout.dialog_yijian, null);
		txt_yijian = (EditText) dialog_yijian_view.findViewById(R.id.txt_yijian);
		btn_dialog_search = (Button) dialog_yijian_view.findViewById(R.id.btn_dialog_search);
		btn_dialog_search.setOnClickListener(this);
		btn_dialog_close = (Button) dialog_yijian_view.findViewById(R.id.btn_dialog_close);
		btn_dialog_close.setOnClickListener(this);
		btn_dialog_list = (Button) dialog_yijian_view.findViewById(R.id.btn_dialog_list);
		btn_dialog_list.setOnClickListener(this);
		
		if(!showList) btn_dialog_list.setVisibility(View.GONE);
		
		// The dialog is built once and reused, so show and disMiss can be called repeatedly and
		// the typed text survives between showings.
		dialog = new Dialog(activity, R.style.Dialog);
		dialog.setContentView(dialog_yijian_view);
	}

	public void show() {
		dialog.show();
	}
	
	public void disMiss() {
		dialog.dismiss();
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view identity, which works because all three share this one
		// listener.
		if (v == btn_dialog_search) {
			String text = txt_yijian.getText().toString();
			// Only an exactly empty string is rejected, so text made only of spaces is accepted
			// and passed on.
			if (text == null || text.equals("")) {
				showToast("意见不能为空!");
			} else {
				// The dialog is dismissed before the callback runs, so it is already gone whatever
				// the callback does.
				dialog.dismiss();
				selectInterface.select(text);
			}
		} else if (v == btn_dialog_close) {
			dialog.dismiss();
		} else if (v == btn_dialog_list) {
			// The dialog stays open behind the started activity.
			Intent intent = new Intent(activity, YijianListActivity.class);
			activity.startActivity(intent);
		}
	}

	public interface SelectInterface {
		public void select(String yijian);
	}

	private String trimObjectItem(JSONObject object, String key) {
		String value = "";
		try {
			value = object.getString(key);
			if (value != null)
				value = value.trim();
			else
				value = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
