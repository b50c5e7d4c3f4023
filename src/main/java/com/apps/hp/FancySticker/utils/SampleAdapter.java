/*
 * Builds one item_category row per category, with its name as text and its picture loaded from the
 * server by Picasso, while ArrayAdapter keeps the list and the count.
 */
package com.apps.hp.FancySticker.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.hp.FancySticker.R;
import com.apps.hp.FancySticker.model.Catagorydata;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The home screen's categories, each with its name and its picture from the sticker server.
 */
public class SampleAdapter extends ArrayAdapter<Catagorydata> {

    public SampleAdapter(Context context, int resource, List<Catagorydata> categories) {
        super(context, resource, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no view is offered for reuse; false leaves attaching to the grid.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_category, parent, false);
        }
        Catagorydata category = getItem(position);
        ((TextView) convertView.findViewById(R.id.category_name)).setText(category.getStickercat_name());
        // stickercat_url holds a path relative to the server, such as images/category_faces.png,
        // so it is joined to BASE_URL.
        Picasso.get().load(GlobalClass.BASE_URL + category.getStickercat_url())
                .into((ImageView) convertView.findViewById(R.id.category_image));
        return convertView;
    }
}
