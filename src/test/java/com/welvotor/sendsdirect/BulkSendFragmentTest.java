/*
 * Robolectric tests for the bulk send tab, seeded with two labels where only the first holds
 * numbers. They check the label picker, the sequence of list view types and rows, and sending a
 * saved message through the full-screen ad gate. They also check the snackbar shown when no
 * message is saved, and how FullScreenAd recovers when an ad fails to show. setUp seeds AppDB,
 * opens MainActivity on tab index 2, and keeps the tab view and its RecyclerView that every test
 * reads.
 */
package com.welvotor.sendsdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdError;
import com.welvotor.sendsdirect.app_ads.admob_ads.FullScreenAd;
import com.welvotor.sendsdirect.app_ads.listeners.FullScreenAdNotifyListener;
import com.welvotor.sendsdirect.app_db.AppDB;
import com.welvotor.sendsdirect.fragments.main_activity_adapter.BulkSendFragment;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tall screen means row(position) can assume a view holder exists for each position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // tall screen so the RecyclerView lays out every row
public class BulkSendFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private View tab;
    private RecyclerView list;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppDB db = new AppDB(app);
        db.addLabel("Friends");
        db.addLabel("Empty");
        db.addPhone(1, "9876543210", "Asha", "91");
        db.addPhone(1, "7700900123", "Bob", "44");
        // This entry, with code 999, is expected not to appear: the type list below holds only
        // three number rows.
        db.addPhone(1, "12345", "Ghost", "999");
        db.addPhone(1, "5551234567", "Carl", "1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        idle(1000);
        // The fragment is found by its type rather than by its pager tag.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BulkSendFragment) tab = f.getView();
        }
        list = tab.findViewById(R.id.recycler_view);
    }

    // Material's SnackbarManager is static: let this test's snackbars time out before the next test
    @After
    public void letSnackbarsTimeOut() {
        idle(5000);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void chooseLabel(int position) {
        tab.findViewById(R.id.select_label).performClick();
        idle(0);
        ListView labels = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // The picker offers both seeded labels, including the one with no numbers.
        assertEquals(2, labels.getAdapter().getCount());
        int before = list.getAdapter().getItemCount();
        shadowOf(labels).performItemClick(position);
        // the loaded rows reach the adapter only on the main thread, after the background work
        assertEquals(before, list.getAdapter().getItemCount());
        idle(200);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void choosesLabelListsNumbersAndSendsSavedMessageThroughTheAdGate() {
        chooseLabel(1);
        assertEquals("Empty", text(tab, R.id.target_label_title));
        assertEquals(1, list.getAdapter().getItemCount());
        // An empty label gives a single row of type 11 carrying the empty-list text.
        assertEquals(11, list.getAdapter().getItemViewType(0));
        assertEquals("No Phone number found", text(row(0), R.id.no_content_status));

        chooseLabel(0);
        assertEquals("Friends", text(tab, R.id.target_label_title));
        // Three number rows (type 13) sit at positions 0, 2 and 4, each followed by a type 18 row;
        // two type 17 rows follow, and a type 15 row ends the list.
        int[] types = {13, 18, 13, 18, 13, 18, 17, 18, 17, 18, 15};
        assertEquals(types.length, list.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) assertEquals(types[i], list.getAdapter().getItemViewType(i));
        // Country names come from the dialling code alone: 44 shows as Guernsey and 1 as Canada.
        String[][] rows = {{"9876543210", "India", "Asha"}, {"7700900123", "Guernsey", "Bob"}, {"5551234567", "Canada", "Carl"}};
        for (int i = 0; i < 3; i++) {
            View r = row(2 * i);
            assertEquals(rows[i][0], text(r, R.id.phone_number));
            assertEquals(rows[i][1], text(r, R.id.country_title));
            assertEquals(rows[i][2], text(r, R.id.phone_owner));
            assertNotNull(((ImageView) r.findViewById(R.id.country_flag)).getDrawable());
        }

        tab.findViewById(R.id.fab_set_msg_btn).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.message_input)).setText("Hi there");
        dialog.findViewById(R.id.save_btn).performClick();
        idle(0);
        tab.findViewById(R.id.fab_set_msg_btn).performClick();
        idle(0);
        assertEquals("Hi there", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_input));
        // The first send goes through the ad gate: no activity starts during the click itself,
        // only after the looper runs.
        row(0).findViewById(R.id.send_cv).performClick();
        assertNull(nextStarted());
        idle(0);
        Intent sent = nextStarted();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The space in the saved message is encoded as %20, and the package is the default target
        // app.
        assertEquals("https://wa.me/919876543210?text=Hi%20there", sent.getDataString());
        assertEquals("com.whatsapp", sent.getPackage());

        // The second send is read straight after the click with no idling, so its intent starts
        // within the click itself.
        row(2).findViewById(R.id.send_cv).performClick();
        assertEquals("https://wa.me/447700900123?text=Hi%20there", nextStarted().getDataString());
    }

    @Test
    public void sendWithoutSavedMessageShowsSnackbarAndOpensNothing() {
        chooseLabel(0);
        // No message has been saved in this test, so sending must stop at the snackbar.
        row(0).findViewById(R.id.send_cv).performClick();
        idle(0);
        assertNull(nextStarted());
        TextView snack = tab.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No Message set.", snack.getText().toString());
    }

    @Test
    public void anAdThatFailsToShowStillHandsBackTheSendAndCanBeLoadedAgain() {
        List<String> sends = new ArrayList<>();
        // The ad is built directly, so its callback can be driven by hand.
        FullScreenAd ad = new FullScreenAd(activity);
        ad.setFullScreenAdNotifyListener(new FullScreenAdNotifyListener() {
            @Override
            public void onBtnTap(String waLink, String message) {
            }

            @Override
            public void onAfterAdShow(String waLink, String message) {
                sends.add(waLink + " " + message);
            }

            @Override
            public void onFailedToLoad() {
            }
        });
        ad.load();
        idle(0);
        assertTrue(ad.shouldShowAd());
        ad.show(activity, "https://wa.me/919876543210", "Hi");
        // Calling the failure callback directly stands in for a failed show; the send held by the
        // ad must still reach onAfterAdShow.
        ad.fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "Ad not shown", "test"));
        assertEquals(Arrays.asList("https://wa.me/919876543210 Hi"), sends);
        // After the failure the ad is no longer shown but may be loaded again.
        assertFalse(ad.shouldShowAd());
        assertTrue(ad.shouldLoadAd());
    }
}
