/*
 * Backs the thumbnail list of one ListItem's photos on PhotoListActivity. Tapping a thumbnail
 * selects it: its bitmap is put on the activity's over_image with an alpha taken from
 * over_seekbar, and over_image and over_tool are shown. Tapping the same thumbnail again clears
 * the selection and hides them. The selection is kept in selectedID, which drives the check mark,
 * and selectedIndex, which drives getSelectedItem, with -1 meaning nothing is selected.
 * PhotoPagerAdapter calls getSelectedItem to decide whether to show the overlay again when it
 * leaves full-screen mode.
 */
package com.teltarel.beforeandafter.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.teltarel.beforeandafter.PhotoListActivity;
import com.teltarel.beforeandafter.R;
import com.teltarel.beforeandafter.database.Database;
import com.teltarel.beforeandafter.database.DatabaseHelper;
import com.teltarel.beforeandafter.database.ListItem;
import com.teltarel.beforeandafter.database.Photo;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private PhotoListActivity mActivity;
    private DatabaseHelper helper;
    private Context mContext;
    private List<Photo> photos;
    private ListItem listItem;

    private int itemLayout = R.layout.photo;
    private LinearLayout listLayout;
    private LinearLayout emptyLayout;
    private boolean thumbnailClicked = false;
    /**
     * This holds the id of the selected photo, or -1 when none. onBindViewHolder compares it with
     * each item's id to show the check mark.
     */
    private int selectedID = -1;

    private ImageView over_image;
    private LinearLayout over_tool;
    private SeekBar over_seekbar;

    /**
     * This is the position in photos of the selection, kept in step with selectedID. It is the
     * index getSelectedItem reads.
     */
    private int selectedIndex = -1;

    public PhotoAdapter(PhotoListActivity activity, ListItem listItem) {
        mActivity = activity;

        mContext = mActivity.getApplicationContext();

        over_image = mActivity.findViewById(R.id.over_image);
        over_tool = mActivity.findViewById(R.id.over_tool);
        over_seekbar = mActivity.findViewById(R.id.over_seekbar);

        helper = Database.getHelper(mContext);
        this.listItem = listItem;
        Photo find = new Photo();
        find.setList_id(this.listItem.getId());
        photos = helper.getRows(find);
        viewEmptyCheck();
    }

    private void viewEmptyCheck() {
        photos.size();
    }

    /**
     * The same list's photos are queried again, and then every row is rebound.
     */
    public void reload() {
        Photo find = new Photo();
        find.setList_id(this.listItem.getId());
        photos = helper.getRows(find);
        notifyDataSetChanged();
        viewEmptyCheck();
    }

    /**
     * Only the selection state is cleared here; the over_image and over_tool views are left as
     * they are for the caller to handle.
     */
    public void resetCurrent() {
        selectedID = -1;
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * A saturation of 0 removes all colour, so the image is drawn in grayscale.
     */
    public void setGrayScale(ImageView imgView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imgView.setColorFilter(filter);
    }

    /**
     * Returns null when nothing is selected; callers must check for null before using the result.
     */
    public Photo getSelectedItem() {
        if (selectedIndex < 0) {
            return null;
        }
        return photos.get(selectedIndex);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Photo item = photos.get(position);
        holder.photo.setImageBitmap(item.getPhoto());

        // The else branch is needed because a recycled holder may still show the check mark of
        // another photo.
        if (selectedID == item.getId()) {
            holder.photo_check.setVisibility(View.VISIBLE);
        } else {
            holder.photo_check.setVisibility(View.GONE);
        }

        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected thumbnail again turns the selection off; tapping any other
                // thumbnail moves the selection to it.
                if (selectedID == item.getId()) {
                    selectedID = -1;
                    selectedIndex = -1;
                    over_image.setVisibility(View.GONE);
                    over_tool.setVisibility(View.GONE);
                } else {
                    selectedID = item.getId();
                    selectedIndex = position;
                    thumbnailClicked = true;
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(item.getPhoto());
                    // The seek bar's progress is scaled from 0–100 to 0–255. For example, progress
                    // 50 gives 127.5, which Math.round turns into 128.
                    int alpha = Math.round(over_seekbar.getProgress() / 100.0f * 255);
                    bitmapDrawable.setAlpha(alpha);
                    over_image.setImageDrawable(bitmapDrawable);
                    over_image.setVisibility(View.VISIBLE);
                    over_tool.setVisibility(View.VISIBLE);
                }
                // The full refresh redraws every row, so the check mark moves from the previously
                // selected thumbnail to the new one.
                notifyDataSetChanged();
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;
        private ImageView photo_check;
        private CardView card_view;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            photo_check = itemView.findViewById(R.id.photo_check);
        }
    }
}
