/*
 * Robolectric tests for OptionsActivity and ContactActivity. The first test opens Options with the
 * intent its menu item starts, then clicks each card in turn. It checks the target-app popup, the
 * start of the contact screen, the about dialog, three view intents for outside pages, and that
 * the toolbar's navigation button finishes the screen. The other tests check that the contact
 * screen builds a mail intent only when both subject and message are filled in, and that it opens
 * the same policy page as Options. click() idles the looper after each click so posted dialogs and
 * popups exist before they are read.
 */
package com.welvotor.sendsdirect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {
    /**
     * Both screens must open this same policy page, so one constant serves both checks.
     */
    private static final String POLICY = "https://app-site.example/privacy-policy.html";
    private final Application app = RuntimeEnvironment.getApplication();

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertViewStarted(String url) {
        // Reading the intent removes it from the queue, so consecutive calls see successive
        // starts.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    @Test
    public void optionsFromMainMenuOpensEachCardsTarget() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.action_options);
        Intent started = shadowOf(main).getNextStartedActivity();
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The theme card is hidden on this screen.
        assertEquals(View.GONE, options.findViewById(R.id.theme_cv).getVisibility());

        click(options, R.id.target_app_cv);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The popup is the target-app chooser, found by the wa_personal_cv card it contains.
        assertNotNull(popup.getContentView().findViewById(R.id.wa_personal_cv));

        click(options, R.id.contact_cv);
        assertEquals(ContactActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        click(options, R.id.about_cv);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog is an AlertDialog, so its title and message are read through its
        // standard view ids.
        assertEquals("Sends Direct", ((TextView) about.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        click(options, R.id.contact_on_twitter_cv);
        assertViewStarted("https://twitter.com/ExampleAppMaker");
        click(options, R.id.policy_cv);
        assertViewStarted(POLICY);
        click(options, R.id.update_cv);
        assertViewStarted("https://play.google.com/store/apps/details?id=com.welvotor.sendsdirect");

        Toolbar toolbar = options.findViewById(R.id.material_toolbar);
        // The navigation button is the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(options.isFinishing());
    }

    @Test
    public void contactSendsFeedbackByEmailAndOpensPolicy() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ((EditText) contact.findViewById(R.id.email_subject)).setText("Hi there");
        ((EditText) contact.findViewById(R.id.email_message)).setText("Nice app");
        click(contact, R.id.submit_feedback);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Subject and body go into the mailto query in that order, with spaces encoded as %20.
        assertEquals("mailto:contact@app-site.example?subject=Hi%20there&body=Nice%20app", mail.getDataString());

        click(contact, R.id.privacy_policy_cv);
        assertViewStarted(POLICY);
    }

    @Test
    public void contactWithAnEmptyFieldStartsNothing() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ((EditText) contact.findViewById(R.id.email_subject)).setText("Hi");
        // Only the subject is filled in here; the second click below has only the message.
        click(contact, R.id.submit_feedback);
        ((EditText) contact.findViewById(R.id.email_subject)).setText("");
        ((EditText) contact.findViewById(R.id.email_message)).setText("Body");
        click(contact, R.id.submit_feedback);
        // Neither click started anything, so the start queue is still empty after both.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
