/*
 * Presents a settings screen of option cards, each wired in onCreate to one action: choosing the
 * target app in a popup, opening ContactActivity, showing the about popup, or opening an external
 * page through OpenExternalUrl. The theme card is hidden and its click handler does nothing. The
 * toolbar's navigation button finishes the activity, and TrackScreen records each resume.
 */
package com.welvotor.sendsdirect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welvotor.sendsdirect.firebase_analytics.TrackScreen;
import com.welvotor.sendsdirect.ui_popups.PopupAbout;
import com.welvotor.sendsdirect.ui_popups.PopupTargetAppChooser;
import com.welvotor.sendsdirect.utils.OpenExternalUrl;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

public class OptionsActivity extends AppCompatActivity {
    // Views
    private MaterialToolbar materialToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        materialToolbar = findViewById(R.id.material_toolbar);
        // Must come after findViewById above, or the null check in setMaterialToolbarActions would
        // skip the listener.
        setMaterialToolbarActions();

        // Options cards
        MaterialCardView themeCV = findViewById(R.id.theme_cv);
        MaterialCardView targetAppCV = findViewById(R.id.target_app_cv);
        MaterialCardView contactCV = findViewById(R.id.contact_cv);
        MaterialCardView aboutCV = findViewById(R.id.about_cv);
        MaterialCardView contactOnTwitterCV = findViewById(R.id.contact_on_twitter_cv);
        MaterialCardView policyCV = findViewById(R.id.policy_cv);
        MaterialCardView updateCV = findViewById(R.id.update_cv);

        // onClick listeners
        themeCV.setVisibility(View.GONE);
        themeCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        targetAppCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No choose listener is passed, so nothing in this class reacts to the choice; the
                // popup is given the tapped card when shown.
                new PopupTargetAppChooser(view.getContext()).setOnTargetAppChooseListener(null).show(view);
            }
        });

        contactCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ContactActivity is started on top of this one, so finishing it returns here.
                Intent intent = new Intent(view.getContext(), ContactActivity.class);
                startActivity(intent);
            }
        });

        aboutCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PopupAbout(view.getContext()).show();
            }
        });

        contactOnTwitterCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The social profile page, the policy page and the app's store page below all open
                // through OpenExternalUrl with the tapped view's context.
                OpenExternalUrl.open(view.getContext(), "https://twitter.com/ExampleAppMaker");
            }
        });

        policyCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenExternalUrl.open(view.getContext(), "https://app-site.example/privacy-policy.html");
            }
        });

        updateCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenExternalUrl.open(view.getContext(), "https://play.google.com/store/apps/details?id=com.welvotor.sendsdirect");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackScreen.now(this);
    }

    private void setMaterialToolbarActions() {
        // Skips wiring the listener if the toolbar was not found in the layout.
        if(materialToolbar != null) {
            materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OptionsActivity.this.finish();
                }
            });
        }
    }
}
