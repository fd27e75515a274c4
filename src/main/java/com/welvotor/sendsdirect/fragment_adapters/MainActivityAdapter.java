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
 * Each fragment instance is created once and returned for every request at its position.
 */
public class MainActivityAdapter extends FragmentStateAdapter {

    // fragments of the adapter
    private final SingleSendFragment singleSendFragment;
    private final QRFragment qrFragment;
    private final BulkSendFragment bulkSendFragment;
    private final LabelManagerFragment labelManagerFragment;

    // number of tabs in the adapter
    private int totalTabsInAdapter;

    public MainActivityAdapter(@NonNull FragmentManager fragmentManager, Lifecycle lifecycle, int totalTabsInAdapter) {
        super(fragmentManager, lifecycle);
        this.totalTabsInAdapter = totalTabsInAdapter;
        singleSendFragment = new SingleSendFragment();
        qrFragment = new QRFragment();
        bulkSendFragment = new BulkSendFragment();
        labelManagerFragment = new LabelManagerFragment();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Tab order is 0 single send, 1 QR, 2 bulk send, 3 label manager.
        if(position == 0){
            return singleSendFragment;
        }
        else if(position == 1){
            return qrFragment;
        }
        else if(position == 2){
            return bulkSendFragment;
        }
        else if(position == 3){
            return labelManagerFragment;
        }
        else{
            // Any position outside 0 to 3 falls back to the single-send fragment, so a larger tab
            // count repeats it.
            return singleSendFragment;
        }
    }

    @Override
    public int getItemCount() {
        // Comes from the constructor, so the caller must pass at most 4 to get each tab once.
        return totalTabsInAdapter;
    }

}
