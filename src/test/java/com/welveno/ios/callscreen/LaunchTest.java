/*
 * Tests the app's first two screens under Robolectric, which records a started intent rather than
 * opening it. The test taps the launcher's button and catches that intent. It then builds
 * RingtoneActivity from that same intent and checks what the new screen shows.
 */
package com.welveno.ios.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens, and its button opens the ringtone screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensRingtoneScreen() {
        // setup() runs the activity through create, start and resume, so the layout and its
        // listeners are in place before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_ringtone).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RingtoneActivity.class.getName(), next.getComponent().getClassName());

        RingtoneActivity screen = Robolectric.buildActivity(RingtoneActivity.class, next).setup().get();
        ActionBar bar = screen.getSupportActionBar();
        assertEquals("Set Ringtone", bar.getTitle());
        // The Up arrow shows only while the DISPLAY_HOME_AS_UP bit is set, so the test masks that
        // bit out of the options.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(4, ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().size());
        // The slot reads "Test ad" only after NativeExpressAdView.loadAd has run on it.
        assertEquals("Test ad", ((TextView) screen.findViewById(R.id.adView1)).getText().toString());
        // Six preview images and six set buttons, one pair per tune; this loop checks only that
        // each view exists.
        for (int id : new int[]{R.id.img_ring1, R.id.img_ring2, R.id.img_ring3, R.id.img_ring4,
                R.id.img_ring5, R.id.img_ring6, R.id.done_ring1, R.id.done_ring2, R.id.done_ring3,
                R.id.done_ring4, R.id.done_ring5, R.id.done_ring6}) {
            assertNotNull(screen.findViewById(id));
        }
    }
}
