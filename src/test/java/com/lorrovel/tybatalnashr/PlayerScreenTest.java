/*
 * Drives the player screen for section 2 and checks it against the real broadcastService that Host
 * binds to it. Clicks go through the views, while playing() reads the service's mediaPlayer,
 * position and list directly, so the assertions see the service's state and not only the UI. Time
 * moves only through Host.idle. Every source lasts Host.VERSE_MS, so idling that long ends exactly
 * one verse and runs its completion handling.
 */
package com.lorrovel.tybatalnashr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The player screen on section 2 (verses 103 to 106), driving the bound service. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    /**
     * openSection taps row 1, so every test here runs on section 2, whose verses are 103 to 106.
     */
    private final ActivityController<TybatNashr> controller = Host.openSection(Host.launchList().get(), 1);
    private final TybatNashr player = controller.get();
    private final ListView lv = player.findViewById(R.id.lv);

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    /** The first line of the verse that the service plays, or null while nothing plays. */
    private String playing() {
        broadcastService ms = player.ms;
        // Both conditions are checked because pausing leaves mediaPlayer set but not playing,
        // while back sets it to null.
        return ms.mediaPlayer != null && ms.mediaPlayer.isPlaying() ? ms.getAl().get(ms.position).getTitle() : null;
    }

    private int icon() {
        // Gives the resource id that the button's background drawable was loaded from, which tells
        // whether the play or the pause icon shows.
        return shadowOf(player.findViewById(R.id.btnPlayPause).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheSectionTitleAndBothLinesOfEachVerseAndBindsTheService() {
        assertEquals("Section 2", ((TextView) player.findViewById(R.id.txmoq)).getText().toString());
        assertEquals(4, lv.getCount());
        // A null convertView makes the adapter build a new row, so the row for position 3, the
        // last verse, can be read whole.
        View row = lv.getAdapter().getView(3, null, lv);
        assertEquals("106 a", ((TextView) row.findViewById(R.id.txTitle)).getText().toString());
        assertEquals("106 b", ((TextView) row.findViewById(R.id.txTitle2)).getText().toString());
        assertEquals(R.raw.b106, ((itemClass) lv.getItemAtPosition(3)).getAudio());
        assertTrue(player.mBound);
        // The screen is expected to start the service as well as bind it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(broadcastService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void playPlaysTheFirstVerseThenPausesAndResumesSwitchingTheIcon() {
        click(R.id.btnPlayPause);
        assertEquals("103 a", playing());
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, icon());
        click(R.id.btnPlayPause);
        assertNull(playing());
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon());
        click(R.id.btnPlayPause);
        assertEquals("103 a", playing());
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, icon());
    }

    @Test
    public void tappingAVersePlaysIt() {
        // A tapped verse plays at once, without a press of play first.
        shadowOf(lv).performItemClick(2);
        assertEquals("105 a", playing());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        click(R.id.btnPlayPause);
        // Previous from the first verse wraps to the last, and next from the last wraps back to
        // the first.
        click(R.id.btnPr);
        assertEquals("106 a", playing());
        click(R.id.btnNx);
        assertEquals("103 a", playing());
        click(R.id.btnNx);
        assertEquals("104 a", playing());
    }

    @Test
    public void anEndedVerseRepeatsWhileRepeatIsOnElseTheNextPlaysWrappingToTheFirst() {
        shadowOf(lv).performItemClick(3);
        // btnRS toggles repeat, so this first click turns it on and the one below turns it off.
        click(R.id.btnRS);
        Host.idle(Host.VERSE_MS);
        assertEquals("106 a", playing());
        click(R.id.btnRS);
        Host.idle(Host.VERSE_MS);
        // With repeat off, the end of 106, the section's last verse, moves on to 103.
        assertEquals("103 a", playing());
        Host.idle(Host.VERSE_MS);
        assertEquals("104 a", playing());
    }

    private void chooseRange(String from, String to) {
        ((EditText) player.findViewById(R.id.edtFrom)).setText(from);
        ((EditText) player.findViewById(R.id.edtTo)).setText(to);
        click(R.id.btnSAbyat);
    }

    @Test
    public void aRangeShowsOnlyThoseVersesAndTheNextPlayStartsAtItsFirst() {
        shadowOf(lv).performItemClick(3);
        // Choosing a range while 106 plays stops playback. The list shows the new range only after
        // the main looper has run for a while.
        chooseRange("104", "105");
        assertNull(playing());
        Host.idle(1000);
        assertEquals(2, lv.getCount());
        assertEquals("104 a", ((itemClass) lv.getItemAtPosition(0)).getTitle());
        assertEquals("105 a", ((itemClass) lv.getItemAtPosition(1)).getTitle());
        // Previous from 104 wraps to 105, the range's last verse, so wrapping follows the range
        // and not the whole section.
        click(R.id.btnPr);
        assertEquals("105 a", playing());
        // This press does not resume 105: playback starts again at the range's first verse.
        click(R.id.btnPlayPause);
        assertEquals("104 a", playing());
        Host.idle(Host.VERSE_MS);
        assertEquals("105 a", playing());
    }

    @Test
    public void anEmptyFieldANumberOutsideTheSectionOrAReversedRangeChangesNothing() {
        // Each call hits one rejected case: an empty To field, a reversed range, a From below 103
        // and a To above 106.
        chooseRange("104", "");
        chooseRange("105", "104");
        chooseRange("102", "105");
        chooseRange("104", "107");
        assertEquals(4, lv.getCount());
        click(R.id.btnPlayPause);
        assertEquals("103 a", playing());
    }

    @Test
    public void theServiceBroadcastShowsThePlayingVersesTwoLines() {
        click(R.id.btnPlayPause);
        // The two-line text reaches the screen through the service's broadcast, so the looper has
        // to run before it shows.
        Host.idle(1000);
        assertEquals("103 a\n103 b", ((TextView) player.findViewById(R.id.txtSN)).getText().toString());
    }

    @Test
    public void pausingTheScreenStopsTheServiceAndItsReceiverAndResumingRegistersItAgain() {
        Intent update = new Intent(broadcastService.BROADCAST_ACTION);
        // A pause is expected to stop the service and unregister the receiver for
        // BROADCAST_ACTION. Resume registers it again, and the second pause checks that
        // unregistering happens on every pause.
        controller.pause();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(broadcastService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(update));
        controller.resume();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(update));
        controller.pause();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(update));
    }

    @Test
    public void backReleasesThePlayerAndOpensTheList() {
        click(R.id.btnPlayPause);
        player.onBackPressed();
        // Back is expected to release the service's player and set the field to null, then start
        // the list screen.
        assertNull(player.ms.mediaPlayer);
        Intent sent = shadowOf(player).getNextStartedActivity();
        assertEquals(Matan_headtitles.class.getName(), sent.getComponent().getClassName());
    }
}
