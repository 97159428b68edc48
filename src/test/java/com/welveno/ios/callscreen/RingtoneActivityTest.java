/*
 * Drives RingtoneActivity through its own clicks and menu items under Robolectric and checks what
 * the platform shadows record: media player states, files in external storage, MediaStore insert
 * rows, the system ringtone setting, ringer mode, toasts and started intents. Small helpers open
 * the screen, read which drawable a view shows and unwrap chooser intents. For the preview tests,
 * a helper first gives every media source a fixed length, so playback can start and end on the
 * main looper's clock.
 */
package com.welveno.ios.callscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The ringtone screen: previews, set buttons and menu, each through its own taps. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

    /**
     * The share text must end with this exact store address, and the rate intent's data must equal
     * it.
     */
    private static final String STORE_LINK = "http://play.google.com/store/apps/details?id=com.welveno.ios.callscreen";

    /**
     * The length every tune reports in the preview tests; a preview is expected to end once the
     * looper moves past it.
     */
    private static final int TUNE_MS = 1000;

    private static RingtoneActivity open() {
        // setup() runs onCreate, so anything the screen starts on opening, such as the
        // write-settings prompt, has already happened.
        return Robolectric.buildActivity(RingtoneActivity.class).setup().get();
    }

    /** Opens the screen on a device whose media player knows every tune, each TUNE_MS long. */
    private static RingtoneActivity openWithTunesKnown() {
        // The provider gives each data source a length of TUNE_MS and a preparation delay of 0, so
        // prepare and start succeed at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TUNE_MS, 0));
        return open();
    }

    private static int shown(ImageView view) {
        // Compares icons by the resource id the drawable was created from, such as
        // R.drawable.btn_play.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Picks a menu item that opens a chooser titled title, and returns the intent it offers. */
    private static Intent chosen(RingtoneActivity screen, int item, String title) {
        // The chooser intent carries its title in EXTRA_TITLE and the offered intent in
        // EXTRA_INTENT; the test checks the title before it unwraps the offered intent.
        shadowOf(screen).clickMenuItem(item);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static DataSource tune(int rawId) {
        return DataSource.toDataSource("android.resource://com.welveno.ios.callscreen/" + rawId);
    }

    @Test
    public void previewPlaysOneTuneAtATimeAndResetsWhenItEnds() {
        RingtoneActivity screen = openWithTunesKnown();

        // The first tap starts row 1's tune (bubble) and swaps that row's icon to ringtone_icon.
        screen.img_ring1.performClick();
        MediaPlayer first = screen.player;
        assertTrue(first.isPlaying());
        assertEquals(tune(R.raw.bubble), shadowOf(first).getDataSource());
        assertEquals(R.drawable.ringtone_icon, shown(screen.img_ring1));

        // Tapping a second row has to release the first player, which leaves it in END, and put
        // row 1 back to btn_play before row 4 plays.
        screen.img_ring4.performClick();
        MediaPlayer second = screen.player;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());
        assertEquals(tune(R.raw.remix_tune), shadowOf(second).getDataSource());
        assertEquals(R.drawable.btn_play, shown(screen.img_ring1));
        assertEquals(R.drawable.ringtone_icon, shown(screen.img_ring4));

        // Moving the clock 1100 ms, just past the 1000 ms tune, fires the completion callback. The
        // screen should then release the player, clear its field and reset the row icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TUNE_MS + 100));
        assertNull(screen.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertEquals(R.drawable.btn_play, shown(screen.img_ring4));
    }

    @Test
    public void setCopiesTuneRegistersItAndMakesItTheRingtone() throws Exception {
        RingtoneActivity screen = open();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The test silences the ringer first, so that the later check for RINGER_MODE_NORMAL
        // proves that setting a ringtone switched the ringer back on.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        screen.done_ring2.performClick();
        // Row 2's tune is copied to IcallerTune/hello.mp3 in external storage, and its bytes must
        // match the raw resource exactly.
        File copy = new File(Environment.getExternalStorageDirectory(), "IcallerTune/hello.mp3");
        assertArrayEquals(screen.getResources().openRawResource(R.raw.hello).readAllBytes(),
                Files.readAllBytes(copy.toPath()));
        // The first MediaStore insert describes the copy: its path, a title equal to the file
        // name, audio/mp3, the app name as artist, and the ringtone flag.
        ContentValues row = shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("hello.mp3", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals("audio/mp3", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(screen.getString(R.string.app_name), row.getAsString(MediaStore.Audio.Media.ARTIST));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The system ringtone setting must hold the same URI the screen keeps in mUri.
        assertEquals(screen.mUri.toString(),
                Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_set_done, shown(screen.done_ring2));

        // Setting row 5 moves the done icon from row 2 to row 5 and writes a second copy,
        // ring_ring.mp3, next to the first.
        screen.done_ring5.performClick();
        assertEquals(R.drawable.btn_set, shown(screen.done_ring2));
        assertEquals(R.drawable.btn_set_done, shown(screen.done_ring5));
        assertTrue(new File(copy.getParentFile(), "ring_ring.mp3").exists());

        // Row 2 is no longer the set row, so tapping it sets it again instead of unsetting it, and
        // mUri and the setting follow it.
        screen.done_ring2.performClick();
        assertEquals(R.drawable.btn_set_done, shown(screen.done_ring2));
        assertEquals(screen.mUri.toString(),
                Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void setReportsFailureWhenTheCopyCannotBeWritten() throws Exception {
        RingtoneActivity screen = open();
        // A plain file named IcallerTune takes the folder's place, so the copy cannot be written.
        // The screen must then skip the insert, leave the setting null and show the failure toast.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IcallerTune").createNewFile());

        screen.done_ring1.performClick();
        assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Ringtone not set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondTapOnSameRowUnsetsRingtone() {
        RingtoneActivity screen = open();
        screen.done_ring3.performClick();
        // A second tap on the row that is set clears the system ringtone. All six set buttons then
        // return to btn_set.
        screen.done_ring3.performClick();

        assertNull(Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Ringtone Unset", ShadowToast.getTextOfLatestToast());
        for (ImageView row : new ImageView[]{screen.done_ring1, screen.done_ring2, screen.done_ring3,
                screen.done_ring4, screen.done_ring5, screen.done_ring6}) {
            assertEquals(R.drawable.btn_set, shown(row));
        }
    }

    @Test
    public void privacyPolicyOpensOverClearTop() {
        RingtoneActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.privacy);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Privacy_Policy_activity.class.getName(), intent.getComponent().getClassName());
        // The policy screen is started with FLAG_ACTIVITY_CLEAR_TOP set in its intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Privacy_Policy_activity policy = Robolectric.buildActivity(Privacy_Policy_activity.class, intent).setup().get();
        // The policy text must mention the IcallerTune folder.
        assertTrue(((TextView) policy.findViewById(R.id.policy_text)).getText().toString().contains("IcallerTune"));
    }

    @Test
    public void shareAndRateNeedANetwork() {
        RingtoneActivity screen = open();
        Intent share = chosen(screen, R.id.share, "Share with Friends");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));

        shadowOf(screen).clickMenuItem(R.id.rate);
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getDataString());
        // Rate starts a view of the store address directly, with FLAG_ACTIVITY_NEW_TASK and no
        // chooser.
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection, so share and rate must start nothing and
        // show the offline toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int item : new int[]{R.id.share, R.id.rate}) {
            // The toast record is cleared on each pass, so the second item's toast cannot pass on
            // the first one's.
            ShadowToast.reset();
            shadowOf(screen).clickMenuItem(item);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void contactOpensMailChooser() {
        RingtoneActivity screen = open();
        Intent mail = chosen(screen, R.id.contact, "Send mail...");
        assertEquals("message/rfc822", mail.getType());
        // The mail intent must address exactly one recipient.
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void upStartsMainActivityAndKeepsScreen() {
        RingtoneActivity screen = open();
        // android.R.id.home is the Up arrow. It starts MainActivity but leaves this screen open.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backReleasesPreviewAndFinishes() {
        RingtoneActivity screen = openWithTunesKnown();
        screen.img_ring6.performClick();
        MediaPlayer playing = screen.player;

        // Back must release the playing preview, leaving the player in END, before the screen
        // finishes.
        screen.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutWriteSettingsGrantPromptAndSetNothing() {
        // By default the app holds the write-settings grant, so opening the screen prompts
        // nothing.
        assertNull(shadowOf(open()).getNextStartedActivity());

        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies write-settings to this uid and package. A screen opened after that
        // must send the user to the grant screen for this package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                "com.welveno.ios.callscreen", AppOpsManager.MODE_ERRORED);
        RingtoneActivity screen = open();
        Intent prompt = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, prompt.getAction());
        assertEquals("package:com.welveno.ios.callscreen", prompt.getDataString());

        // Set, then the same row's unset, each send the user to the grant again and change nothing.
        for (int tap = 0; tap < 2; tap++) {
            // Both passes tap row 1: the first tries to set it and the second would unset it. Each
            // must only prompt again, with the setting still null and no toast.
            screen.done_ring1.performClick();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
            assertNull(Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}
