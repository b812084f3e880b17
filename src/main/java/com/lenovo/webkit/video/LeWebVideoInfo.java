/*
 * Mutable holder for a video's scale, volume, speed label and play flag. The no-argument
 * constructor sets 1.0, 1.0, "1.0x" and playing. The one- and two-argument constructors start from
 * these defaults and override volume, then speed, while the four-argument one sets every field.
 */
package com.lenovo.webkit.video;

public class LeWebVideoInfo {

    public float scale;
    public float voice;
    public String speed;
    public boolean isPlay;

    public LeWebVideoInfo(){
        scale = 1.0f;
        voice = 1.0f;
        speed = "1.0x";
        isPlay = true;
    }

    public LeWebVideoInfo(float voice) {
        this();
        this.voice = voice;
    }

    public LeWebVideoInfo(float voice, String speed) {
        this();
        this.voice = voice;
        this.speed = speed;
    }

    public LeWebVideoInfo(float scale, float voice, String speed, boolean isPlay) {
        this.scale = scale;
        this.voice = voice;
        this.speed = speed;
        this.isPlay = isPlay;
    }
}
