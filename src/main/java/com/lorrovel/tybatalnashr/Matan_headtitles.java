/*
 * Shows a list of group titles read from the ht.txt asset and opens the TybatNashr player for the
 * tapped group. List position i is paired with entry i of a fixed table of numeric ranges, so line
 * i of ht.txt and range i describe the same group. On a tap, each number in the range is turned
 * into a raw resource ID by looking up a field named "b" plus the number through reflection on
 * R.raw. Those IDs, the range ends, the title and an asset name built from the position are then
 * passed to the player as intent extras.
 */
package com.lorrovel.tybatalnashr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class Matan_headtitles extends AppCompatActivity {

    /**
     * Titles shown in the list, one per ht.txt line, indexed by the same position as ft.
     */
    ArrayList<itemClass> al;
    Intent intent;
    TextView txtTitle;
    /**
     * Range table filled by fillFT; entry i holds the first and last number for list position i.
     */
    ArrayList<itemClass> ft;
    /**
     * Resource IDs gathered by getRawFiles for the tapped group.
     */
    ArrayList<Integer> audio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matan_headtitles);
        fillFT();
        txtTitle = findViewById(R.id.txtActivityTitle);
        // fillHeadTitles creates al, so it must run before the adapter is built; an asset that
        // cannot be opened leaves al empty rather than null.
        fillHeadTitles();
        customAdapter cus = new customAdapter(this, al);
        ListView lv = findViewById(R.id.lv);
        lv.setAdapter(cus);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh list on every tap keeps IDs from an earlier tap out of this one, because
                // getRawFiles only appends to the field.
                audio = new ArrayList<>();

                intent = new Intent(Matan_headtitles.this, TybatNashr.class);
                intent.putExtra("title1", al.get(position).Title);
                getRawFiles(ft.get(position).getBf(), ft.get(position).getBt());
                // The asset name is the 1-based position, so the third row opens "3.txt".
                intent.putExtra("tagweed", String.valueOf(position + 1)+ ".txt");
                intent.putExtra("bf", ft.get(position).getBf());
                intent.putExtra("bt", ft.get(position).getBt());
                intent.putIntegerArrayListExtra("audio", audio);
                startActivity(intent);
            }
        });



   }


    public void sendDataToSh1(int position)
    {
    }

    /**
     * Holds 64 consecutive, non-overlapping ranges that together cover 1 to 1015, each starting
     * one past the previous end. Their order must match the line order of ht.txt, because a tap
     * uses the same index in both lists.
     */
    public void fillFT() {
        ft = new ArrayList<>();
        ft.add(new itemClass(1, 102));
        ft.add(new itemClass(103, 106));
        ft.add(new itemClass(107, 111));
        ft.add(new itemClass(112, 121));
        ft.add(new itemClass(122, 150));
        ft.add(new itemClass(151, 161));
        ft.add(new itemClass(162, 174));
        ft.add(new itemClass(175, 196));
        ft.add(new itemClass(197, 202));
        ft.add(new itemClass(203, 228));
        ft.add(new itemClass(229, 234));
        ft.add(new itemClass(235, 239));
        ft.add(new itemClass(240, 253));
        ft.add(new itemClass(254, 255));
        ft.add(new itemClass(256, 258));
        ft.add(new itemClass(259, 261));
        ft.add(new itemClass(262, 264));
        ft.add(new itemClass(265, 272));
        ft.add(new itemClass(273, 277));
        ft.add(new itemClass(278, 326));
        ft.add(new itemClass(327, 330));
        ft.add(new itemClass(331, 345));
        ft.add(new itemClass(346, 350));
        ft.add(new itemClass(351, 356));
        ft.add(new itemClass(357, 373));
        ft.add(new itemClass(374, 403));
        ft.add(new itemClass(404, 424));
        ft.add(new itemClass(425, 432));
        ft.add(new itemClass(433, 521));
        ft.add(new itemClass(522, 551));
        ft.add(new itemClass(552, 576));
        ft.add(new itemClass(577, 589));
        ft.add(new itemClass(590, 627));
        ft.add(new itemClass(628, 655));
        ft.add(new itemClass(656, 665));
        ft.add(new itemClass(666, 676));
        ft.add(new itemClass(677, 686));
        ft.add(new itemClass(687, 698));
        ft.add(new itemClass(699, 707));
        ft.add(new itemClass(708, 719));
        ft.add(new itemClass(720, 727));
        ft.add(new itemClass(728, 741));
        ft.add(new itemClass(742, 760));
        ft.add(new itemClass(761, 768));
        ft.add(new itemClass(769, 784));
        ft.add(new itemClass(785, 791));
        ft.add(new itemClass(792, 808));
        ft.add(new itemClass(809, 823));
        ft.add(new itemClass(824, 841));
        ft.add(new itemClass(842, 848));
        ft.add(new itemClass(849, 872));
        ft.add(new itemClass(873, 881));
        ft.add(new itemClass(882, 886));
        ft.add(new itemClass(887, 917));
        ft.add(new itemClass(918, 926));
        ft.add(new itemClass(927, 935));
        ft.add(new itemClass(936, 939));
        ft.add(new itemClass(940, 953));
        ft.add(new itemClass(954, 970));
        ft.add(new itemClass(971, 978));
        ft.add(new itemClass(979, 985));
        ft.add(new itemClass(986, 994));
        ft.add(new itemClass(995, 999));
        ft.add(new itemClass(1000, 1015));

    }

       public void fillHeadTitles(){
        InputStreamReader ir;
        InputStream ip;
           // The file is read until end of stream; every line of it becomes one item.
           al = new ArrayList<>();
        // al is created before the try, so when open or readLine throws, the catch keeps whatever
        // lines were read so far and the list still gets a non-null list.
        try{
            ip = getAssets().open("ht.txt");


            ir = new InputStreamReader(ip);
            BufferedReader br;
            br = new BufferedReader(ir);
                boolean cond = true;
                while (cond)
                {
                    String s=br.readLine();
                    if (s != null) al.add(new itemClass(s));
                    cond = (s != null);
                }
                br.close();



            }
        catch (IOException e)
        {

        }
    }

    /**
     * Walks the numbers from..to inclusive and, for each one, scans every public field of R.raw
     * for a name equal to "b" plus the number, appending that static int (the resource ID, read
     * with getInt(null)) to audio. For from 103 and to 106 it looks up b103, b104, b105 and b106
     * in that order. A number without a matching resource adds nothing, so audio can be shorter
     * than the range. The caller must create the audio list first.
     */
    public void getRawFiles(int from, int to){
        Field[] fields;
        fields = R.raw.class.getFields();
        for(int i = from; i<to+1; i++){
            for(Field f : fields){
                try{
                    if(f.getName().contentEquals("b" + from) && from<to+1){
                        audio.add(f.getInt(null));
                    }
                }catch (IllegalArgumentException e){

                } catch (IllegalAccessException e) {

                }
            }
           from ++;
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }
}
