/*
 * Opens each overflow menu entry from the quiz list and checks the screen or intent it starts: the
 * About screen's text, a mail chooser and a store link.
 */
package com.zaltedex.history.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaltedex.history.R;
import com.zaltedex.history.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /** About opens AboutActivity (version, contact address); contact offers mail; more apps the store. */
    @Test
    public void menuOpensAboutMailAndStore() {
        Activity quizzes = Robolectric.buildActivity(QuizListActivity.class).setup().get();
        shadowOf(quizzes).clickMenuItem(R.id.about);
        // The About screen is built from the intent the menu item started, so it gets what a real
        // tap would pass.
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(quizzes).getNextStartedActivity()).setup().get();
        assertEquals("संस्करण 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals("feedback@publisher.example", ((TextView) about.findViewById(R.id.email)).getText().toString());

        shadowOf(quizzes).clickMenuItem(R.id.contact);
        Intent chooser = shadowOf(quizzes).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, which carries the type and recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@publisher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(quizzes).clickMenuItem(R.id.apps);
        Intent store = shadowOf(quizzes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string is the failure message, so a wrong link shows in the report.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://search?"));
    }
}
