/*
 * Checks the launcher list screen under Robolectric. Each test gets a list screen that
 * Host.launchList has set up through the full activity lifecycle, and reads its ListView directly.
 * The tests cover the title and row count, the extras of the intent that a row tap sends, and what
 * back does.
 */
package com.lorrovel.tybatalnashr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The section list: its rows, opening a section, and back on the list. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    /**
     * JUnit makes a new instance for each test method, so these initialisers launch a fresh list
     * screen for every test.
     */
    private final Matan_headtitles list = Host.launchList().get();
    private final ListView lv = list.findViewById(R.id.lv);

    @Test
    public void showsTheAppTitleAndOneRowPerLineOfHtTxt() {
        assertEquals(list.getString(R.string.app_name),
                ((TextView) list.findViewById(R.id.txtActivityTitle)).getText().toString());
        assertEquals(64, lv.getCount());
        assertEquals("Section 1", ((itemClass) lv.getItemAtPosition(0)).getTitle());
        assertEquals("Section 64", ((itemClass) lv.getItemAtPosition(63)).getTitle());
    }

    @Test
    public void tappingARowOpensThePlayerWithThatSectionsTextRangeAndAudio() {
        shadowOf(lv).performItemClick(1);
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(TybatNashr.class.getName(), sent.getComponent().getClassName());
        assertEquals("Section 2", sent.getStringExtra("title1"));
        assertEquals("2.txt", sent.getStringExtra("tagweed"));
        // Row 1 is expected to be section 2, verses 103 to 106 inclusive, so the audio list holds
        // four resources, one per verse.
        assertEquals(103, sent.getIntExtra("bf", 0));
        assertEquals(106, sent.getIntExtra("bt", 0));
        assertEquals(Arrays.asList(R.raw.b103, R.raw.b104, R.raw.b105, R.raw.b106),
                sent.getIntegerArrayListExtra("audio"));
    }

    @Test
    public void backMovesTheAppToTheBackgroundWithoutFinishing() {
        list.onBackPressed();
        // Back is expected to move the whole task behind others while the activity stays alive.
        assertTrue(shadowOf(list).isTaskMovedToBack());
        assertFalse(list.isFinishing());
    }
}
