package com.lorvirio.alarmmobile.android.feature.msa.businessobject;

import android.os.Bundle;

/**
 * Told when a switch to another system has finished, with the permissions of the new system in
 * place, or when it failed.
 */
public interface SystemChangedListener {

    /**
     * @param extraData the extra data the switch was started with
     */
    void onSystemChanged(Bundle extraData);

    void onError();
}
