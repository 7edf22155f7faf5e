/*
 * Shows one list's photos through two adapters over the same stored rows. PhotoPagerAdapter fills
 * the ViewPager with full photos, and PhotoAdapter fills a horizontal strip of thumbnails, whose
 * checked photo appears in over_image above the page. Both adapters share the DatabaseHelper and
 * the list loaded in onCreate, so every change to the photos (a camera picture or a delete) goes
 * through reload(), which refreshes both and drops the selection. showArrows() keeps the prev and
 * next arrows in step with the pager; it runs at start, on every page change and after each
 * reload.
 */
package com.teltarel.beforeandafter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teltarel.beforeandafter.adapter.PhotoAdapter;
import com.teltarel.beforeandafter.adapter.PhotoPagerAdapter;
import com.teltarel.beforeandafter.database.Database;
import com.teltarel.beforeandafter.database.DatabaseHelper;
import com.teltarel.beforeandafter.database.ListItem;
import com.teltarel.beforeandafter.database.Photo;
import com.teltarel.beforeandafter.tools.Util;

/**
 * The photos of one list ("list_id"), opened at "position": a pager over the full photos, a
 * thumbnail strip whose checked photo lies over the page, and the camera to add more.
 */
public class PhotoListActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult so that only the camera's answer stores a photo.
     */
    private static final int REQUEST_CAMERA = 1;

    private DatabaseHelper helper;
    private ListItem listItem;
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private PhotoAdapter photoAdapter;

    private ImageView btnPrev;
    private ImageView btnNext;
    private ImageView over_image;
    private View over_tool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);

        helper = Database.getHelper(getApplicationContext());
        ListItem find = new ListItem();
        // Only the id is set, so the item serves as a lookup key; the rest of the screen uses the
        // row that getRow returns.
        find.setId(getIntent().getIntExtra("list_id", 0));
        listItem = helper.getRow(find);
        getSupportActionBar().setTitle(listItem.getTitle());

        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        over_image = findViewById(R.id.over_image);
        over_tool = findViewById(R.id.over_tool);

        // The adapters look up the views above, so they are built after setContentView.
        RecyclerView thumb_list = findViewById(R.id.thumb_list);
        thumb_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new PhotoAdapter(this, listItem);
        thumb_list.setAdapter(photoAdapter);

        // The pager adapter gets the action bar so that it can hide it in zoom mode and show it
        // again.
        pagerAdapter = new PhotoPagerAdapter(this, helper, listItem.getId(), getSupportActionBar());
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showArrows();
            }
        });
        // This must follow setAdapter, as ViewPager ignores a current item while it has no adapter
        // or no pages. An out-of-range position is pulled into 0..count-1, so position 7 with 3
        // photos opens the last one.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        // Needed because opening at position 0 is not a page change, so onPageSelected is not
        // called for it.
        showArrows();

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At page 0 this asks for -1, which ViewPager clamps to 0; the arrow is hidden
                // there anyway.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        SeekBar over_seekbar = findViewById(R.id.over_seekbar);
        over_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same 0..100 to 0..255 mapping as PhotoAdapter gives a newly checked photo.
                Drawable drawable = over_image.getDrawable();
                // Null while over_image holds no image.
                if (drawable != null) {
                    // For example, progress 20 gives round(51.0) = 51, and 50 gives round(127.5) =
                    // 128.
                    drawable.setAlpha(Math.round(progress / 100.0f * 255));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without EXTRA_OUTPUT the camera returns only a small bitmap in the result's
                // "data" extra, which onActivityResult stores.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });

        findViewById(R.id.photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoListActivity.this);
                builder.setTitle("삭제하시겠습니까?");
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The photo deleted is the page on screen when the dialog is confirmed,
                        // not the checked thumbnail.
                        helper.delete(pagerAdapter.getPhoto(viewPager.getCurrentItem()));
                        reload();
                        Util.toast(getApplicationContext(), "삭제되었습니다.");
                    }
                });
                builder.setNegativeButton("취소", null);
                builder.show();
            }
        });
    }

    /**
     * In zoom mode the arrows stay hidden; PhotoPagerAdapter shows them again on leaving it.
     */
    private void showArrows() {
        if (!pagerAdapter.getIsToolView()) {
            return;
        }
        int position = viewPager.getCurrentItem();
        // With 3 photos, page 0 hides prev, page 2 hides next and page 1 shows both. With 1 or 0
        // photos both arrows are hidden, since 0 >= count - 1.
        btnPrev.setVisibility(position < 1 ? View.GONE : View.VISIBLE);
        btnNext.setVisibility(position >= pagerAdapter.getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Reloads pager and thumbnails. The checked thumbnail's index no longer holds, so the
     * selection and its overlay go.
     */
    private void reload() {
        pagerAdapter.reload();
        // resetCurrent follows the thumbnail reload, and the arrows are checked last, against the
        // new page count.
        photoAdapter.reload();
        photoAdapter.resetCurrent();
        over_image.setVisibility(View.GONE);
        over_tool.setVisibility(View.GONE);
        showArrows();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera gives RESULT_CANCELED, and nothing is stored.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            Photo photo = new Photo();
            photo.setList_id(listItem.getId());
            photo.setPhoto((Bitmap) data.getExtras().get("data"));
            helper.insert(photo);
            // The reload comes first so that the pager already counts the new photo when it is
            // moved to it.
            reload();
            // The newest photo comes first.
            viewPager.setCurrentItem(0, false);
        }
    }
}
