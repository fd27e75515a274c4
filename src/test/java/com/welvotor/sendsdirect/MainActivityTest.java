/*
 * Checks that MainActivity starts with four titled tabs and with the single send form on screen,
 * and that the options menu item starts OptionsActivity. It also checks that the pager's adapter
 * builds a new fragment on every createFragment call, since ViewPager2 may call it again to
 * recreate a page it has dropped.
 */
package com.welvotor.sendsdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.welvotor.sendsdirect.fragment_adapters.MainActivityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithFourTabsAndTheSingleSendFormAndOpensOptionsFromTheMenu() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabLayout.getTabCount());
        String[] titles = {"Single Send", "QR Scan", "Bulk Send", "Labels"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabLayout.getTabAt(i).getText().toString());
        }
        View sendButton = activity.findViewById(R.id.send_btn);
        assertNotNull(sendButton);
        // The single send form's control for changing the target app is visible, while the label
        // picker exists but is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.change_target_app).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.select_label).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_options);
        // The menu item starts OptionsActivity explicitly, by its class name.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pagerGetsANewFragmentEachTimeItRecreatesAPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityAdapter adapter = (MainActivityAdapter) ((ViewPager2) activity.findViewById(R.id.view_pager)).getAdapter();
        for (int i = 0; i < 4; i++) {
            // Two calls for the same position must never return the same instance.
            assertNotSame(adapter.createFragment(i), adapter.createFragment(i));
        }
    }
}
