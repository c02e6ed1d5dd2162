/*
 * Shades client contract: one call sends a batch of single-shade commands tagged with their
 * origin, the other requests the shade list.
 */
package com.lorvirio.alarmmobile.android.feature.shades.client;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

public interface ShadesClient extends AlarmClient {

    void doOpenCloseShades(ArrayList<SingleShadeCommand> commands, String comingFrom);

    void getShadesList();
}
