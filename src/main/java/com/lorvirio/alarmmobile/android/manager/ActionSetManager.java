package com.lorvirio.alarmmobile.android.manager;

import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;

/**
 * Holds the scene (action set) being created or edited, shared by the screens of the scene editor,
 * and whether any of them changed it.
 */
public final class ActionSetManager {

    private static ActionSetManager sInstance;

    private ActionSet mActionSet;
    private boolean mHasSavedChanges;

    private ActionSetManager() {
    }

    public static synchronized ActionSetManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActionSetManager();
        }
        return sInstance;
    }

    /**
     * Drops the scene being edited; the next getInstance starts empty.
     */
    public static synchronized void clear() {
        sInstance = null;
    }

    public void init(ActionSet actionSet) {
        mActionSet = actionSet;
    }

    public ActionSet getActionSet() {
        return mActionSet;
    }

    public boolean hasSavedChanges() {
        return mHasSavedChanges;
    }

    public void setHasSavedChanges(boolean hasSavedChanges) {
        mHasSavedChanges = hasSavedChanges;
    }
}
