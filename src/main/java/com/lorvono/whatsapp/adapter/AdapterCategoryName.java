/*
 * Backs a list of folder categories in which row i shows the icon imageArray[i], the name
 * folderName[i] and the size text foldersize[i]. getView inflates a row only when none is
 * recycled, caches its child views in a ViewHolder stored as the view's tag, and rebinds cached
 * rows on later calls.
 */
package com.lorvono.whatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.whatsapp.R;
import com.squareup.picasso.Picasso;

public class AdapterCategoryName extends BaseAdapter {

    String[] folderName;
    Context context;
    int[] imageArray;
    String[] foldersize;

    public AdapterCategoryName(Context context, String[] folderName,
                               int[] imageArray, String[] foldersize) {

        this.folderName = folderName;
        this.context = context;
        this.imageArray = imageArray;
        this.foldersize = foldersize;

    }

    @Override
    public int getCount() {
        // The row count comes from folderName alone, so imageArray and foldersize must each hold
        // at least as many entries or getView throws ArrayIndexOutOfBoundsException.
        return folderName.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the folder name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row. The arrow and delete
     * views are looked up and kept here, but this adapter never changes them.
     */
    private class ViewHolder {

        ImageView ivFolderType;
        TextView tvfolderName;
        TextView tvfolderSize;
        ImageView ivrightArrow;
        ImageView ivDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.adapter_category_list_item, null);

            holder = new ViewHolder();
            holder.ivFolderType = convertView
                    .findViewById(R.id.ivFolderType);
            holder.tvfolderName = convertView.findViewById(R.id.folderName);
            holder.tvfolderSize = convertView.findViewById(R.id.tvfolderSize);
            holder.ivrightArrow = convertView.findViewById(R.id.ivrightArrow);
            holder.ivDelete = convertView.findViewById(R.id.ivDelete);
            convertView.setTag(holder);
        } else {

            // A recycled row already carries its holder from setTag, so only the data below needs
            // rebinding.
            holder = (ViewHolder) convertView.getTag();
        }

        // Picasso loads the drawable resource id into the icon view. Every bind sets all three
        // fields, so a recycled row keeps nothing from its earlier position.
        Picasso.with(context).load(imageArray[position]).into(holder.ivFolderType);

        holder.tvfolderName.setText(folderName[position]);
        holder.tvfolderSize.setText(foldersize[position]);

        return convertView;

    }
}
