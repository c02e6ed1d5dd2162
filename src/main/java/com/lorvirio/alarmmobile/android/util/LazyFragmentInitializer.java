/*
 * An Executable that turns a Bundle into a Fragment. It builds the fragment only when exec is
 * called, through an inner Executable that forwards the bundle to the subclass's newFragment.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class LazyFragmentInitializer extends Executable<Bundle, Fragment> {

    private Executable<Bundle, Fragment> mFragmentInitializer =
            new Executable<Bundle, Fragment>() {
                @Override
                public Fragment exec(Bundle arg) {
                    return newFragment(arg);
                }
            };

    public abstract Fragment newFragment(Bundle arguments);

    @Override
    public Fragment exec(Bundle args) {
        return mFragmentInitializer.exec(args);
    }
}
