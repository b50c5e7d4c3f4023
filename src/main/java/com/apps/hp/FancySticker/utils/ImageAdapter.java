/*
 * Feeds a GridView one square ImageView per sticker of the held list, which is kept as passed
 * rather than copied, and fills each cell from the server through Picasso as the grid asks for it.
 */
package com.apps.hp.FancySticker.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.apps.hp.FancySticker.model.subCatagorydata;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The grid of one category's stickers, each picture loaded from the sticker server.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<subCatagorydata> stickers;

    public ImageAdapter(Context context, ArrayList<subCatagorydata> stickers, String catName) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a click listener's id equals the tapped position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 100 density-independent pixels in real pixels: on a screen of density 2.0 each cell
            // is 200 by 200; recycled views keep the size they got here.
            int size = (int) (100 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // A recycled view is pointed at the new position's picture; Picasso cancels an earlier
        // request still running for the same ImageView, so a late picture does not land in the
        // wrong cell.
        Picasso.get().load(GlobalClass.BASE_URL + stickers.get(position).getSticker_url()).into(imageView);
        return imageView;
    }
}
