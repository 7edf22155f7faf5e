/*
 * Checks DatabaseHelper against a real SQLite database under Robolectric. Rows go in through
 * TestData and come back through getRows, getRow, getCount and getLast, each given a probe object
 * whose set fields pick the rows. setUp builds a fresh helper before every test, so no test sees
 * another's rows.
 */
package com.teltarel.beforeandafter.database;

import static com.teltarel.beforeandafter.TestData.addList;
import static com.teltarel.beforeandafter.TestData.addPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.teltarel.beforeandafter.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        // freshHelper clears Database's static helper; without this, a test would reuse the
        // previous test's helper and its rows.
        helper = TestData.freshHelper();
    }

    /**
     * A photo with only list_id set, used to select one list's photos.
     */
    private static Photo ofList(int listId) {
        Photo find = new Photo();
        find.setList_id(listId);
        return find;
    }

    @Test
    public void storesListsAndPhotosNewestFirst() {
        int first = addList(helper, "old");
        int second = addList(helper, "new");
        List<ListItem> lists = helper.getRows(new ListItem());
        assertEquals(2, lists.size());
        // "new" was inserted last, yet comes first: rows come back newest first.
        assertEquals(second, lists.get(0).getId());
        assertEquals("new", lists.get(0).getTitle());

        addPhoto(helper, first, 30, 20);
        int newest = addPhoto(helper, first, 40, 10);
        List<Photo> photos = helper.getRows(ofList(first));
        assertEquals(2, photos.size());
        assertEquals(newest, photos.get(0).getId());
        assertEquals(40, photos.get(0).getPhoto().getWidth());
        assertEquals(10, photos.get(0).getPhoto().getHeight());
        // Index 1 is the older 30x20 photo, and pixel (5, 5) lies inside it; TestData paints every
        // pixel red, so this shows the bitmap round-trips intact.
        assertEquals(Color.RED, photos.get(1).getPhoto().getPixel(5, 5));
        assertEquals(2, helper.getCount(ofList(first)));
        assertEquals(newest, helper.getLast(ofList(first)).getId());

        // Index 1 is the older list, "old", whose id is first.
        ListItem renamed = lists.get(1);
        renamed.setTitle("renamed");
        // update and delete return the number of rows they changed.
        assertEquals(1, helper.update(renamed));
        assertEquals("renamed", helper.getRow(renamed).getTitle());

        assertEquals(1, helper.delete(photos.get(0)));
        assertEquals(1, helper.getCount(ofList(first)));
    }

    @Test
    public void noMatchGivesFreshObjectsWithIdZero() {
        ListItem list = new ListItem();
        list.setId(99);
        // An id with no row yields a new object rather than null, so id 0 means not found.
        assertEquals(0, helper.getRow(list).getId());
        Photo photo = new Photo();
        photo.setId(99);
        assertEquals(0, helper.getRow(photo).getId());
        assertEquals(0, helper.getLast(ofList(99)).getId());
    }

    @Test
    public void deletingAListTakesOnlyItsPhotos() {
        int gone = addList(helper, "gone");
        int kept = addList(helper, "kept");
        addPhoto(helper, gone, 10, 10);
        int keptPhoto = addPhoto(helper, kept, 10, 10);

        ListItem item = new ListItem();
        item.setId(gone);
        assertEquals(1, helper.delete(item));

        assertEquals(0, helper.getCount(ofList(gone)));
        assertEquals(1, helper.getRows(new ListItem()).size());
        // The other list's photo is still there after "gone" is deleted.
        assertEquals(keptPhoto, helper.getLast(ofList(kept)).getId());
    }

    @Test
    public void countingClosesTheDatabase() {
        // The database is taken before getCount so the test can see getCount close it.
        SQLiteDatabase db = helper.getReadableDatabase();
        helper.getCount(ofList(1));
        assertFalse(db.isOpen());
    }
}
