/*
 * Turns a JSON array of books into grid cells, each showing a book name over a fixed book icon.
 * The flag given at construction picks the key spelling: 1 reads capitalized keys such as
 * "BookName" and "IsTryBook", and other values read lower-camel keys. A ViewHolder stored as each
 * cell's tag lets recycled cells skip the child-view lookups.
 */
package com.evleria.xuexiao.activity.plaza;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.MyBaseAdapter;
import com.raptureinvenice.webimageview.image.WebImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class BLJCGridAdapter extends MyBaseAdapter {

    /**
     * Set to 1 for server data with capitalized keys, or 2 for data rebuilt from stored rows with
     * lower-camel keys.
     */
    private int flag;

    public BLJCGridAdapter(Activity activity, JSONArray array, int flag) {
        super.activity = activity;
        super.array = array; 
        this.flag = flag;
    }
    /**
     * Gives false when the entry or key is missing or is not a boolean, because the JSONException
     * is swallowed and the default remains.
     */
    public boolean isTryBook(int position){
        boolean flag_t = false;
        try {
            if(flag ==1){
                flag_t = array.getJSONObject(position).getBoolean("IsTryBook");
            }else{
                flag_t = array.getJSONObject(position).getBoolean("isTryBook");
            }
        } catch (JSONException e) {
        }
        return flag_t;
    }
    @Override
    public View getContentView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Inflation and findViewById happen once per new cell; a recycled cell returns its holder
        // from the tag instead.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.list_item_hljc_grid, null);
            holder = new ViewHolder();
            holder.iconView = (WebImageView) convertView
                    .findViewById(R.id.img_icon);
            holder.book_name = (TextView) convertView
                    .findViewById(R.id.txt_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a flag other than 1 or 2, bookName stays null, so the label is set to no text.
        String bookName = null;
        try {
             if (flag == 1) {
                    bookName = array.getJSONObject(position).getString(
                            "BookName");
            } else if (flag == 2) {
                    bookName = array.getJSONObject(position).getString(
                            "bookName");
            }
            holder.book_name.setText(bookName);
            // Every cell gets the same local drawable; no image is fetched for the WebImageView
            // here.
            holder.iconView.setImageResource(R.drawable.icon_book);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;

    }

    class ViewHolder {
        WebImageView iconView;
        TextView book_name;
    }
}
