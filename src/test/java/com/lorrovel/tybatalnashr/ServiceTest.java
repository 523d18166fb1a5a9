/*
 * Tests broadcastService through a real player screen. playVerse opens a section, taps one verse
 * so the service is playing, and returns the service so that tests can call its methods and read
 * its fields. Focus changes are simulated by calling the listener from the shadow AudioManager's
 * last focus request. Time moves through Host.idle, and every source lasts Host.VERSE_MS.
 */
package com.lorrovel.tybatalnashr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The bound service's audio focus, segment repeat, skip and start actions. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /** Opens section {@code row + 1} and taps its verse {@code verse} (0 is the first). */
    private static broadcastService playVerse(int row, int verse) {
        TybatNashr player = Host.openSection(Host.launchList().get(), row).get();
        shadowOf((ListView) player.findViewById(R.id.lv)).performItemClick(verse);
        return player.ms;
    }

    @Test
    public void transientFocusLossPausesAndRegainResumesOnlyWhatWasPlayingPermanentLossStopsUntilPlay() {
        broadcastService ms = playVerse(1, 0);
        AudioManager am = (AudioManager) ms.getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the last focus request, so calling it acts like the system
        // changing focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(ms.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(ms.mediaPlayer.isPlaying());

        // pauseReplay toggles, and here it pauses, so the regain below must not restart a verse
        // that was already paused.
        ms.pauseReplay();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(ms.mediaPlayer.isPlaying());

        ms.pauseReplay();
        // As on a device, a call that the player's state does not allow puts it in its error state.
        shadowOf(ms.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // After a permanent loss the player may be released or only stopped. Either way it must
        // not play, and one pauseReplay must start it again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(ms.mediaPlayer == null || !ms.mediaPlayer.isPlaying());
        ms.pauseReplay();
        assertTrue(ms.mediaPlayer.isPlaying());
    }

    @Test
    public void segmentRepeatReturnsToItsStartAndBackGoesToItsEnd() {
        broadcastService ms = playVerse(1, 0);
        Host.idle(1000);
        // Playback has run for 1000 ms, so the segment starts near 1000. getEnd one second later
        // marks its end near 2000 and leaves the player paused.
        ms.getStart(true);
        Host.idle(1000);
        ms.getEnd();
        assertFalse(ms.mediaPlayer.isPlaying());
        int end = ms.mediaPlayer.getCurrentPosition();
        ms.getRepeatD();
        Host.idle(3000);
        assertTrue(ms.mediaPlayer.isPlaying());
        // With the end near 2000, end - 1000 is about 1000, the segment start, after three seconds
        // of repeating.
        assertEquals(end - 1000, ms.mediaPlayer.getCurrentPosition());
        // backTAudio is expected to seek to the segment end and keep playing, which shows once the
        // looper runs.
        ms.backTAudio();
        Host.idle(0);
        assertTrue(ms.mediaPlayer.isPlaying());
        assertEquals(end, ms.mediaPlayer.getCurrentPosition());

        // A segment whose end is not after its start plays once and is not posted again.
        ms.getStart(true);
        // No time passes between the two marks, so the segment's end is not after its start.
        ms.getEnd();
        // Running the repeat runnable by hand checks that it does not post itself again for an
        // empty segment.
        ms.repeatRunnable.run();
        assertFalse(ms.Rhandler.hasCallbacks(ms.repeatRunnable));
    }

    @Test
    public void aNewVerseEndsTheSegmentRepeatAndDestroyReleasesEverything() {
        broadcastService ms = playVerse(1, 0);
        ms.getRepeatD();
        // Moving to another verse is expected to drop the segment repeat, so no repeat callback
        // stays queued, even after a pause and a resume.
        ms.NextSura(1);
        ms.pauseReplay();
        ms.pauseReplay();
        assertFalse(ms.Rhandler.hasCallbacks(ms.repeatRunnable));

        ms.getRepeatD();
        // onDestroy must both release the player and remove any pending repeat callback.
        ms.onDestroy();
        assertNull(ms.mediaPlayer);
        assertFalse(ms.Rhandler.hasCallbacks(ms.repeatRunnable));
    }

    @Test
    public void shuffleSkipsAheadWhenAVerseEnds() {
        broadcastService ms = playVerse(0, 0);
        ms.shafelSura(true);
        Host.idle(Host.VERSE_MS);
        // With shuffle on in section 1, the end of the verse at index 0 is expected to land on
        // index 6, the verse titled 7 a.
        assertEquals(6, ms.position);
        assertEquals("7 a", ms.getAl().get(ms.position).getTitle());

        // Section 2 has four verses: the skip past the end wraps inside them.
        ms = playVerse(1, 0);
        ms.shafelSura(true);
        Host.idle(Host.VERSE_MS);
        assertEquals("104 a", ms.getAl().get(ms.position).getTitle());
    }

    @Test
    public void startActionsMoveOnBackPauseOrRelease() {
        broadcastService ms = playVerse(1, 3);
        // NEXT from the last verse, index 3, wraps to index 0, and PREVIOUS from 0 wraps back to 3
        // and plays.
        ms.onStartCommand(new Intent("com.example.challenge.shafee2.NEXT"), 0, 1);
        assertEquals(0, ms.position);
        ms.onStartCommand(new Intent("com.example.challenge.shafee2.PREVIOUS"), 0, 2);
        assertEquals(3, ms.position);
        assertTrue(ms.mediaPlayer.isPlaying());
        Host.idle(1000);
        ms.onStartCommand(new Intent("com.example.challenge.shafee2.PAUSE"), 0, 3);
        assertEquals(3, ms.position);
        assertFalse(ms.mediaPlayer.isPlaying());
        // STOP uses a different action prefix from the other three and is expected to release the
        // player completely.
        ms.onStartCommand(new Intent("com.lorrovel.tybatalnashr.STOP"), 0, 4);
        assertNull(ms.mediaPlayer);
    }
}
