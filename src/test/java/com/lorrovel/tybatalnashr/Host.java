package com.lorrovel.tybatalnashr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The part that Android, the app's host, does for it, done here under Robolectric. Shared by the
 * start (RunApp) and the tests.
 */
final class Host {
    /** How long every audio placeholder plays, in milliseconds. */
    static final int VERSE_MS = 3000;

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private Host() {
    }

    /** Lets {@code millis} of the main looper's time pass, running what falls due. */
    static void idle(long millis) {
        // Runs every task due within the window, including player completions and posted delays,
        // so one call of VERSE_MS lets a verse end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher screen, as Android does when the app is opened. */
    static ActivityController<Matan_headtitles> launchList() {
        // Robolectric's MediaPlayer plays only sources it knows: every raw resource plays VERSE_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VERSE_MS, 0));
        // setup() runs the whole create-to-resume lifecycle, so the list is filled before this
        // returns.
        return Robolectric.buildActivity(Matan_headtitles.class).setup();
    }

    /**
     * Taps row {@code row} (0 is the first) of the list, then starts the player screen with the
     * intent that the tap sent, its service bound to a real broadcastService.
     */
    static ActivityController<TybatNashr> openSection(Matan_headtitles list, int row) {
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(row);
        // This is the intent the tap started; reading it takes it off the queue.
        Intent sent = shadowOf(list).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        broadcastService service = Robolectric.setupService(broadcastService.class);
        // The binding is registered before the player screen is built, because its setup binds the
        // service and mBound is expected true afterwards.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, broadcastService.class),
                new ComponentName(app, broadcastService.class), service.onBind(null));
        return Robolectric.buildActivity(TybatNashr.class, sent).setup();
    }
}
