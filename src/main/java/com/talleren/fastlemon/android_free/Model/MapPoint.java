package com.talleren.fastlemon.android_free.Model;

/**
 * A point on the map artwork. MainActivity reads the latest point as MapPoint.x / MapPoint.y, so
 * each new point replaces the static coordinates.
 */
public class MapPoint {

    public static float x;
    public static float y;

    public MapPoint(float x, float y) {
        MapPoint.x = x;
        MapPoint.y = y;
    }
}
