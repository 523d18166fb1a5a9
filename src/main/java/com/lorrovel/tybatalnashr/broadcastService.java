/*
 * Plays the audio resources of a list of items one at a time with a MediaPlayer, and broadcasts
 * the current item's titles and play state once a second. Bound clients reach the running instance
 * through LocalBinder and hand it a list with setAl or SelectAbyat. They then start an item with
 * getPosition, which every later item change also goes through. At the end of each item the
 * completion listener picks the next step from the loopTotal and shafelS flags. A second handler
 * replays the stretch between Start and End, and started intents with pause, next, previous and
 * stop actions call the same methods.
 */
package com.lorrovel.tybatalnashr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class broadcastService extends Service {
    private static final String TAG  = "BroadcastService";
    public static final String BROADCAST_ACTION = "com.websmithing.broadcasttest.displayevent";
    private final Handler handler = new Handler();
    /**
     * Millisecond positions in the current item that bound the repeated stretch; both stay 0 until
     * getStart and getEnd record them.
     */
    int End,Start=0;
    int titleNumber,counter;
    int position;
    /**
     * playpause is sent to receivers as the play state; audioFocus records whether audio was
     * playing when focus was lost for a while, so regaining focus resumes only in that case.
     */
    boolean repeat,loopTotal,shafelS,select,selectAbyat,playpause,audioFocus;
    Intent intent;
    ArrayList<Integer> audio;
    ArrayList<itemClass> items;
    /**
     * Kept apart from handler so that removing repeatRunnable never cancels the one-second
     * updates, or the other way round.
     */
    Handler Rhandler;
    private AudioManager audioManager;
    int total;
    private final String ACTION_STOP = "com.lorrovel.tybatalnashr.STOP";
    private final String ACTION_NEXT = "com.example.challenge.shafee2.NEXT";
    private final String ACTION_PREVIOUS = "com.example.challenge.shafee2.PREVIOUS";
    private final String ACTION_PAUSE = "com.example.challenge.shafee2.PAUSE";
    MediaPlayer mediaPlayer;
    /**
     * With neither flag set, the finished item is followed by the next one and the last wraps to
     * the first; with 4 items, index 1 goes to 2 and index 3 goes to 0.
     */
    MediaPlayer.OnCompletionListener mediaCL = new MediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(MediaPlayer mp) {
            if(loopTotal||shafelS){
                if(loopTotal){
                    // loopTotal restarts the same item from the beginning and cancels any pending
                    // stretch repeat, so the whole item loops.
                    mp.seekTo(0);
                    mp.start();
                    Rhandler.removeCallbacks(repeatRunnable);//remove loop
                }
                else if (shafelS){
                    // With shafelS set the index first jumps by 5 and is then adjusted; past the
                    // end it becomes 5, wrapped into the list when it holds 5 or fewer items.
                    position+=5;
                    if(position == items.size()-1){
                        position = 0;
                        getPosition(position);
                    }
                    else if(position <= items.size()-2){
                        position++;
                        getPosition(position);
                    }
                    else if(position > items.size()-1){
                        position = 5 % items.size();
                        getPosition(position);
                    }
                }
                else {
                    OnRelease();
                }
            }
            else {
                if (position == items.size() - 1) {
                    position = 0;
                    getPosition(position);
                } else if (position <= items.size() - 2) {
                    position++;
                    getPosition(position);
                }
            }
        }
    };
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener(){
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if(mediaPlayer.isPlaying()){
                        audioFocus = true;
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                    }
                    else {
                        audioFocus = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if(audioFocus){
                        mediaPlayer.start();
                    }
                    else if (!audioFocus) {
                        mediaPlayer.pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Permanent loss releases the player; the next play creates it afresh through
                    // getPosition.
                    OnRelease();
                    break;
            }
        }
    };
    public broadcastService() {
    }
    private final IBinder mBinder = new LocalBinder();
    public class LocalBinder extends Binder{
        broadcastService getService(){
            return broadcastService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    /**
     * Starts an item. It clears any pending repeat and both stretch flags, releases the old player
     * and stops the updates. Only if audio focus is granted does it create a player from the
     * item's audio resource, start it, store its duration in total, attach the completion listener
     * and resume updates after 1 s. If focus is refused nothing plays and mediaPlayer stays null.
     * The index must lie inside items.
     */
    public void getPosition(int position){
                Rhandler.removeCallbacks(repeatRunnable);
                this.position = position;
                select = false;
                repeat = false;
                OnRelease();
                handler.removeCallbacks(sendUpdatesToUI);
                audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                int result  =  audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
                if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                    mediaPlayer = MediaPlayer.create(getApplicationContext(),items.get(this.position).getAudio());
                    mediaPlayer.start();
                    total = mediaPlayer.getDuration();
                    mediaPlayer.setOnCompletionListener(mediaCL);
                    handler.postDelayed(sendUpdatesToUI,1000);
                }
    }
    /**
     * Does nothing when no player exists. Setting the field to null is what lets pauseReplay tell
     * that it must start item 0 afresh.
     */
    public void OnRelease(){

            if (mediaPlayer!=null){
                mediaPlayer.release();
                mediaPlayer = null;
                audioManager.abandonAudioFocus(audioFocusListener);
                handler.removeCallbacks(sendUpdatesToUI);
            }

    }
    /**
     * Sets the start of the stretch to the current playback position when current is true,
     * otherwise to the start of the item; with true a player must exist.
     */
    public void getStart(boolean current){
        handler.removeCallbacks(sendUpdatesToUI);
        if(current) {
            Start = mediaPlayer.getCurrentPosition();
        }
        else {
            Start = 0;
        }
        handler.postDelayed(sendUpdatesToUI,1000);
    }
    /**
     * Pauses and marks the end of the stretch at the current position. select lets backTAudio
     * later resume from there. The updates stay stopped until a later call posts them again.
     */
    public void getEnd(){
        handler.removeCallbacks(sendUpdatesToUI);
        mediaPlayer.pause();
        End = mediaPlayer.getCurrentPosition();
        select = true;
    }
    /**
     * Schedules the first jump back to Start 3 s from now; repeatRunnable then reposts itself
     * every End-Start ms.
     */
    public void getRepeatD(){
        repeat=true;
        handler.removeCallbacks(sendUpdatesToUI);
        Rhandler.postDelayed(repeatRunnable,3000);
        handler.postDelayed(sendUpdatesToUI,1000);

    }
    /**
     * Acts only after getEnd has set select: it cancels the stretch repeat and plays on from End.
     */
    public void backTAudio(){
        if(select){
            Rhandler.removeCallbacks(repeatRunnable);
            handler.removeCallbacks(sendUpdatesToUI);
            mediaPlayer.seekTo(End);
            mediaPlayer.start();
            handler.postDelayed(sendUpdatesToUI,1000);
        }
    }
    /**
     * Toggles playback, starting item 0 when no player exists. When resuming in repeat mode, the
     * first post is removed right away, so one run stays pending 2 s ahead; it reads Start, which
     * temp has already restored.
     */
    public void pauseReplay(){
        Rhandler.removeCallbacks(repeatRunnable);
        handler.removeCallbacks(sendUpdatesToUI);
        if(mediaPlayer==null){
            getPosition(0);
            playpause = true;
        }
        else {
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                playpause = false;
            }
            else{
                if (repeat){
                    int temp = Start;
                    Start = mediaPlayer.getCurrentPosition();
                    Rhandler.postDelayed(repeatRunnable,2000);
                    Rhandler.removeCallbacks(repeatRunnable);
                    Start = temp;
                    Rhandler.postDelayed(repeatRunnable,2000);
                }
                mediaPlayer.start();
                playpause = true;
            }
            handler.postDelayed(sendUpdatesToUI,1000);
        }
    }

    /**
     * Read by the completion listener only when an item finishes, so changing it does not affect
     * the item now playing.
     */
    public void RepeatSura(boolean rep){
        loopTotal = rep;
    }
    public void shafelSura(boolean shafel){shafelS = shafel;}
    /**
     * Jumps back to Start and reposts after End-Start ms, e.g. Start 4000 and End 9000 repeat
     * every 5000 ms; an End not after Start plays on from Start once, without a repost.
     */
    final Runnable repeatRunnable = new Runnable(){
        @Override
        public void run() {
            mediaPlayer.pause();
            mediaPlayer.seekTo(Start);
            mediaPlayer.start();
            if (End > Start) Rhandler.postDelayed(repeatRunnable,End-Start);
        }
    };

    public void NextSura(int position){
        getPosition(position);
    }

    /**
     * Keeps the caller's list itself, so changes the caller makes to it later are seen here.
     */
    public void setAl(ArrayList<itemClass> items){
        this.items = items;

    }
    public ArrayList<itemClass> getAl(){
        return items;
    }
    public int getTitleNumber(){
        return titleNumber;
    }
    public void setTitleNumber(int titleNumber){
        this.titleNumber = titleNumber;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // One intent is built here and reused by every update; each broadcast overwrites its
        // extras.
        intent = new Intent(BROADCAST_ACTION);
        Rhandler = new Handler();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When the system restarts this sticky service the intent is null and is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(ACTION_PAUSE)) {
                    // The pause action pauses the current item, or resumes it when paused.
                    pauseReplay();
                } else if (action.equals(ACTION_NEXT)) {
                    // Next wraps from the last item to the first and previous wraps from the first
                    // to the last; with 5 items, 4 goes to 0 and 0 goes to 4.
                    getPosition(position == items.size() - 1 ? 0 : position + 1);
                } else if (action.equals(ACTION_PREVIOUS)) {
                    getPosition(position > 0 ? position - 1 : items.size() - 1);
                } else if (action.equals(ACTION_STOP)) {
                    OnRelease();
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Reposts itself every 1000 ms until removed; callers remove it before posting, so only one
     * chain of updates runs.
     */
    private Runnable sendUpdatesToUI = new Runnable(){
        public void run() {
            DisplayLoggingInfo();
            handler.postDelayed(this,1000);
        }
    };

    private void setupHandler() {
        handler.removeCallbacks(sendUpdatesToUI);
        handler.postDelayed(sendUpdatesToUI, 1000); // 1 second
    }
    private void DisplayLoggingInfo() {
        Log.d(TAG, "entered DisplayLoggingInfo");

        // Both titles are joined with a newline; items must be set and position must lie inside
        // it.
        intent.putExtra("suraName", items.get(position).getTitle() + "\n" + items.get(position).getTitle2());
        intent.putExtra("playPause",playpause);

        sendBroadcast(intent);
    }
    public void SelectAbyat(boolean selected,ArrayList<itemClass>Ayat){
        selectAbyat = selected;
        // Replaces the list and points position at its first item, so it stays inside the new list.
        items = Ayat;
        position = 0;
    }
    @Override
    public void onDestroy() {
        // Both callbacks are cancelled before release so no queued runnable reaches the released
        // player.
        handler.removeCallbacks(sendUpdatesToUI);
        Rhandler.removeCallbacks(repeatRunnable);
        OnRelease();
        super.onDestroy();
    }
}
