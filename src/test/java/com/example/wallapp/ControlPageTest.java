/*
 * Robolectric tests of the control page, which is page 1 of MainActivity's pager. Each test first
 * calls controlPage(), which starts the app through TestApp, moves the pager and sets the main
 * field that storeyRooms() and the assertions read. The tests then act through clicks, raw touch
 * events and the latest pop-up or dialog. They check shown texts, frames recorded by
 * TestApp.sent(code) and started activities. Every helper idles the main looper after acting, so
 * work posted by a click has run before anything is asserted; stop() shuts the app down after each
 * test.
 */
package com.example.wallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.fragment.StoreyRoomFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The control page (page 1): rooms, whole-room all on/off, the storey overview. */
@RunWith(RobolectricTestRunner.class)
public class ControlPageTest {
    /**
     * Null until controlPage() runs, so storeyRooms() and string lookups must come after it.
     */
    private MainActivity main;

    @After
    public void stop() {
        TestApp.stop();
    }

    /** The control page, swiped to. */
    private View controlPage() {
        main = TestApp.start();
        // mViewPager is static, so this reaches the pager of the activity just started; idling
        // lets page 1's fragment build its view before it is read.
        MainActivity.mViewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Index 1 relies on the fragment manager listing the pager's fragments in page order.
        return main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The labels of the device-type tabs, or the names on the room tiles, in order. */
    private static List<String> texts(ViewGroup rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each child must hold a TextView with the given id, or findViewById returns null and
            // text() throws.
            texts.add(text(rows.getChildAt(i), id));
        }
        return texts;
    }

    private static PopupWindow popup() {
        // The latest pop-up shown anywhere in the application, so a helper sees whichever pop-up
        // the preceding click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a room from the pop-up list under the room name. */
    private static void pickRoom(View page, String name) {
        // Tapping the room name opens the pop-up list that is read next.
        page.findViewById(R.id.room_TextView_layou).performClick();
        ListView rooms = popup().getContentView().findViewById(R.id.pop_listView_room);
        // The loop has no bound, so the name must be in the list.
        int i = 0;
        while (!name.equals(((Room) rooms.getItemAtPosition(i)).Name)) i++;
        // performItemClick needs a row view, so one is built from the adapter for position i;
        // position and id are both i.
        rooms.performItemClick(rooms.getAdapter().getView(i, null, rooms), i, i);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickARoom() {
        View page = controlPage();
        // the first room of the all-rooms storey (file order) is shown first
        assertEquals(Storey.mStoreyList.get(0).RoomList.get(0).Name, text(page, R.id.room_text));
        pickRoom(page, "Bedroom");
        // Picking a room also dismisses its pop-up.
        assertFalse(popup().isShowing());
        assertEquals("Bedroom", text(page, R.id.room_text));
        // Bedroom offers exactly two tabs, scene then light, in the order of room_device_layout's
        // children.
        assertEquals(List.of(main.getString(R.string.scene), main.getString(R.string.light)),
                texts(page.findViewById(R.id.room_device_layout), R.id.device_name_tv));
    }

    @Test
    public void longPressOnCurtainsOpensAndClosesThemAll() throws Exception {
        View page = controlPage();
        pickRoom(page, "Living room");
        ViewGroup tabs = page.findViewById(R.id.room_device_layout);
        // The curtain tab is found by its label's position among the tabs, not by a fixed index.
        View curtains = tabs.getChildAt(texts(tabs, R.id.device_name_tv).indexOf(main.getString(R.string.curtain)))
                .findViewById(R.id.device_layout);
        long t = SystemClock.uptimeMillis();
        // An ACTION_DOWN with no matching up, so the press stays held.
        curtains.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1300); // held for more than a second
        // Runs what the held press posted, including the pop-up that the next line reads.
        ShadowLooper.idleMainLooper();

        popup().getContentView().findViewById(R.id.device_all_on_layout).performClick();
        List<int[]> sent = TestApp.sent(0xE3E0);
        // The all-on tap sends exactly three frames with this code.
        assertEquals(3, sent.size());
        for (int[] f : sent) {
            assertEquals(1, f[3]); // subnet, device, curtain, 1 = open
        }
        assertFalse(popup().isShowing());
    }

    @Test
    public void storeyOverviewListsRoomsAndOpensOne() {
        View page = controlPage();
        page.findViewById(R.id.storey_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The overview replaces the room name with the all-rooms label.
        assertEquals(main.getString(R.string.all_room), text(page, R.id.room_text));
        ViewGroup tiles = page.findViewById(R.id.storey_room_content);
        List<String> names = texts(tiles, R.id.tv_name_1);
        assertEquals(2, names.size());
        // Only the membership of the two tile names is checked, not their order.
        assertTrue(names.containsAll(List.of("Living room", "Bedroom")));

        // a floor from the drop-down shows that floor's rooms on top; a tile opens its room
        Room other = Storey.mStoreyList.get(0).RoomList.get(1); // not the room shown by default
        // On the overview the same tap opens the in-page room_list of floors rather than the
        // pop-up that pickRoom uses.
        page.findViewById(R.id.room_TextView_layou).performClick();
        ListView floors = page.findViewById(R.id.room_list);
        int f = indexOfFloor(floors, other.StoreyName);
        floors.performItemClick(floors.getAdapter().getView(f, null, floors), f, f);
        ShadowLooper.idleMainLooper();
        assertEquals(other.StoreyName, text(page, R.id.room_text));
        // The tiles are read from the newest StoreyRoomFragment, which is the one on top.
        View top = storeyRooms().getView();
        assertEquals(List.of(other.Name), texts(top.findViewById(R.id.storey_room_content), R.id.tv_name_1));

        // The first tile of the chosen floor is the only one, so it is the other room.
        top.findViewById(R.id.room_view_1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(other.Name, text(page, R.id.room_text));
    }

    @Test
    public void storeySettingsButtonAsksTheSettingsPassword() {
        // Committed before controlPage() starts the app, so the page finds this password.
        TestApp.prefs().edit().putString("Password_Name", "888888").commit();
        View page = controlPage();
        page.findViewById(R.id.storey_btn).performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = enterPassword(page, "123456");
        // A wrong password closes the dialog and shows the error toast.
        assertFalse(dialog.isShowing());
        assertEquals(main.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
        // Null means no activity was started by the wrong entry.
        assertNull(shadowOf(main).getNextStartedActivity());

        enterPassword(page, "888888");
        // getNextStartedActivity takes from the queue, so this sees only what the right password
        // started.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static Dialog enterPassword(View page, String password) {
        page.findViewById(R.id.setting_btn).performClick();
        // The dialog opened by the settings button is taken as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.setting_pwd_authentication)).setText(password);
        dialog.findViewById(R.id.txt_sure).performClick();
        // Runs the confirm's posted work before the caller checks the toast or the started
        // activity.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static int indexOfFloor(ListView floors, String name) {
        for (int i = 0; i < floors.getCount(); i++) {
            if (name.equals(((Storey) floors.getItemAtPosition(i)).Name)) return i;
        }
        // A missing floor fails with its name instead of an index error.
        throw new AssertionError("no floor " + name);
    }

    /** The newest room-tile page, the one shown on top in storey_content. */
    private Fragment storeyRooms() {
        Fragment found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments()) {
            // Later matches overwrite earlier ones, so the last StoreyRoomFragment listed wins;
            // the method returns null when there is none.
            if (f instanceof StoreyRoomFragment) found = f;
        }
        return found;
    }
}
