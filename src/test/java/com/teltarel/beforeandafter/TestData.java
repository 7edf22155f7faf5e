package com.teltarel.beforeandafter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.teltarel.beforeandafter.database.Database;
import com.teltarel.beforeandafter.database.DatabaseHelper;
import com.teltarel.beforeandafter.database.ListItem;
import com.teltarel.beforeandafter.database.Photo;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Rows stored the way the app stores them, in a fresh database for each test.
 */
public final class TestData {

    /**
     * Database keeps its helper in a static field, which would outlive Robolectric's fresh
     * application of each test.
     */
    public static DatabaseHelper freshHelper() throws Exception {
        Field field = Database.class.getDeclaredField("helper");
        field.setAccessible(true);
        field.set(null, null);
        return Database.getHelper(RuntimeEnvironment.getApplication());
    }

    public static int addList(DatabaseHelper helper, String title) {
        ListItem item = new ListItem();
        item.setTitle(title);
        return helper.insert(item);
    }

    public static int addPhoto(DatabaseHelper helper, int listId, int width, int height) {
        Photo photo = new Photo();
        photo.setList_id(listId);
        photo.setPhoto(bitmap(width, height));
        return helper.insert(photo);
    }

    public static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }
}
