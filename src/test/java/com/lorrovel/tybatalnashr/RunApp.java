package com.lorrovel.tybatalnashr;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric, its host here, and prints what it shows.
 * {@code mvn -q test -Dtest=RunApp} prints the list; {@code -Dsection=N} also opens row N
 * (1 is the first), presses play and prints the now-playing text a second later.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        Matan_headtitles list = Host.launchList().get();
        System.out.println(((TextView) list.findViewById(R.id.txtActivityTitle)).getText());
        printRows(list.findViewById(R.id.lv));

        // Without -Dsection only the list is printed.
        String section = System.getProperty("section");
        if (section == null) {
            return;
        }
        // The property counts rows from 1 and openSection from 0; a value that is not a number
        // throws and fails the run.
        TybatNashr player = Host.openSection(list, Integer.parseInt(section) - 1).get();
        System.out.println();
        System.out.println(((TextView) player.findViewById(R.id.txmoq)).getText());
        printRows(player.findViewById(R.id.lv));
        player.findViewById(R.id.btnPlayPause).performClick();
        // The now-playing text comes by broadcast, so 1000 ms of looper time passes before it is
        // read.
        Host.idle(1000);
        System.out.println();
        System.out.println("Now playing: " + ((TextView) player.findViewById(R.id.txtSN)).getText());
    }

    private static void printRows(ListView lv) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with no row to reuse builds a fresh row, so every section prints, not only
            // those on screen.
            View row = lv.getAdapter().getView(i, null, lv);
            CharSequence second = ((TextView) row.findViewById(R.id.txTitle2)).getText();
            // The second line is appended after " | " only when it is not empty.
            System.out.println(((TextView) row.findViewById(R.id.txTitle)).getText()
                    + (second.length() == 0 ? "" : " | " + second));
        }
    }
}
