/*
 * Shows a feedback form and a privacy policy card. The submit button opens an email app through
 * EmailIntentBuilder, addressed to a fixed contact address with the typed subject and body, and
 * the card opens the policy page through OpenExternalUrl. The toolbar's navigation button simply
 * finishes the activity, and each resume is reported to TrackScreen.
 */
package com.welvotor.sendsdirect;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welvotor.sendsdirect.firebase_analytics.TrackScreen;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.welvotor.sendsdirect.utils.OpenExternalUrl;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import de.cketti.mailto.EmailIntentBuilder;

public class ContactActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        MaterialToolbar materialToolbar = findViewById(R.id.material_toolbar);
        final TextInputEditText emailSubject = findViewById(R.id.email_subject);
        final TextInputEditText emailMessage = findViewById(R.id.email_message);
        MaterialButton submitFeedback = findViewById(R.id.submit_feedback);
        MaterialCardView policyCV = findViewById(R.id.privacy_policy_cv);

        // click listeners
        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.this.finish();
            }
        });

        policyCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the clicked view's context to open the external policy page.
                OpenExternalUrl.open(view.getContext(), "https://app-site.example/privacy-policy.html");
            }
        });

        submitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String subject;
                String body;

                // getText may return null, so each field becomes a string only when it has text;
                // otherwise it stays null and nothing is sent.
                if(emailSubject.getText() == null) {
                    subject = null;
                } else {
                    subject = emailSubject.getText().toString();
                }

                if(emailMessage.getText() == null) {
                    body = null;
                } else {
                    body = emailMessage.getText().toString();
                }

                if(subject != null) {
                    if(body != null) {
                        // Nothing happens unless both subject and body are non-empty. For example,
                        // a filled subject with an empty message sends no intent and shows no
                        // message.
                        if(subject.length() > 0 && body.length() > 0) {
                            try {
                                EmailIntentBuilder.from(view.getContext())
                                        .to("contact@app-site.example")
                                        .subject(subject)
                                        .body(body)
                                        .start();
                            } catch (Exception e) {
                                // Any failure in building or starting the email intent is only
                                // logged, and the user stays on this screen.
                                MakeLog.exception(e);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, including the return from the email app.
        TrackScreen.now(this);
    }
}
