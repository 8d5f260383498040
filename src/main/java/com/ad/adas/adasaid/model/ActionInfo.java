/*
 * Plain holder of four strings for an action: images, title, name and share image. They are set
 * through the four-argument constructor or the setters; the no-argument constructor leaves all
 * four null.
 */
package com.ad.adas.adasaid.model;

public class ActionInfo {


    private  String  actionImages;
    private  String  actionTitles;
    private String    actionNames;
    private String  shareImages;

public ActionInfo(){}
    /**
     * The fourth argument, shareImage, is stored in the shareImages field.
     */
    public ActionInfo(String actionImages, String actionTitles, String actionNames,String shareImage) {
        this.actionImages = actionImages;
        this.actionTitles = actionTitles;
        this.actionNames = actionNames;
        this.shareImages = shareImage;
    }

    public String getShareImages() {
        return shareImages;
    }

    public void setShareImages(String shareImages) {
        this.shareImages = shareImages;
    }

    public String getActionImages() {
        return actionImages;
    }

    public void setActionImages(String actionImages) {
        this.actionImages = actionImages;
    }

    public String getActionTitles() {
        return actionTitles;
    }

    public void setActionTitles(String actionTitles) {
        this.actionTitles = actionTitles;
    }

    public String getActionNames() {
        return actionNames;
    }

    public void setActionNames(String actionNames) {
        this.actionNames = actionNames;
    }
}
