package com.ad.adas.adasaid.model;

/**
 * One acceptance picture: its name on the device and the local file it was saved to.
 */
public class FaceRegInfo {
    private String imageUrl;
    private String imagePath;

    public FaceRegInfo() {
    }

    public FaceRegInfo(String imageUrl, String imagePath) {
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }
}
