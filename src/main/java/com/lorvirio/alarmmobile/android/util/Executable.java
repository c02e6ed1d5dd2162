package com.lorvirio.alarmmobile.android.util;

import java.io.Serializable;

/**
 * A deferred piece of work that takes an argument and gives a result. Serializable, so it can
 * travel in an Intent or Bundle to the screen that runs it.
 */
public abstract class Executable<A, R> implements Serializable {

    public abstract R exec(A arg);
}
