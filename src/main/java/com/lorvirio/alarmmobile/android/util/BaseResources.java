package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

/**
 * Base for resource sets that read localized strings from a context.
 */
public abstract class BaseResources {

    private final Context mContext;

    public BaseResources(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getString(int resId) {
        return mContext.getString(resId);
    }
}
