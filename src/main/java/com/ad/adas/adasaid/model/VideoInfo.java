package com.ad.adas.adasaid.model;

/**
 * A video (type 0, at path) or a picture (type 1, at image_path) in the app's own folder.
 */
public class VideoInfo {
    private int type;
    private String path;
    private String image_path;
    private String lastModified;

    public VideoInfo(int type, String path, String image_path, String lastModified) {
        this.type = type;
        this.path = path;
        this.image_path = image_path;
        this.lastModified = lastModified;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getLastModified() {
        return lastModified;
    }
}
