/*
 * Holds two values of independent types that can be replaced later; setFirstAndSecond, which the
 * constructor also uses, always assigns both together.
 */
package com.lorvirio.alarmmobile.android.util.collection;

public class AdcMutableTuple<X, Y> {

    private X first;
    private Y second;

    public AdcMutableTuple(X first, Y second) {
        setFirstAndSecond(first, second);
    }

    public X getFirst() {
        return first;
    }

    public Y getSecond() {
        return second;
    }

    public void setFirstAndSecond(X x, Y y) {
        first = x;
        second = y;
    }
}
