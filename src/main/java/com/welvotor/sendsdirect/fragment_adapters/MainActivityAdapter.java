/*
 * Supplies fragments to a ViewPager2 whose tab count is fixed at construction. Positions 0 to 3
 * map to SingleSendFragment, QRFragment, BulkSendFragment and LabelManagerFragment in that order.
 */
package com.welvotor.sendsdirect.fragment_adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welvotor.sendsdirect.fragments.main_activity_adapter.BulkSendFragment;
import com.welvotor.sendsdirect.fragments.main_activity_adapter.LabelManagerFragment;
import com.welvotor.sendsdirect.fragments.main_activity_adapter.QRFragment;
import com.welvotor.sendsdirect.fragments.main_activity_adapter.SingleSendFragment;

/**
 * Each request for a position gets a new fragment instance, as the pager may destroy a page and
 * ask for it again.
 */
public class MainActivityAdapter extends FragmentStateAdapter {

    // number of tabs in the adapter
    private int totalTabsInAdapter;

    public MainActivityAdapter(@NonNull FragmentManager fragmentManager, Lifecycle lifecycle, int totalTabsInAdapter) {
        super(fragmentManager, lifecycle);
        this.totalTabsInAdapter = totalTabsInAdapter;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if(position == 0){
            return new SingleSendFragment();
        }
        else if(position == 1){
            return new QRFragment();
        }
        else if(position == 2){
            return new BulkSendFragment();
        }
        else if(position == 3){
            return new LabelManagerFragment();
        }
        else{
            // Any position past 3 falls back to SingleSendFragment, so a tab count above four
            // repeats that page; with 6 tabs, positions 4 and 5 both show it.
            return new SingleSendFragment();
        }
    }

    @Override
    public int getItemCount() {
        // The pager requests positions 0 up to this count minus one, so this value decides how
        // many pages exist.
        return totalTabsInAdapter;
    }

}
