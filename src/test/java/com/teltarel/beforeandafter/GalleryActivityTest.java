/*
 * Follows a tap on a list card's gallery icon to GalleryActivity, then a tap in the grid to
 * PhotoListActivity, and checks that the photo screen opens at the tapped photo. The list holds
 * two photos, so the grid has two cells. Cell 1 is the older photo, because photos come newest
 * first.
 */
package com.teltarel.beforeandafter;

import static com.teltarel.beforeandafter.TestData.addList;
import static com.teltarel.beforeandafter.TestData.addPhoto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.teltarel.beforeandafter.adapter.PhotoPagerAdapter;
import com.teltarel.beforeandafter.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void galleryIconShowsGridAndTapOpensThatPhoto() throws Exception {
        DatabaseHelper helper = TestData.freshHelper();
        int listId = addList(helper, "before");
        int older = addPhoto(helper, listId, 10, 10);
        addPhoto(helper, listId, 20, 10);

        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        // The gallery icon on card 0 must start GalleryActivity.
        ListActivityTest.card(list, 0).findViewById(R.id.gallery_view).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Lets the grid's posted layout run so that its cells exist.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        assertEquals(2, grid.getChildCount());
        TextView date = grid.getChildAt(1).findViewById(R.id.gallery_date);
        // 19 is the length of a yyyy-MM-dd HH:mm:ss stamp.
        assertEquals(19, date.getText().length());

        grid.getChildAt(1).findViewById(R.id.gallery_item).performClick();
        intent = shadowOf(gallery).getNextStartedActivity();
        PhotoListActivity photos = PhotoListActivityTest.start(intent);
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) PhotoListActivityTest.pager(photos).getAdapter();
        // The pager's current item must be the older photo, the one tapped in cell 1.
        assertEquals(older, adapter.getPhoto(PhotoListActivityTest.pager(photos).getCurrentItem()).getId());
    }
}
