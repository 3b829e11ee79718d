/*
 * Holds one frame's face placement, which drawFace reads to position, scale, rotate and fade a
 * face bitmap.
 */
package com.garlanex;

/**
 * The face's place on one frame of a theme: centre, size and rotation, read from a track line
 * "f x y size rotate". alpha is a percentage (100 opaque).
 */
public class FaceData {
    public float pos_x;
    public float pos_y;
    public float size;
    public float rotate;
    /**
     * Defaults to opaque; drawFace applies it only for the newer preview.
     */
    public float alpha = 100;

    public FaceData(float x, float y, float size, float rotate) {
        this.pos_x = x;
        this.pos_y = y;
        this.size = size;
        this.rotate = rotate;
    }
}
