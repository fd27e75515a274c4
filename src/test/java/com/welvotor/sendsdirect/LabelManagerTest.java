/*
 * Robolectric tests for the labels tab, at pager index 3. The first test adds a label from the
 * empty-list row, renames it through the long-press popup, and deletes it along with a number
 * attached to it. After each step it checks the database and the adapter's sequence of view types.
 * The second test checks that a name made only of spaces shows a toast, keeps the dialog open and
 * saves nothing. Helpers run the main looper until no task is due, and they scroll before reading
 * a row so it has a view holder.
 */
package com.welvotor.sendsdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welvotor.sendsdirect.app_db.AppDB;
import com.welvotor.sendsdirect.fragments.main_activity_adapter.LabelManagerFragment;
import com.welvotor.sendsdirect.structure.LabelData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabelManagerTest {

    private MainActivity activity;
    private RecyclerView list;
    private AppDB db;

    @Before
    public void openLabelsTab() {
        // Background work runs inline, so each reload's rows arrive as soon as the looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LabelManagerFragment) list = f.getView().findViewById(R.id.recycler_view);
        }
        // A second AppDB over the same data checks what the tab actually wrote.
        db = new AppDB(activity);
    }

    @Test
    public void addsRenamesAndDeletesALabelThroughTheTab() {
        // With no labels, the list is a single type 10 row.
        assertEquals(Arrays.asList(10), types());
        assertEquals("No Label found", rowText(0, R.id.no_content_status));
        Dialog dialog = openAddDialog(row(0).findViewById(R.id.content_add_mb));
        save(dialog, "Family");

        List<LabelData> labels = db.getLabels();
        assertEquals(1, labels.size());
        assertEquals("Family", labels.get(0).getLabelText());
        int id = labels.get(0).getLabelId();
        // One label gives its row (12), rows of types 18, 17 and 18, and a closing type 14 row.
        assertEquals(Arrays.asList(12, 18, 17, 18, 14), types());
        assertEquals("Family", rowText(0, R.id.label_title));
        // The row at position 2 shows its headline only after 200 ms of looper time, which idle()
        // alone does not advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Ad", rowText(2, R.id.ad_headline));
        assertEquals("You've seen all labels.", rowText(4, R.id.no_content_status));
        // The closing row opens the same add dialog; it is dismissed unused.
        openAddDialog(row(4).findViewById(R.id.content_add_mb)).dismiss();

        row(0).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.edit_btn).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Edit Label", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Family", ((TextView) dialog.findViewById(R.id.label_input)).getText().toString());
        save(dialog, "Work");
        labels = db.getLabels();
        assertEquals(1, labels.size());
        // Renaming keeps the label's id and changes only its text.
        assertEquals(id, labels.get(0).getLabelId());
        assertEquals("Work", labels.get(0).getLabelText());
        assertEquals(Arrays.asList(12, 18, 17, 18, 14), types());
        assertEquals("Work", rowText(0, R.id.label_title));

        // A number is attached to the label so the delete below also shows that the label's
        // numbers are removed.
        db.addPhone(id, "5551234", "Ann", "1");
        assertEquals(1, db.getPhoneNumbersOfLabel(id).size());
        row(0).performLongClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.delete_btn).performClick();
        idle();
        assertTrue(db.getLabels().isEmpty());
        assertTrue(db.getPhoneNumbersOfLabel(id).isEmpty());
        assertEquals(Arrays.asList(10), types());
    }

    @Test
    public void refusesAnEmptyLabelName() {
        // The activity's floating button opens the same add dialog as the list rows.
        Dialog dialog = openAddDialog(activity.findViewById(R.id.fab_btn));
        // A name of spaces only counts as empty.
        save(dialog, "  ");
        assertEquals("Label name is empty.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(db.getLabels().isEmpty());
        assertEquals(Arrays.asList(10), types());
    }

    private Dialog openAddDialog(View button) {
        button.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Add Label", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    private void save(Dialog dialog, String name) {
        ((TextView) dialog.findViewById(R.id.label_input)).setText(name);
        List<Integer> before = types();
        dialog.findViewById(R.id.save_btn).performClick();
        // the reload's rows reach the adapter only on the main thread, after the background work
        assertEquals(before, types());
        idle();
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }

    private View row(int position) {
        // Scrolling and idling first lay the row out; findViewHolderForAdapterPosition returns
        // null for a row not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs all tasks due now without moving the looper clock, so delayed tasks stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
