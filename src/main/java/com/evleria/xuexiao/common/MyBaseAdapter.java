/*
 * Base list adapter over a JSONArray of objects. Subclasses set the activity and array fields, as
 * StudentApplicationAdapter does in its constructor, and implement getContentView, to which
 * getView delegates. Count, item and id come from the array; addRows appends to it, and setEditing
 * flips a flag subclasses can read, both refreshing the list.
 */
package com.evleria.xuexiao.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义adapter
 * 
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	/**
	 * setEditing refreshes the list on every change, so rows can redraw for the new mode.
	 */
	protected boolean editing;

	protected Activity activity;

	protected JSONArray array;

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean isediting) {
		this.editing = isediting;
		notifyDataSetChanged();
	}

	/**
	 * 取得Array
	 * 
	 * @return
	 */
	public JSONArray getJSONArray() {
		return array;
	}

	/**
	 * 取得对象数量
	 */
	@Override
	public int getCount() {
		// array must be set before the list asks for the count; a null array throws here.
		return array.length();
	}

	/**
	 * 取得Item对象
	 */
	@Override
	public Object getItem(int position) {
		JSONObject obj = null;
		// Positions past the end give null, and an entry that is not an object is caught and also
		// gives null.
		if (position < array.length()) {
			try {
				obj = array.getJSONObject(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself, -1 for a position past the end, and -100 when the array is
		// null or empty.
		if (array != null && array.length() > 0) {
			if (position < array.length()) {
				return position;
			}
			return -1;
		}
		return -100;
	}

	/**
	 * 添加数据
	 */
	public void addRows(JSONArray newarray) {
		// Entries are appended in order into the existing array with no duplicate check; a null or
		// empty input still triggers a refresh.
		if (newarray != null && newarray.length() > 0) {
			for (int i = 0; i < newarray.length(); i++) {
				try {
					array.put(newarray.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 取得视图
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		return getContentView(position, view, viewgroup);
	}

	/**
	 * 构建视图
	 * @param position
	 * @param view
	 * @param viewgroup
	 * @return
	 */
	public abstract View getContentView(int position, View view, ViewGroup viewgroup);
}
