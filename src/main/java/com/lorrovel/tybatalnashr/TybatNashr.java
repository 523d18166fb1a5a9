/*
 * Plays the audio items of one group chosen on the title screen and shows their text in a list.
 * onCreate reads the extras and builds items by pairing two text lines from the named asset with
 * each passed resource ID, then wires the buttons. Playback runs in broadcastService, which is
 * bound and started in onStart and reached through ms. Every control hands the service a list (the
 * full list al or a user-chosen sub-range SelectAl) plus an index. The shared fields position,
 * play, plpa and SelectAbyat record what is playing, and the service's broadcasts carry the
 * current item's name back to txtSN.
 */
package com.lorrovel.tybatalnashr;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TybatNashr extends AppCompatActivity {
    /**
     * True after a valid range has been chosen and until the play button consumes it; it decides
     * whether the service is given SelectAl or al.
     */
    boolean SelectAbyat ;
    ListView lv;
    ArrayList<itemClass> al, SelectAl;
    TextView txtSN;
    Intent Seeintent;
    itemClass ic;
    EditText From , To;
    /**
     * position is the index in the service's current list, kept in step with the NextSura and
     * getPosition calls.
     */
    int from, to,position;
    /**
     * First and last number of this group, used to check the range input and to convert it into
     * list indexes.
     */
    int bf, bt ;
    String TitleName;
    /**
     * play becomes true once playback has first been started; plpa is true while the pause icon is
     * shown, meaning an item is playing.
     */
    boolean endR=false,play,shafel,plpa,startR,durEnd,
            repeat, pausePlay, select, vllRepeatD;

    Button btnPlayPause, btnNx, btnPr, btnSAbyat, btnRS, btnllRepeatD;
    LinearLayout llRepeatD;
    ArrayList<Integer> audio;
    private Intent intent;
    boolean mBound ;
    /**
     * Service instance set in onServiceConnected; the button handlers call it directly.
     */
    broadcastService ms;

    //start broadcast service
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            updateUI(intent);
        }
    };

    // end broadcast

    // start Service

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to broadcastService, cast the IBinder and get the broadcastService instance
            broadcastService.LocalBinder binder = (broadcastService.LocalBinder) service;
           ms = binder.getService();
            // mBound tracks whether the binding is currently live.
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };
    // end Service


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tybat_nashr);
        audio = new ArrayList<>();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title1");
        bf = intent.getIntExtra("bf", 0);
        bt = intent.getIntExtra("bt", 0);
        TitleName = intent.getStringExtra("tagweed");
        // audio and TitleName must be set before fillPlayList runs below, because it pairs asset
        // lines with these IDs.
        audio = getIntent().getExtras().getIntegerArrayList("audio");


            From = findViewById(R.id.edtFrom);
            To = findViewById(R.id.edtTo);
            btnSAbyat = findViewById(R.id.btnSAbyat);
        ((TextView) findViewById(R.id.txmoq)).setText(title);


            btnSAbyat.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                    public void onClick(View v) {
                    // When something is playing, it is paused first and the play icon is shown, so
                    // the new range starts from a stopped state.
                    if (plpa) {
                        Drawable d = getResources().getDrawable(R.drawable.ic_play_circle_outline_black_24dp);
                        btnPlayPause.setBackground(d);
                        plpa = false;
                        ms.pauseReplay();
                    }
                    String frm = From.getText().toString();
                    String t = To.getText().toString();
                    // If either field is empty, nothing changes.
                    if(frm.trim().equals("") || t.trim().equals("")){
                        return;

                    }
                    from = Integer.parseInt(frm);
                    to = Integer.parseInt(t);

                    // Both ends must lie inside the group's own range bf..bt, in order; a reversed
                    // range (from > to) changes nothing.
                    if (from > 0 && to > 0 && from >=bf && from<=bt && to<= bt && to >=bf && from <= to) {
                        lv.setAdapter(null);
                        SelectAbyat = true;
                        SelectAl = new ArrayList<>();


                            // from - bf turns a number into an index in al: with bf 103, from 104
                            // and to 105, the loop copies indexes 1 and 2.
                            for (int i = from - bf; i < to - bf + 1; i++) {
                                SelectAl.add(new itemClass(al.get(i).Title, al.get(i).Title2, al.get(i).Audio));

                            }
                            customAdapter cus = new customAdapter(TybatNashr.this, SelectAl);
                            lv.setAdapter(cus);
                            // The service receives the flag and the copied items, and position
                            // resets so the next play starts at the first of them.
                            ms.SelectAbyat(SelectAbyat, SelectAl);
                            position = 0;

                    }
                }
                });


                txtSN = findViewById(R.id.txtSN);
                // fillPlayList creates al, so it must run before the adapter below is built.
                fillPlayList();
        lv = findViewById(R.id.lv);
        customAdapter cus = new customAdapter(this, al);
        lv.setAdapter(cus);
        onListViewClick();
        btnPlayPause = findViewById(R.id.btnPlayPause);
        this.intent = new Intent(this, broadcastService.class);
        btnNx = findViewById(R.id.btnNx);
        btnPr = findViewById(R.id.btnPr);
        btnRS = findViewById(R.id.btnRS);
        btnNx.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                //ktra play

                if(!play){
                    // Before anything has played, Next just starts the first item.
                    getPos(0);
                }else {
                    // A chosen range is handed to the service again, so the index bounds below
                    // come from SelectAl.
                    if (SelectAbyat)
                        ms.setAl(SelectAl);
                    // Wraps to the first item after the last: with 3 items, position 2 goes to 0.
                    if (position < ms.getAl().size() - 1) {
                        position++;
                        ms.NextSura(position);
                        txtSN.setText(ms.getAl().get(position).Title);
                    } else {
                        position = 0;
                        ms.NextSura(position);

                    }
                }
                // Get Drawable From Drawable Resources
                Drawable d = getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp);
                // Set The Drawable
                btnPlayPause.setBackground(d);
                pausePlay = false;

            }
            });

        btnPr.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                    if(!play){
                        getPos(0);
                    }else{
                        if(SelectAbyat)
                            ms.setAl(SelectAl);
                            // Wraps backwards: from 0 it moves to the last index, size - 1.
                            if(position>0 ){
                                position--;
                               ms.NextSura(position);
                            }else{
                                position = ms.getAl().size()-1;
                                ms.NextSura(position);
                            }

                    }
                // Get Drawable From Drawable Resources
               Drawable d = getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp);
                // Set The Drawable
                btnPlayPause.setBackground(d);
                pausePlay = false;
           }
        });

        btnRS.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Toggles the service's repeat mode and tints the button white while it is on and
                // black while it is off.
                if(!repeat){
                    ms.RepeatSura(true);
                    Drawable d = DrawableCompat.wrap(btnRS.getBackground());
                    DrawableCompat.setTint(d, Color.WHITE);
                    btnRS.setBackground(d);
                    repeat = true;
                }else if(repeat){
                    Drawable d = DrawableCompat.wrap(btnRS.getBackground());
                    DrawableCompat.setTint(d, Color.BLACK);
                    btnRS.setBackground(d);
                    ms.RepeatSura(false);
                    repeat = false;
                }

            }
        });

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // There are three cases. A freshly chosen range starts at its first item and
                // clears SelectAbyat, so later taps pause and resume. If nothing has played yet,
                // item 0 starts. Otherwise pauseReplay toggles the service and the icon flips
                // according to plpa.
                if(SelectAbyat){
                    getPos(0);
                    Drawable d = getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp);
                    // Set The Drawable
                    btnPlayPause.setBackground(d);
                    plpa = true;
                    SelectAbyat =false;
                }else if(!play){
                    getPos(0);
                    Drawable d = getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp);
                    // Set The Drawable
                    btnPlayPause.setBackground(d);
                    plpa = true;
                }else{
                    ms.pauseReplay();

                    if(!plpa){
                        Drawable d = getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp);
                        // Set The Drawable
                        btnPlayPause.setBackground(d);
                        plpa = true;
                    }else{
                        Drawable d = getResources().getDrawable(R.drawable.ic_play_circle_outline_black_24dp);
                        // Set The Drawable
                        btnPlayPause.setBackground(d);
                        plpa= false;
                    }
                }
                play = true;

            }
        });
    }

    /**
     * Reads the asset named by TitleName two lines at a time: the first line becomes Title, the
     * second Title2, and together with audio.get(i) they form item i. Items are added only while i
     * is below audio.size(), so 5 line pairs and 4 IDs give 4 items. The loop stops after the
     * first read whose second line is null. An IOException leaves al as read so far, or null if
     * open itself failed.
     */
    public void fillPlayList(){

        InputStreamReader ir;
        InputStream ip;

        try{
            ip = getAssets().open(TitleName);


            ir = new InputStreamReader(ip);
            BufferedReader br;
            br = new BufferedReader(ir);
            al = new ArrayList<>();
            boolean cond = true;
            int i = -1;
            while (cond){
                i++;
                String s=br.readLine();
                String s2 = br.readLine();
                if(i< audio.size()){
                    al.add(new itemClass(s,s2, audio.get(i)));
                }

              cond = (s2 != null);
            }
            br.close();

        }
        catch (IOException e)
        {

        }

    }


    public void onListViewClick(){
        // A tapped row starts playing at that row's index through getPos.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPos(position);
            }
        });
    }





    /**
     * Hands the service the list that matches the current mode, records the index and asks the
     * service to play it through getPosition, then shows the pause icon. It relies on ms, which is
     * set only after onServiceConnected has run.
     */
    @SuppressLint("NewApi")
    public void getPos(int positon){
        if(SelectAbyat)
            ms.setAl(SelectAl);
        else
            ms.setAl(al);
        position = positon;
        play = true;
        ms.getPosition(positon);
        Drawable d = getResources().getDrawable(R.drawable.ic_pause_circle_outline_black_24dp);
        // Set The Drawable
        btnPlayPause.setBackground(d);
        plpa = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume. Stopping the service here ends playback
        // whenever the screen leaves the foreground.
        unregisterReceiver(broadcastReceiver);
        stopService(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding and starting go together, so the service can outlive the binding until
        // stopService in onPause.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver listens for the action string that the service broadcasts.
        registerReceiver(broadcastReceiver, new IntentFilter(broadcastService.BROADCAST_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Releases the binding made in onStart.
        unbindService(mConnection);
        super.onDestroy();
    }

    private void updateUI(Intent intent) {

        // The service's broadcast carries the current item's name under "suraName".
        txtSN.setText(intent.getStringExtra("suraName"));

    }

    @Override
    public void onBackPressed() {
      // Releases the service's player, then opens a new title screen instead of finishing this
      // one.
      ms.OnRelease();
        Intent i = new Intent(this, Matan_headtitles.class);
        startActivity(i);
    }
}
