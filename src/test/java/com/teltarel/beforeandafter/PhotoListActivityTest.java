/*
 * Runs PhotoListActivity under Robolectric on one list with three photos. It checks the pager, the
 * thumbnail strip, the overlay, zoom mode, and the camera and delete paths, against both the
 * screen and the database. Photos are stored oldest first, but the pager and the strip both show
 * them newest first, so position 0 is photoIds[2] and position 2 is photoIds[0]. start, pager and
 * currentPage are static so that the other activity tests can drive the same screen after a tap in
 * their own activity. Most steps idle the main looper so that posted layout and adapter work has
 * run before views are read.
 */
package com.teltarel.beforeandafter;

import static com.teltarel.beforeandafter.TestData.addList;
import static com.teltarel.beforeandafter.TestData.addPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teltarel.beforeandafter.adapter.PhotoAdapter;
import com.teltarel.beforeandafter.adapter.PhotoPagerAdapter;
import com.teltarel.beforeandafter.database.DatabaseHelper;
import com.teltarel.beforeandafter.database.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {

    private DatabaseHelper helper;
    private int listId;
    /**
     * Photo ids, oldest first: the pager shows them the other way round.
     */
    private final int[] photoIds = new int[3];

    @Before
    public void setUp() throws Exception {
        helper = TestData.freshHelper();
        listId = addList(helper, "before");
        for (int i = 0; i < photoIds.length; i++) {
            // The first size grows with i, so each photo gets a different bitmap; the oldest,
            // photoIds[0], is made with 10.
            photoIds[i] = addPhoto(helper, listId, 10 + i, 10);
        }
    }

    static PhotoListActivity start(Intent intent) {
        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
        // Idles once so that the pager and the thumbnail strip have laid out their first pages.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private PhotoListActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class);
        // listId is read at call time, so a test may point it at another list before starting.
        return start(intent.putExtra("list_id", listId));
    }

    static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    /**
     * The attached page that shows the pager's current photo.
     */
    static View currentPage(Activity activity) {
        ViewPager pager = pager(activity);
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) pager.getAdapter();
        Photo shown = adapter.getPhoto(pager.getCurrentItem());
        // ViewPager keeps neighbouring pages attached too, so child order does not follow item
        // order, and the page is found by its bitmap instead.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView photo = page.findViewById(R.id.viewpager_photo);
            // Compares references, so the page must hold that Photo's own bitmap object.
            if (((BitmapDrawable) photo.getDrawable()).getBitmap() == shown.getPhoto()) {
                return page;
            }
        }
        throw new AssertionError("no page for item " + pager.getCurrentItem());
    }

    private static View thumbnail(Activity activity, int position) {
        RecyclerView thumbs = activity.findViewById(R.id.thumb_list);
        // Idles first so that a selection change has been rebound before the holder is read.
        shadowOf(Looper.getMainLooper()).idle();
        return thumbs.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void cardTapOpensListNewestFirstWithTitleAndDates() {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListActivityTest.card(list, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The card passes its list's id as the "list_id" extra.
        assertEquals(listId, intent.getIntExtra("list_id", 0));

        PhotoListActivity activity = start(intent);
        assertEquals("before", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.photo_list));
        assertEquals(View.GONE, visibility(activity, R.id.photo_empty));
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) pager(activity).getAdapter();
        assertEquals(3, adapter.getCount());
        // The newest photo, added last in setUp, is item 0.
        assertEquals(photoIds[2], adapter.getPhoto(0).getId());
        String date = ((TextView) currentPage(activity).findViewById(R.id.viewpager_date)).getText().toString();
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void cameraPictureIsStoredAndShown() {
        // A new list with no photos replaces the fixture's list for this test only.
        listId = addList(helper, "empty");
        PhotoListActivity activity = start();
        assertEquals(View.GONE, visibility(activity, R.id.photo_list));
        assertEquals(View.VISIBLE, visibility(activity, R.id.photo_empty));
        activity.findViewById(R.id.photo_camera).performClick();
        // The activity starts the camera for a result, and the recorded intent is used to answer
        // it.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The result carries the bitmap in "data", where onActivityResult reads it.
        Intent result = new Intent().putExtra("data", TestData.bitmap(32, 24));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        Photo find = new Photo();
        find.setList_id(listId);
        // Width 32 shows that the stored photo is the one from the result.
        assertEquals(32, helper.getLast(find).getPhoto().getWidth());
        assertEquals(View.VISIBLE, visibility(activity, R.id.photo_list));
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.thumb_list)).getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesShownPhotoAndResetsSelection() {
        PhotoListActivity activity = start();
        // Thumbnail 0 is checked first so that the test can see the selection cleared after the
        // delete.
        thumbnail(activity, 0).findViewById(R.id.photo).performClick();
        // Page 1 holds photoIds[1], the middle photo, which is the one deleted.
        pager(activity).setCurrentItem(1, false);
        activity.findViewById(R.id.photo_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Photo deleted = new Photo();
        deleted.setId(photoIds[1]);
        // Looking up the deleted row gives back an item with id 0.
        assertEquals(0, helper.getRow(deleted).getId());
        assertEquals(2, pager(activity).getAdapter().getCount());
        RecyclerView thumbs = activity.findViewById(R.id.thumb_list);
        assertEquals(2, thumbs.getAdapter().getItemCount());
        assertNull(((PhotoAdapter) thumbs.getAdapter()).getSelectedItem());
        assertEquals(View.GONE, visibility(activity, R.id.over_image));
    }

    @Test
    public void prevAndNextMoveOnePageAndHideAtTheEnds() {
        PhotoListActivity activity = start();
        // Page 0 has nothing before it, so only the next arrow shows.
        assertEquals(View.GONE, visibility(activity, R.id.btnPrev));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnNext));

        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnPrev));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnNext));

        // The second step reaches page 2, the last of three, which hides next; prev then goes back
        // to page 1.
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.btnNext));
        activity.findViewById(R.id.btnPrev).performClick();
        assertEquals(1, pager(activity).getCurrentItem());
    }

    @Test
    public void checkedThumbnailLiesOverThePageWithSeekBarOpacity() {
        PhotoListActivity activity = start();
        View thumb = thumbnail(activity, 2);
        thumb.findViewById(R.id.photo).performClick();
        // The thumbnail is fetched again so that the check mark is read from the view bound after
        // the click.
        thumb = thumbnail(activity, 2);
        assertEquals(View.VISIBLE, thumb.findViewById(R.id.photo_check).getVisibility());
        assertEquals(View.VISIBLE, visibility(activity, R.id.over_tool));
        ImageView over = activity.findViewById(R.id.over_image);
        assertEquals(View.VISIBLE, over.getVisibility());
        BitmapDrawable overlay = (BitmapDrawable) over.getDrawable();
        // Thumbnail 2 is the oldest photo, made with 10, so the overlay holds its bitmap.
        assertEquals(10, overlay.getBitmap().getWidth());
        // 128 matches a seek bar at 50, since round(127.5) = 128.
        assertEquals(128, overlay.getAlpha());

        ((SeekBar) activity.findViewById(R.id.over_seekbar)).setProgress(20);
        // The same drawable object is changed: 20 / 100 * 255 = 51.
        assertEquals(51, overlay.getAlpha());

        // A second tap on the checked thumbnail unchecks it and hides the overlay and its tools.
        thumb.findViewById(R.id.photo).performClick();
        assertEquals(View.GONE, over.getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.over_tool));
        assertEquals(View.GONE, thumbnail(activity, 2).findViewById(R.id.photo_check).getVisibility());
    }

    @Test
    public void photoTapSwitchesToZoomAndBack() {
        PhotoListActivity activity = start();
        // A checked thumbnail makes the overlay visible, so the test can see zoom mode hide it and
        // leaving zoom bring it back.
        thumbnail(activity, 1).findViewById(R.id.photo).performClick();
        View page = currentPage(activity);
        page.findViewById(R.id.viewpager_photo).performClick();

        assertFalse(activity.getSupportActionBar().isShowing());
        // In zoom mode the arrows are INVISIBLE, not GONE as at the ends of the pager.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.btnNext));
        assertEquals(View.GONE, visibility(activity, R.id.thumb_list));
        assertEquals(View.GONE, visibility(activity, R.id.over_image));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.viewpager_date).getVisibility());
        View zoom = page.findViewById(R.id.img_viewpager_childimage);
        assertEquals(View.VISIBLE, zoom.getVisibility());

        zoom.performClick();
        // Idles before the checks so that posted view work after leaving zoom has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, visibility(activity, R.id.btnPrev));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnNext));
        assertEquals(View.VISIBLE, visibility(activity, R.id.thumb_list));
        assertEquals(View.VISIBLE, visibility(activity, R.id.over_image));
        assertEquals(View.GONE, zoom.getVisibility());
        // Leaving zoom keeps the same page view rather than rebuilding it.
        assertSame(page, currentPage(activity));
    }

    @Test
    public void pagesMadeInZoomModeOpenZoomable() {
        PhotoListActivity activity = start();
        currentPage(activity).findViewById(R.id.viewpager_photo).performClick();
        // With ViewPager's default of one page kept on each side, page 2 did not exist when zoom
        // began and is made now.
        pager(activity).setCurrentItem(2, false);
        View page = currentPage(activity);
        // A page made during zoom opens with the zoom view shown and the plain photo hidden.
        assertEquals(View.GONE, page.findViewById(R.id.viewpager_photo).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_viewpager_childimage).getVisibility());
    }
}
