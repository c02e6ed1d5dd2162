package com.lorvirio.alarmmobile.android.util;

/**
 * Three mutable floats in left, middle, right order, all 0 until set.
 */
public class FloatTriplet {

    private float mLeft;
    private float mMiddle;
    private float mRight;

    public void setValues(float left, float middle, float right) {
        mLeft = left;
        mMiddle = middle;
        mRight = right;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getMiddle() {
        return mMiddle;
    }

    public float getRight() {
        return mRight;
    }
}
