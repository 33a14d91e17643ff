/*
 * Plain holder that pairs a row's title text with an int image resource; until they are set, these
 * are null and 0.
 */
package com.ixrania.croputils.Bean;

/**
 * One row of the mode list.
 */
public class ItemBean {
    private String title;
    private int imageRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
