/*
 * Grid of picked bitmaps followed by one extra add cell. getCount records the cell count in
 * displayCount, and getView uses that value to tell the add cell from a photo, so it depends on
 * getCount having run against the current list first. Adding or deleting a bitmap changes the list
 * and notifies the grid to redraw.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrezo.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private Context context;
    private int displayCount;

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    public void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    @Override
    public int getCount() {
        // One more than the number of bitmaps, to make room for the add cell; with zero bitmaps
        // the grid shows only that cell.
        displayCount = bitmaps.size() + 1;
        return displayCount;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoItemHolder itemHolder = null;
        if (convertView == null) {
            itemHolder = new PhotoItemHolder();
            convertView = View.inflate(context, R.layout.item_photo_content, null);
            itemHolder.image = (ImageView) convertView.findViewById(R.id.image);
            itemHolder.deleteButton = (ImageView) convertView.findViewById(R.id.image_delete);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (PhotoItemHolder) convertView.getTag();
        }
        // the last cell is the "add photo" button
        if (position == displayCount - 1) {
            itemHolder.image.setImageResource(R.drawable.icon_add_photos);
            itemHolder.image.setVisibility(View.VISIBLE);
            itemHolder.deleteButton.setVisibility(View.GONE);
            // With four bitmaps the count is five, and the add cell at index 4 is hidden, so no
            // further add tile is shown.
            if (position == 4 && displayCount == 5) {
                itemHolder.image.setVisibility(View.GONE);
            }
        } else {
            itemHolder.deleteButton.setVisibility(View.VISIBLE);
            Bitmap bitmap = bitmaps.get(position);
            itemHolder.image.setImageBitmap(bitmap);
        }

        // The listener is set on every cell, including the add cell whose delete button is hidden.
        // Tapping a photo's delete removes the bitmap at the bound position and redraws.
        itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmaps.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class PhotoItemHolder {
        public ImageView image;
        public ImageView deleteButton;
    }
}
