/*
 * A mutable holder for a placement id and its width and height. The fields stay null and 0 until
 * the setters run.
 */
package com.pelderix.ads;

/**
 * The placement id and creative size sent with each campaign and load-result request.
 */
public class PlacementInfo {
    private String placementId;
    private int width;
    private int height;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // A null placement id is printed as the text null instead of throwing.
        return "PlacementInfo{placementId=" + placementId + ", width=" + width + ", height=" + height + "}";
    }
}
