/*
 * Gives each photo of one list its own ViewPager page. A page shows a plain ImageView in tool mode
 * and a zoomable PhotoView in full-screen mode. The mode flag isToolView is shared by all pages.
 * Tapping the image hides the action bar, the prev/next buttons, the overlay and the thumbnail
 * list; tapping the PhotoView brings them back. Live pages are kept in views, keyed by position,
 * from instantiateItem until destroyItem, so notifyDataSetChanged can apply the current mode to
 * each. getItemPosition returns POSITION_NONE so the pages are rebuilt after each notify.
 */
package com.teltarel.beforeandafter.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.teltarel.beforeandafter.PhotoListActivity;
import com.teltarel.beforeandafter.R;
import com.teltarel.beforeandafter.database.DatabaseHelper;
import com.teltarel.beforeandafter.database.Photo;
import com.teltarel.beforeandafter.tools.Util;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    private int mListid;
    private DatabaseHelper mHelper;
    private ArrayList<Photo> photos;

    private LinearLayout listLayout;
    private LinearLayout emptyLayout;

    private ActionBar mActionBar;
    /**
     * True while the tool UI is visible; pages created later read it so they open in the current
     * mode.
     */
    private boolean isToolView = true;

    private ImageView btnPrev;
    private ImageView btnNext;
    private ImageView over_image;
    private LinearLayout over_tool;
    private RecyclerView thumb_list;

    public Photo getPhoto(int position) {
        return photos.get(position);
    }
    /**
     * Maps each page position to its inflated root view, for as long as the ViewPager keeps that
     * page.
     */
    private SparseArray<View> views = new SparseArray<>();

    public PhotoPagerAdapter(
            PhotoListActivity activity, DatabaseHelper mHelper, int listid, ActionBar mActionBar) {
        mContext = activity.getApplicationContext();

        Photo find = new Photo();
        find.setList_id(listid);
        photos = mHelper.getRows(find);

        listLayout = activity.findViewById(R.id.photo_list);
        emptyLayout = activity.findViewById(R.id.photo_empty);

        btnPrev = activity.findViewById(R.id.btnPrev);
        btnNext = activity.findViewById(R.id.btnNext);

        mListid = listid;
        this.mHelper = mHelper;

        this.mActionBar = mActionBar;

        over_image = activity.findViewById(R.id.over_image);
        over_tool = activity.findViewById(R.id.over_tool);

        thumb_list = activity.findViewById(R.id.thumb_list);

        // Called last because it needs photos, listLayout and emptyLayout to be set already.
        viewEmptyCheck();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    public void reload() {
        Photo find = new Photo();
        find.setList_id(mListid);
        photos = mHelper.getRows(find);
        notifyDataSetChanged();
        viewEmptyCheck();
    }

    public boolean getIsToolView() {
        return isToolView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final Photo item = photos.get(position);

        // The page is inflated without a parent and added to the container by hand further down.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.viewpager_view, null);

        final TextView date = root.findViewById(R.id.viewpager_date);
        date.setText(Util.getFormatDate(item.getCreated(), "yyyy-MM-dd HH:mm:ss"));
        // A new page takes the current mode, so swiping while in full-screen mode keeps the date
        // hidden.
        if (isToolView) {
            date.setVisibility(View.VISIBLE);
        } else {
            date.setVisibility(View.INVISIBLE);
        }

        final ImageView imgTab = root.findViewById(R.id.viewpager_photo);
        imgTab.setImageBitmap(photos.get(position).getPhoto());

        final PhotoView imgTabItem = root.findViewById(R.id.img_viewpager_childimage);
        imgTabItem.setImageBitmap(photos.get(position).getPhoto());
        // The visibilities are changed only in full-screen mode; in tool mode the inflated ones
        // are kept.
        if (!isToolView) {
            imgTab.setVisibility(View.GONE);
            imgTabItem.setVisibility(View.VISIBLE);
        }

        imgTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isToolView = false;
                mActionBar.hide();
                btnPrev.setVisibility(View.INVISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
                date.setVisibility(View.INVISIBLE);
                imgTab.setVisibility(View.GONE);
                imgTabItem.setVisibility(View.VISIBLE);
                over_image.setVisibility(View.GONE);
                over_tool.setVisibility(View.GONE);
                thumb_list.setVisibility(View.GONE);
            }
        });

        imgTabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isToolView = true;
                mActionBar.show();
                // The prev button is hidden on the first page and the next button on the last. For
                // example, with 3 photos, position 2 equals getCount() - 1, so next is hidden.
                if (position < 1) {
                    btnPrev.setVisibility(View.GONE);
                } else {
                    btnPrev.setVisibility(View.VISIBLE);
                }

                if (position == getCount() - 1) {
                    btnNext.setVisibility(View.GONE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                }

                date.setVisibility(View.VISIBLE);
                imgTab.setVisibility(View.VISIBLE);
                imgTabItem.setVisibility(View.GONE);
                // The overlay is shown again only when the thumbnail list's PhotoAdapter has a
                // selection, which matches what a thumbnail tap set up.
                PhotoAdapter adapter = (PhotoAdapter) thumb_list.getAdapter();
                Photo thumb = adapter.getSelectedItem();
                if (thumb != null) {
                    over_image.setVisibility(View.VISIBLE);
                    over_tool.setVisibility(View.VISIBLE);
                }

                thumb_list.setVisibility(View.VISIBLE);
            }
        });

        container.addView(root);
        // The page is recorded so notifyDataSetChanged can update its visibilities later.
        views.put(position, root);

        return root;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the root view itself as the key object, so an identity check is
        // enough.
        return (v == o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
        // The map is kept limited to pages the ViewPager still holds.
        views.remove(position);
    }

    public void removeViews(int key) {
        views.remove(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    private void viewEmptyCheck() {
        int size = photos.size();
        if (size > 0) {
            listLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page after a notify, so
        // reloaded photos appear.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Before the pages are rebuilt, each live page is switched to the current mode.
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            Util.log("key : " + key);
            View view = views.get(key);
            final TextView date = view.findViewById(R.id.viewpager_date);
            final ImageView imgTab = view.findViewById(R.id.viewpager_photo);
            final PhotoView imgTabItem = view.findViewById(R.id.img_viewpager_childimage);
            if (isToolView) {
                date.setVisibility(View.VISIBLE);
                imgTab.setVisibility(View.VISIBLE);
                imgTabItem.setVisibility(View.GONE);
            } else {
                date.setVisibility(View.INVISIBLE);
                imgTab.setVisibility(View.GONE);
                imgTabItem.setVisibility(View.VISIBLE);
            }
        }
        super.notifyDataSetChanged();
    }
}
