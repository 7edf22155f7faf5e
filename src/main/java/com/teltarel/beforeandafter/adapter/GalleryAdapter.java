/*
 * Shows every photo of one list, each with its bitmap and its creation time. The photos are read
 * once, in the constructor, by using a Photo with only list_id set as the query to helper.getRows.
 * That result backs getCount, getItem and getView. Tapping an item opens PhotoListActivity and
 * passes it the list id and the tapped position.
 */
package com.teltarel.beforeandafter.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.beforeandafter.GalleryActivity;
import com.teltarel.beforeandafter.PhotoListActivity;
import com.teltarel.beforeandafter.R;
import com.teltarel.beforeandafter.database.Database;
import com.teltarel.beforeandafter.database.DatabaseHelper;
import com.teltarel.beforeandafter.database.Photo;
import com.teltarel.beforeandafter.tools.Util;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    private GalleryActivity mActivity;
    private int list_id;
    private DatabaseHelper helper;
    private LayoutInflater inflater;
    private ArrayList<Photo> photos;

    public GalleryAdapter(GalleryActivity activity, int list_id) {
        mActivity = activity;
        this.list_id = list_id;
        helper = Database.getHelper(mActivity);

        // A Photo with only list_id set is the query object for getRows, and its result is the
        // single data source for this adapter.
        Photo find = new Photo();
        find.setList_id(this.list_id);
        this.photos = helper.getRows(find);

        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable if the photos list were ever
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView is reused as is; the layout is inflated only when none is
        // supplied.
        if (view == null) {
            view = inflater.inflate(R.layout.gallery_view, null);
        }

        final Photo item = photos.get(position);
        ImageView gallery_image_view = view.findViewById(R.id.gallery_image_view);
        gallery_image_view.setImageBitmap(item.getPhoto());
        TextView date = view.findViewById(R.id.gallery_date);
        date.setText(Util.getFormatDate(item.getCreated(), "yyyy-MM-dd HH:mm:ss"));

        LinearLayout gallery_item = view.findViewById(R.id.gallery_item);
        // The listener is attached again on every bind, so a recycled view always captures the
        // current position and not the one it was first built for.
        gallery_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PhotoListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("list_id", list_id);
                // The position is an index into the same list_id query result, so it lines up only
                // while both screens read the same rows in the same order.
                intent.putExtra("position", position);
                mActivity.startActivity(intent);
            }
        });

        return view;
    }
}
