/*
 * Holds a share target's title and icon resource id, fixed by the constructor and afterwards only
 * read.
 */
package com.ad.adas.adasaid.model;

/**
 * A share target: its title and icon.
 */
public class Myshale {
    private String title;
    private int image_res;

    public Myshale(String title, int image_res) {
        this.title = title;
        this.image_res = image_res;
    }

    public String getTitle() {
        return title;
    }

    public int getImage_res() {
        return image_res;
    }
}
