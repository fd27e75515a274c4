/*
 * Robolectric tests for the single-send form that MainActivity shows on ViewPager2 page 0. launch
 * registers fake installed packages with the shadow PackageManager before it builds the activity,
 * so the form sees which WhatsApp apps exist. The popups (the country list, the target-app chooser
 * and the invalid-input dialog) are reached through the application's latest PopupWindow. The
 * first test walks through choosing a country, pasting a number, picking the business app (kept in
 * SharedData) and sending through the interstitial ad. The second test checks rejected pastes, an
 * empty send and an uninstalled business app.
 */
package com.welvotor.sendsdirect.fragments.main_activity_adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.welvotor.sendsdirect.MainActivity;
import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SingleSendFragmentTest {
    private MainActivity activity;

    /**
     * Packages must be installed before the activity is built, because the fragment reads what is
     * installed while it sets itself up.
     */
    private void launch(String... installed) {
        Context app = RuntimeEnvironment.getApplication();
        for (String pkg : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        // 1100 ms of looper time lets posted and delayed work, such as the stub ads' load
        // callbacks, run before any assertion.
        idle(1100);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // The extra idle() runs tasks still due at the final clock time that were queued by the
        // tasks idleFor just ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
        // Returns the content of the newest popup in the whole application; if the click opened
        // none, this is an older popup's content, or a NullPointerException if there never was
        // one. The invalid-paste test checks for a new window with assertNotSame for this reason.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void clip(String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", text));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int flag(View root) {
        // Compares flags by the resource id the drawable was created from, because the drawables
        // themselves cannot be compared.
        return shadowOf(((ImageView) root.findViewById(R.id.country_flag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosesCountryPastesNumberChoosesBusinessAppAndSendsThroughTheAd() {
        // Both apps are installed, so the business option can be chosen.
        launch("com.whatsapp", "com.whatsapp.w4b");
        View form = activity.findViewById(R.id.change_country).getRootView();
        assertEquals("India", text(form, R.id.country_title));
        assertEquals("+91", text(form, R.id.country_tel_code));
        assertEquals(R.drawable.flag_india, flag(form));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mobile_number_paste_img_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.select_label).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mobile_number_owner_input_container).getVisibility());
        assertEquals("WhatsApp", text(form, R.id.target_app_title));

        ListView list = click(R.id.change_country).findViewById(R.id.list_view);
        String[] titles = activity.getResources().getStringArray(R.array.countries_title);
        // One row per entry in the countries_title array.
        assertEquals(titles.length, list.getAdapter().getCount());
        int germany = Arrays.asList(titles).indexOf("Germany");
        // Builds the Germany row straight from the adapter to check its code and flag before it is
        // clicked.
        View row = list.getAdapter().getView(germany, null, list);
        assertEquals("+49", text(row, R.id.country_tel_code));
        assertEquals(R.drawable.flag_germany, flag(row));
        shadowOf(list).performItemClick(germany);
        idle(0);
        assertEquals("Germany", text(form, R.id.country_title));
        assertEquals("+49", text(form, R.id.country_tel_code));
        assertEquals(R.drawable.flag_germany, flag(form));
        list = click(R.id.change_country).findViewById(R.id.list_view);
        // Switches back to India so that the number pasted below is read against +91.
        shadowOf(list).performItemClick(Arrays.asList(titles).indexOf("India"));
        idle(0);
        assertEquals("+91", text(form, R.id.country_tel_code));

        clip("+919876543210");
        click(R.id.mobile_number_paste_img_btn);
        // With +91 selected, pasting +919876543210 leaves 9876543210 in the field, with the
        // country code removed.
        assertEquals("9876543210", text(form, R.id.mobile_number_input));

        View chooser = click(R.id.change_target_app);
        chooser.findViewById(R.id.wa_business_cv).performClick();
        // The choice is written to SharedData, which a new SharedData instance then reads back.
        idle(400);
        assertEquals("com.whatsapp.w4b", new SharedData(activity).getSelectedTargetApp());
        assertEquals("WhatsApp Business", text(form, R.id.target_app_title));
        assertEquals(R.drawable.ic_whatsapp_business,
                shadowOf(((ImageView) form.findViewById(R.id.target_app_ico)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.send_btn).performClick();
        // Send starts nothing at once: the interstitial is shown first.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(0);
        assertTrue(ShadowLog.getLogsForTag("FullScreenAd").stream().anyMatch(l -> l.msg.equals("onAdShowedFullScreenContent")));
        // The InterstitialAd stub posts shown, impression and dismissed in one task, and the
        // intent is started only after those events. Its URL joins 91 and 9876543210 into
        // 919876543210, with no plus sign.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://wa.me/919876543210", sent.getDataString());
        assertEquals("com.whatsapp.w4b", sent.getPackage());
    }

    @Test
    public void invalidPasteOrEmptySendShowsInvalidPopupAndOpensNothing() {
        // Only com.whatsapp is installed, so the business app is unavailable.
        launch("com.whatsapp");
        // Neither a URL nor free text is taken as a number; each opens a new invalid popup with an
        // OK button and leaves the field empty.
        for (String bad : new String[]{"https://example.com/page", "hello there"}) {
            clip(bad);
            PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View popup = click(R.id.mobile_number_paste_img_btn);
            assertNotSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            assertNotNull(popup.findViewById(R.id.ok_btn));
            assertEquals("", text(activity.getWindow().getDecorView(), R.id.mobile_number_input));
        }
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Sending with an empty number also opens the invalid popup.
        assertNotNull(click(R.id.send_btn).findViewById(R.id.ok_btn));
        assertNotSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        idle(100);
        // 100 ms later no activity has been started either.
        assertNull(shadowOf(activity).getNextStartedActivity());

        View chooser = click(R.id.change_target_app);
        // The business card shows its status view because that package is not installed.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.wa_business_status).getVisibility());
        chooser.findViewById(R.id.wa_business_cv).performClick();
        idle(400);
        // Tapping the uninstalled business app leaves com.whatsapp selected.
        assertEquals("com.whatsapp", new SharedData(activity).getSelectedTargetApp());
        assertEquals("WhatsApp", text(activity.getWindow().getDecorView(), R.id.target_app_title));
    }
}
