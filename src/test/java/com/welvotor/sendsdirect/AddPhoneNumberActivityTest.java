/*
 * Robolectric tests that run the bulk send tab and AddPhoneNumberActivity end to end against a
 * real AppDB holding one label. The first test adds a number through the tab's add row, edits it
 * through the long-press popup while changing its country, and then deletes it. After each step it
 * checks both the database and the rows on screen. The second test checks that a number or owner
 * of three characters is refused. The helpers advance the paused main looper by fixed times so
 * loads, popups and snackbars can settle.
 */
package com.welvotor.sendsdirect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.welvotor.sendsdirect.app_db.AppDB;
import com.welvotor.sendsdirect.structure.PhoneData;
import java.time.Duration;
import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AddPhoneNumberActivityTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private AppDB db;
    private int labelId;

    @Before
    public void setUp() {
        // Background tasks run inline on the calling thread, so only the results they post to the
        // main looper still need idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new AppDB(app);
        db.addLabel("Family");
        // The database starts empty in each test, so index 0 is the label just added; its id is
        // what the intents and lookups are checked against.
        labelId = db.getLabels().get(0).getLabelId();
    }

    @After
    public void letSnackbarsTimeOut() {
        // Five seconds lets any shown snackbar time out, so it does not sit queued ahead of the
        // next test's snackbar.
        idle(5000);
    }

    @Test
    public void addsEditsAndDeletesANumberFromTheBulkSendTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager2) main.get().findViewById(R.id.view_pager)).setCurrentItem(2, false);
        idle(100);
        View tab = main.get().getSupportFragmentManager().findFragmentByTag("f2").getView();
        tab.findViewById(R.id.select_label).performClick();
        pick(0);
        idle(200);
        assertEquals("Family", text(tab, R.id.target_label_title));
        RecyclerView rv = tab.findViewById(R.id.recycler_view);
        tab.findViewById(R.id.fab_add_phone_btn).performClick();
        // started() removes the intent it returns, so each call reads the next activity start in
        // order: first the button's, then the add row's.
        assertEquals(labelId, started().getIntExtra("label_id", -1));
        row(rv, R.id.content_add_mb).findViewById(R.id.content_add_mb).performClick();
        Intent add = started();
        assertEquals(labelId, add.getIntExtra("label_id", -1));

        AddPhoneNumberActivity a = open(add);
        assertEquals("Family", text(a, R.id.target_label_title));
        assertCountry(a, "India", "+91", R.drawable.flag_india);
        assertEquals("Add Mobile Number", text(a, R.id.send_btn));
        // The switch for changing the target app is hidden on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.change_target_app).getVisibility());
        assertEquals("Ad", text(a.findViewById(R.id.ads_container), R.id.ad_headline));
        assertEquals("Ad", text(a.findViewById(R.id.ads_container_second), R.id.ad_headline));
        save(a, "9876543210", "Asha");
        assertEquals("Added Successfully", snack(a));
        idle(2000); // let it time out, or the next snackbar waits in SnackbarManager's queue
        // The dialling code is stored without the '+' shown on screen.
        assertPhone("9876543210", "Asha", "91");
        // A full key press, down and then up, is sent to trigger back handling.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertTrue(a.isFinishing());

        // Pausing and resuming the main screen is what brings the newly saved number into the
        // tab's list here.
        main.pause().resume();
        idle(300);
        View numberRow = row(rv, R.id.phone_number);
        assertEquals("9876543210", text(numberRow, R.id.phone_number));
        numberRow.performLongClick();
        popup().findViewById(R.id.edit_btn).performClick();
        Intent edit = started();
        assertEquals(labelId, edit.getIntExtra("label_id", -1));
        AddPhoneNumberActivity e = open(edit);
        assertEquals("9876543210", text(e, R.id.mobile_number_input));
        assertEquals("Asha", text(e, R.id.mobile_number_owner_input));
        assertCountry(e, "India", "+91", R.drawable.flag_india);
        assertEquals("Update Data", text(e, R.id.send_btn));
        e.findViewById(R.id.change_country).performClick();
        // Nepal is found by its title in the country array, so the test does not depend on its
        // position there.
        pick(Arrays.asList(app.getResources().getStringArray(R.array.countries_title)).indexOf("Nepal"));
        assertCountry(e, "Nepal", "+977", R.drawable.flag_nepal);
        save(e, "9812345678", "Asha K");
        assertEquals("Data Updated", snack(e));
        // An update rewrites the existing row, so there is still exactly one number, now with code
        // 977.
        assertPhone("9812345678", "Asha K", "977");
        ViewGroup bar = e.findViewById(R.id.material_toolbar);
        // The toolbar's navigation button is its ImageButton child; clicking it must finish the
        // screen.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        idle(0);
        assertTrue(e.isFinishing());

        main.pause().resume();
        idle(300);
        numberRow = row(rv, R.id.phone_number);
        assertEquals("Nepal", text(numberRow, R.id.country_title));
        // The add row sits at the end of the list, so the test scrolls there to reach it and
        // scrolls back to 0 for the number row.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle(100);
        row(rv, R.id.content_add_mb).findViewById(R.id.content_add_mb).performClick();
        assertEquals(labelId, started().getIntExtra("label_id", -1));
        rv.scrollToPosition(0);
        idle(100);
        row(rv, R.id.phone_number).performLongClick();
        popup().findViewById(R.id.delete_btn).performClick();
        idle(300);
        assertTrue(db.getPhoneNumbersOfLabel(labelId).isEmpty());
        // row() returns null when no laid-out child holds a number view, which shows that the list
        // is empty.
        assertNull(row(rv, R.id.phone_number));
        assertEquals("No Phone number found", text(tab, R.id.no_content_status));
    }

    @Test
    public void refusesNumbersOrOwnersOfThreeCharactersOrFewer() {
        // Opens the screen straight from an intent carrying only the label id, without going
        // through the main screen.
        AddPhoneNumberActivity a = open(new Intent(app, AddPhoneNumberActivity.class).putExtra("label_id", labelId));
        // "987" has three characters and is refused; "Ash" below is refused for the same reason.
        save(a, "987", "Asha");
        assertEquals("Invalid info.", snack(a));
        save(a, "9876543210", "Ash");
        assertEquals("Invalid info.", snack(a));
        assertTrue(db.getPhoneNumbersOfLabel(labelId).isEmpty());
    }

    private AddPhoneNumberActivity open(Intent intent) {
        AddPhoneNumberActivity a = Robolectric.buildActivity(AddPhoneNumberActivity.class, intent).setup().get();
        // Gives the screen 800 ms of looper time to finish loading before assertions read it.
        idle(800);
        return a;
    }

    private void save(Activity a, String number, String owner) {
        ((TextView) a.findViewById(R.id.mobile_number_input)).setText(number);
        ((TextView) a.findViewById(R.id.mobile_number_owner_input)).setText(owner);
        a.findViewById(R.id.send_btn).performClick();
        idle(300);
    }

    private void assertPhone(String number, String owner, String telCode) {
        List<PhoneData> phones = db.getPhoneNumbersOfLabel(labelId);
        assertEquals(1, phones.size());
        PhoneData p = phones.get(0);
        // Joining the three fields lets one assertion show all of them when any one differs.
        assertEquals(number + owner + telCode, p.getNumber() + p.getOwner() + p.getTelCode());
    }

    private void assertCountry(Activity a, String title, String code, int flag) {
        assertEquals(title + code, text(a, R.id.country_title) + text(a, R.id.country_tel_code));
        // Drawables loaded from the same resource share a ConstantState, so this checks which flag
        // resource is shown without comparing pixels.
        assertSame(app.getDrawable(flag).getConstantState(),
                ((ImageView) a.findViewById(R.id.country_flag)).getDrawable().getConstantState());
    }

    private void idle(long ms) {
        // Advances the looper clock by ms and runs every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private void pick(int position) {
        ListView list = popup().findViewById(R.id.list_view);
        shadowOf(list).performItemClick(position);
        idle(0);
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view, so views outside the content area are also found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int id) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (rv.getChildAt(i).findViewById(id) != null) return rv.getChildAt(i);
        return null;
    }

    private static String snack(Activity a) {
        View v = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null while no snackbar is showing.
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
