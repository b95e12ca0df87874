/*
 * Lists TeachingMaterial items by name and cover image. Each cover loads through Universal Image
 * Loader, with one placeholder drawable shown while loading, on failure or for an empty address.
 * Tapping a row hands its material to the AddMaterialImpl given to the constructor. The list can
 * be swapped with setDataSource, followed by notifyDataSetChanged.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalix.parent.logic.ccprofile.model.TeachingMaterial;
import com.evleria.xuexiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeachingMaterialAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TeachingMaterial> materials;
    private AddMaterialImpl materialImpl;
    private DisplayImageOptions options;

    public TeachingMaterialAdapter(Context context, List<TeachingMaterial> materials, AddMaterialImpl materialImpl) {
        inflater = LayoutInflater.from(context);
        this.materials = materials;
        this.materialImpl = materialImpl;
        // Covers are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of
        // ARGB_8888's four, at the cost of transparency.
        options = new DisplayImageOptions.Builder()
        	.showImageOnLoading(R.drawable.book_pic)
        	.showImageOnFail(R.drawable.book_pic)
        	.showImageForEmptyUri(R.drawable.book_pic)
        	.cacheInMemory(true)
        	.cacheOnDisk(true)
        	.bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setDataSource(List<TeachingMaterial> materials){
        this.materials = materials;
    }

    @Override
    public int getCount() {
        return materials != null ? materials.size() : 0;
    }

    @Override
    public TeachingMaterial getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_item_text_books, null);
        }
        final TeachingMaterial material = materials.get(position);
        TextView nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
        nameTxt.setText(material.getMaterialName());
        // A new listener is set on every bind, so a recycled row adds the material now at its
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                materialImpl.add(material);
            }
        });
        
        ImageView picView = (ImageView) convertView.findViewById(R.id.pic);
        // Runs for recycled rows too, so picView gets the cover for the current material rather
        // than the previous one.
        ImageLoader.getInstance().displayImage(material.getTm1(), picView, options);
        return convertView;
    }
    
    /**
     * Receives the tapped material; it is called from the row's click handler on the UI thread.
     */
    public interface  AddMaterialImpl{
        /**
         * 添加课本
         *
         */
        void add(TeachingMaterial material);
    }
}
