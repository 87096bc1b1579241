package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart's chart entry (the library is not served here): one value. */
public class Entry {
    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
