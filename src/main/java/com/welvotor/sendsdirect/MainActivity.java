/*
 * Builds the start screen. The layout's toolbar becomes the action bar, a ViewPager2 with four
 * fragment pages is linked to the tab strip, and the options menu leads to OptionsActivity.
 * TabLayoutMediator asks for each tab's text by page position, so TAB_TITLES must hold one entry
 * for every page the adapter offers.
 */
package com.welvotor.sendsdirect;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.welvotor.sendsdirect.fragment_adapters.MainActivityAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Start screen: a tab for single send, QR scan, bulk send and labels, and a menu to the options.
 */
public class MainActivity extends AppCompatActivity {

    // tab titles in the adapter's order
    private static final String[] TAB_TITLES = {"Single Send", "QR Scan", "Bulk Send", "Labels"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MaterialToolbar materialToolbar = findViewById(R.id.material_toolbar);
        setSupportActionBar(materialToolbar);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        // The page count of 4 must match the length of TAB_TITLES; a larger count would make
        // onConfigureTab index past the end of the array.
        viewPager.setAdapter(new MainActivityAdapter(getSupportFragmentManager(), getLifecycle(), 4));
        // attach() creates the tabs and keeps the selected tab and the visible page in step;
        // without it the tab strip stays empty.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(TAB_TITLES[position]);
            }
        }).attach();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_options) {
            startActivity(new Intent(this, OptionsActivity.class));
            return true;
        }
        // Items other than the options entry go to the default handling, which returns false when
        // it has nothing to do.
        return super.onOptionsItemSelected(item);
    }
}
