/*
 * Backs the RecyclerView of lists. It loads every ListItem through helper.getRows(new ListItem()).
 * Each card shows the list's title, its photo count, its newest photo as a centre-cropped, rounded
 * thumbnail, and its creation date. Tapping a card opens PhotoListActivity. A long press opens a
 * title-edit dialog, the delete icon asks for confirmation before deleting, and the gallery icon
 * opens GalleryActivity. After an edit or a delete, reload() queries the whole table again and
 * viewEmptyCheck switches between the activity's list_data and empty_data layouts. Those two views
 * are looked up in the constructor, so the activity's content view must already be set.
 */
package com.teltarel.beforeandafter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.teltarel.beforeandafter.GalleryActivity;
import com.teltarel.beforeandafter.ListActivity;
import com.teltarel.beforeandafter.PhotoListActivity;
import com.teltarel.beforeandafter.R;
import com.teltarel.beforeandafter.database.Database;
import com.teltarel.beforeandafter.database.DatabaseHelper;
import com.teltarel.beforeandafter.database.ListItem;
import com.teltarel.beforeandafter.database.Photo;
import com.teltarel.beforeandafter.tools.Util;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

    private ListActivity mActivity;
    private DatabaseHelper helper;
    private Context mContext;
    private List<ListItem> lists;

    /**
     * This is the row layout inflated in onCreateViewHolder for every card.
     */
    private int itemLayout = R.layout.list;
    private LinearLayout listLayout;
    private LinearLayout emptyLayout;

    public ListAdapter(ListActivity activity) {
        mActivity = activity;

        // The application context is used for the database helper, intents and toasts. Because it
        // is not an Activity context, every startActivity call here sets FLAG_ACTIVITY_NEW_TASK,
        // while the dialogs use mActivity instead.
        mContext = mActivity.getApplicationContext();
        helper = Database.getHelper(mContext);
        lists = helper.getRows(new ListItem());

        listLayout = mActivity.findViewById(R.id.list_data);
        emptyLayout = mActivity.findViewById(R.id.empty_data);
        viewEmptyCheck();
    }

    /**
     * Exactly one of the two layouts is visible: the list when there is at least one row, the
     * empty placeholder at zero rows. It runs after each load so the screen always matches the
     * current lists.
     */
    private void viewEmptyCheck() {
        int size = lists.size();
        if (size > 0) {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order is re-query, then notify the RecyclerView, then update the empty check, so the
     * visibility reflects the newly loaded rows.
     */
    public void reload() {
        lists = helper.getRows(new ListItem());
        notifyDataSetChanged();
        viewEmptyCheck();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * The side of the square is the smaller dimension. For example, an 800x600 bitmap gives min
     * 600, and extractThumbnail returns the centred 600x600 region.
     */
    public static Bitmap cropCenter(Bitmap srcBmp) {
        int min = (srcBmp.getWidth() < srcBmp.getHeight()) ? srcBmp.getWidth() : srcBmp.getHeight();

        return ThumbnailUtils.extractThumbnail(srcBmp, min, min);
    }

    /**
     * The output is ARGB_8888 so it can hold transparent corners. A rounded rectangle with a 100px
     * radius is drawn first, then the source bitmap is drawn over it with SRC_IN, which keeps
     * source pixels only where the rectangle is opaque. The paint colour matters only for its full
     * alpha.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 100f;

        paint.setAntiAlias(true);
        // The canvas is cleared to fully transparent so the area outside the rounded rectangle
        // stays transparent after compositing.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN draws the bitmap only where the destination already has alpha, which clips it to
        // the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ListItem item = lists.get(position);
        holder.title.setText(item.getTitle());

        Photo find = new Photo();
        find.setList_id(item.getId());
        // The same query drives both the newest photo and the count. The branch below treats an id
        // above zero as a found photo; any other id shows the photo_done placeholder.
        Photo last = helper.getLast(find);
        int count = helper.getCount(find);

        holder.images_count.setText(String.valueOf(count));

        // Both visibilities are set in each branch because a recycled holder may still show the
        // other state from a previous card.
        if (last.getId() > 0) {
            // titleimage cropcenter
            holder.photo_image.setImageBitmap(getRoundedCornerBitmap(cropCenter(last.getPhoto())));
            holder.photo_done.setVisibility(View.GONE);
            holder.photo_image.setVisibility(View.VISIBLE);
        } else {
            holder.photo_done.setVisibility(View.VISIBLE);
            holder.photo_image.setVisibility(View.GONE);
        }
        holder.group_date.setText(Util.getFormatDate(item.getCreated(), "yyyy-MM-dd HH:mm:ss"));

        // The listeners are set again on every bind, and each captures the final item for this
        // position.
        holder.list_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("list_id", item.getId());
                mContext.startActivity(intent);
            }
        });

        /* edit */
        holder.list_card_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("제목수정");
                builder.setCancelable(false);
                final View iv = mActivity.getLayoutInflater().inflate(R.layout.dialog_new, null);
                builder.setView(iv);
                EditText input_text = iv.findViewById(R.id.group_name);
                input_text.setText(item.getTitle());
                // A null listener is passed here and the positive button's click handler is
                // replaced after show(), because getButton only returns the button once the dialog
                // is shown. The replacement does not dismiss the dialog on its own, so an empty
                // title leaves the dialog open with an error.
                builder.setPositiveButton("수정", null);
                builder.setNegativeButton("닫기", null);
                final AlertDialog alert = builder.create();
                alert.show();

                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText group_name = iv.findViewById(R.id.group_name);
                        String str = group_name.getText().toString();
                        // A title made only of whitespace counts as empty; the error is shown on
                        // the TextInputLayout and nothing is saved.
                        if (str.trim().length() < 1) {
                            TextInputLayout inputLayout = iv.findViewById(R.id.textInputLayout);
                            inputLayout.setError("제목을 입력해주세요!!");
                        } else {
                            // The bound item is changed in place and then written back. reload()
                            // then reloads all rows, so the card shows the stored title.
                            item.setTitle(str);
                            helper.update(item);
                            reload();
                            Util.toast(mContext, "수정되었습니다.");
                            alert.cancel();
                        }
                    }
                });

                // consume the long press so the card's click does not also fire
                return true;
            }
        });

        /* delete */
        holder.group_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("삭제하시겠습니까?");
                builder.setCancelable(false);
                builder.setPositiveButton("확인", null);
                builder.setNegativeButton("취소", null);
                final AlertDialog alert = builder.create();
                alert.show();

                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the delete, reload() reloads the table; if this was the last list,
                        // viewEmptyCheck switches to the empty layout.
                        helper.delete(item);
                        reload();
                        Util.toast(mContext, "삭제되었습니다.");
                        alert.cancel();
                    }
                });
            }
        });

        /* gallery */
        holder.gallery_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("list_id", item.getId());
                mContext.startActivity(intent);
            }
        });

        // With zero photos the gallery icon is disabled and greyed out. Both states are set
        // explicitly because a recycled holder may carry the other one.
        if (count < 1) {
            holder.gallery_view.setEnabled(false);
            holder.gallery_view.setColorFilter(Color.parseColor("#dddddd"));
        } else {
            holder.gallery_view.setEnabled(true);
            holder.gallery_view.setColorFilter(Color.parseColor("#000000"));
        }
    }

    /**
     * Looks up a card's child views once per inflated layout so binding does not search for them
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo_image;
        private TextView title;
        private LinearLayout list_data;
        private RecyclerView recycler_list;
        private LinearLayout empty_data;
        private ImageButton photo_add;
        private ImageView photo_done;
        private CardView list_card_view;
        private TextView images_count;
        private ImageView group_delete;
        private ImageView gallery_view;
        private TextView group_date;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            list_data = itemView.findViewById(R.id.list_data);
            recycler_list = itemView.findViewById(R.id.recycler_list);
            empty_data = itemView.findViewById(R.id.empty_data);
            photo_done = itemView.findViewById(R.id.photo_done);
            photo_image = itemView.findViewById(R.id.photo_image);
            list_card_view = itemView.findViewById(R.id.list_card_view);
            images_count = itemView.findViewById(R.id.images_count);
            group_delete = itemView.findViewById(R.id.group_delete);
            gallery_view = itemView.findViewById(R.id.gallery_view);
            group_date = itemView.findViewById(R.id.group_date);
        }
    }
}
