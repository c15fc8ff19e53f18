/*
 * Holds one daily sentence as plain strings, each null until its setter runs. It is Serializable,
 * so a whole ArrayList of these can travel in an Intent extra to DSViewPagerActivity.
 */
package com.velberia.voa.bean;

import java.io.Serializable;

public class DailySentenceBean implements Serializable {

    /**
     * A URL or path; its last slash-separated segment names the cached picture file that
     * DSViewPagerActivity and Util.getUrlimg use.
     */
    private String picture;
    private String content;
    private String sid;
    private String tts;
    private String translation;
    private String note;
    /**
     * The sentence's date in yyyy-MM-dd form, which the cache tests compare with Util.getDate(0)
     * for today.
     */
    private String title;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
