/*
 * Holds one list entry: two display titles with an audio resource id, or a from/to pair read
 * through getBf and getBt. Each constructor sets only its own fields, leaving the rest null or
 * zero.
 */
package com.lorrovel.tybatalnashr;

public class itemClass {

    String Title;
    String Title2;
    int Audio,fromAyah,toAyah;
    public itemClass(String title,String title2,int audio){
        this.Title = title;
        this.Title2 = title2;
        this.Audio = audio;
    }
    public itemClass(String title){
        this.Title = title;
    }
    public itemClass(int s, int e){
        fromAyah = s;
        toAyah = e;
    }
    public String getTitle(){ return Title;}
    public String getTitle2(){ return Title2;}
    public int getAudio(){ return Audio;}
    public int getBf(){ return fromAyah;}
    public int getBt(){ return toAyah;}

}
