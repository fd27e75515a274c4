/*
 * Builds the single-send tab. A SingleSend form, preset to India with calling code 91, is placed
 * in the content container, and its action button checks the number before anything opens. A valid
 * number goes through the full-screen ad gate listener, which counts taps. Once its threshold is
 * reached, the listener either shows an ad, with the chat opening after the ad, or reloads the ad
 * and opens the chat at once. The first ad load waits one second after the view is made, failed
 * loads retry after five seconds, and each resume reports the screen to analytics.
 */
package com.welvotor.sendsdirect.fragments.main_activity_adapter;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.app_ads.admob_ads.FullScreenAd;
import com.welvotor.sendsdirect.app_ads.listeners.FullScreenAdNotifyListener;
import com.welvotor.sendsdirect.firebase_analytics.TrackScreen;
import com.welvotor.sendsdirect.structure.CountryData;
import com.welvotor.sendsdirect.ui_popups.PopupInvalidNumber;
import com.welvotor.sendsdirect.ui_views.SingleSend;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.welvotor.sendsdirect.utils.SendMessage;
import com.welvotor.sendsdirect.utils.TextValidity;

/**
 * Single-send tab: the SingleSend form opens a chat with one number, through a full screen ad
 * gate.
 */
public class SingleSendFragment extends Fragment {

    private View mainView;
    private SingleSend singleSend;
    private FullScreenAd fullScreenAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_single_send, container, false);

        // One FullScreenAd per created view; its listener is set before any load, so the failure
        // and after-show callbacks reach this fragment.
        fullScreenAd = new FullScreenAd(getContext());
        fullScreenAd.setFullScreenAdNotifyListener(fullScreenAdNotifyListener);
        // load the ad after a 1 sec delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fullScreenAd.load();
            }
        }, 1000);

        singleSend = new SingleSend(getContext(), true);
        singleSend.setCountry(new CountryData("India", "91", R.drawable.flag_india));
        singleSend.setActionBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the number is checked here; the chat link itself comes from the form.
                if (TextValidity.isValidPhoneNumber(singleSend.getPhoneData().getNumber())) {
                    fullScreenAdNotifyListener.onBtnTap(singleSend.getWALink(), null);
                } else {
                    // An invalid number shows the popup under the tapped button, and no chat
                    // opens.
                    new PopupInvalidNumber(v.getContext()).show(v);
                }
            }
        });
        singleSend.attachView((ViewGroup) mainView.findViewById(R.id.content_container));
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackScreen.now(getContext());
    }

    // same gate as BulkSendFragment's; the chat opens without a message
    private final FullScreenAdNotifyListener fullScreenAdNotifyListener = new FullScreenAdNotifyListener() {

        @Override
        public void onBtnTap(String waLink, String message) {
            MakeLog.info("FullScreenAdNotifyListener", "onBtnTap");
            // Below the threshold a tap only raises the counter, and the chat opens directly. At
            // the threshold the counter restarts. If the ad can show, the chat waits for
            // onAfterAdShow; otherwise a fresh load starts for the next round and the chat opens
            // now.
            if (fullScreenAd.isThresholdReached()) {
                fullScreenAd.resetTapCounter();
                if (fullScreenAd.shouldShowAd()) {
                    fullScreenAd.show(getActivity(), waLink, message);
                } else {
                    fullScreenAd.load();
                    SendMessage.openWhatsApp(getContext(), waLink);
                }
            } else {
                fullScreenAd.raiseTapCounter();
                SendMessage.openWhatsApp(getContext(), waLink);
            }
        }

        @Override
        public void onAfterAdShow(String waLink, String message) {
            MakeLog.info("FullScreenAdNotifyListener", "onAfterAdShow");
            // Starts loading the next ad at once, so one may be ready the next time the threshold
            // is reached.
            fullScreenAd.load();
            SendMessage.openWhatsApp(getContext(), waLink);
        }

        @Override
        public void onFailedToLoad() {
            // A new try is posted after each failure, so loads keep retrying at five-second gaps
            // for as long as they fail.
            MakeLog.info("FullScreenAdNotifyListener", "onFailedToLoad");
            // retry loading the ad after 5 sec
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fullScreenAd.load();
                }
            }, 5000);
        }
    };
}
