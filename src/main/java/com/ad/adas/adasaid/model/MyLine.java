package com.ad.adas.adasaid.model;

/**
 * A line between two points of the camera picture.
 */
public class MyLine {
    private Point startPoint;
    private Point endPoint;

    public MyLine(Point startPoint, Point endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }
}
