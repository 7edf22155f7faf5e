/*
 * Runs ListActivity under Robolectric against a fresh helper per test and checks what the card
 * list shows and how each dialog changes the stored rows. Rows are written straight through the
 * helper before the activity starts, or read back from it after a dialog is confirmed, so each
 * test checks both the screen and storage. The helpers card and typeAndConfirm idle the main
 * looper before reading views, because RecyclerView layout and dialog work run as posted tasks.
 * card is also used by the other activity tests.
 */
package com.teltarel.beforeandafter;

import static com.teltarel.beforeandafter.TestData.addList;
import static com.teltarel.beforeandafter.TestData.addPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.teltarel.beforeandafter.database.DatabaseHelper;
import com.teltarel.beforeandafter.database.ListItem;
import com.teltarel.beforeandafter.database.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    private DatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        helper = TestData.freshHelper();
    }

    private ListActivity start() {
        return Robolectric.buildActivity(ListActivity.class).setup().get();
    }

    /**
     * The card at a position of recycler_list, once the posted layout has run.
     */
    static View card(ListActivity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_list);
        // Without idling, the view holder may not be bound yet, and the lookup would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.title)).getText().toString();
    }

    private static AlertDialog typeAndConfirm(String text) {
        // The latest dialog is the one the previous click showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_name)).setText(text);
        // Clicking the button runs the listener the activity set after show(), not the builder's.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertBlankRefused() {
        // Three spaces fail the trim check, so the dialog must stay open and show its error.
        AlertDialog dialog = typeAndConfirm("   ");
        assertTrue(dialog.isShowing());
        TextInputLayout layout = dialog.findViewById(R.id.textInputLayout);
        assertEquals("제목을 입력해주세요!!", layout.getError().toString());
    }

    @Test
    public void startShowsEveryListNewestFirst() {
        addList(helper, "first");
        addList(helper, "second");
        ListActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_data).getVisibility());
        // "second" was added last, so it is card 0.
        assertEquals("second", title(card(activity, 0)));
        assertEquals("first", title(card(activity, 1)));
    }

    @Test
    public void newListRefusesBlankTitleThenStoresAndShowsIt() {
        ListActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.list_data).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_data).getVisibility());
        activity.findViewById(R.id.photo_add).performClick();
        assertBlankRefused();
        // A refused title must write nothing.
        assertTrue(helper.getRows(new ListItem()).isEmpty());

        // The same dialog takes the valid title, since it stayed open.
        AlertDialog dialog = typeAndConfirm("여행");
        assertFalse(dialog.isShowing());
        List<ListItem> lists = helper.getRows(new ListItem());
        // Only one list exists, so get(0) is the new one.
        assertEquals("여행", lists.get(0).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_data).getVisibility());
        assertEquals("여행", title(card(activity, 0)));
    }

    @Test
    public void longPressRenamesList() {
        int id = addList(helper, "old");
        ListActivity activity = start();
        // A long press opens a title dialog with the same fields, so the blank check applies to
        // renames too.
        card(activity, 0).performLongClick();
        assertBlankRefused();

        typeAndConfirm("new");
        ListItem find = new ListItem();
        find.setId(id);
        assertEquals("new", helper.getRow(find).getTitle());
        assertEquals("new", title(card(activity, 0)));
    }

    @Test
    public void deleteAsksThenRemovesListAndItsPhotos() {
        int id = addList(helper, "gone");
        addPhoto(helper, id, 10, 10);
        ListActivity activity = start();
        // The list has a photo, so deleting the list must also remove that photo.
        card(activity, 0).findViewById(R.id.group_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(helper.getRows(new ListItem()).isEmpty());
        Photo find = new Photo();
        find.setList_id(id);
        assertEquals(0, helper.getCount(find));
        // With no lists left, the empty placeholder comes back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_data).getVisibility());
    }

    @Test
    public void comingBackShowsFreshCount() {
        int id = addList(helper, "list");
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        // Because the activity is stopped before the photo is added, only onRestart can bring the
        // new count onto the card.
        controller.pause().stop();
        addPhoto(helper, id, 10, 10);
        // restart() runs onRestart, which reloads the adapter.
        controller.restart().start().resume();
        View card = card(controller.get(), 0);
        assertEquals("1", ((TextView) card.findViewById(R.id.images_count)).getText().toString());
    }

    @Test
    public void cardShowsCountNewestPhotoAndDateOrPlaceholder() {
        int withPhotos = addList(helper, "photos");
        addPhoto(helper, withPhotos, 300, 200);
        addPhoto(helper, withPhotos, 120, 80);
        // Added last, the empty list is card 0, and the list with photos is card 1.
        addList(helper, "empty");
        ListActivity activity = start();

        View empty = card(activity, 0);
        assertEquals("0", ((TextView) empty.findViewById(R.id.images_count)).getText().toString());
        // A list without photos shows the placeholder and no image, and its gallery button is
        // disabled.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.photo_done).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.photo_image).getVisibility());
        assertFalse(empty.findViewById(R.id.gallery_view).isEnabled());

        View full = card(activity, 1);
        assertEquals("2", ((TextView) full.findViewById(R.id.images_count)).getText().toString());
        assertEquals(View.GONE, full.findViewById(R.id.photo_done).getVisibility());
        ImageView image = full.findViewById(R.id.photo_image);
        // Only one image is shown although two photos are stored; its width is checked to tell
        // which one it is.
        assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(full.findViewById(R.id.gallery_view).isEnabled());
        String date = ((TextView) full.findViewById(R.id.group_date)).getText().toString();
        // The card's date keeps the stored yyyy-MM-dd HH:mm:ss form.
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
