/*
 * Builder variant whose light rows open a color options screen from the light glyph when the light
 * supports color control. A glyph click loads that light into the LightManager singleton, creates
 * the options fragment with its arguments and asks the request sender to show it. Each updateUI
 * call clears LightManager after laying out the rows.
 */
package com.lorvirio.alarmmobile.android.feature.lights.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItemWrapper;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.fragment.LightColorOptionsFragment;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class CardLightRowBuilder extends BasicLightRowBuilder {

    @Override
    protected LightViewItem buildLightViewItem(LinearLayout lightListView,
                                               LightRequestSender requester,
                                               Context context,
                                               final LightItem item,
                                               int customerId,
                                               final boolean canSendCommand) {


        LightViewItem viewElement = new LightViewItem(requester, context, item, customerId, canSendCommand);

        // Only color-capable lights get a clickable glyph frame; other rows keep the plain glyph.
        if(item.supportsColorControl()){
            View row = viewElement.getRow();
            View lightGlyph = row.findViewById(R.id.light_row_light_glyph_frame);
            // With commands disallowed, the frame is disabled, so its click listener does not
            // fire.
            lightGlyph.setEnabled(canSendCommand);

            lightGlyph.setOnClickListener(v -> executeColorButtonClick(item, canSendCommand, requester));
        }

        return viewElement;
    }

    private void executeColorButtonClick(LightItem item, boolean canSendCommand, LightRequestSender requester) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_CAN_SEND_COMMAND", canSendCommand);
        // The location argument is always the fixed value "Dashboard" for rows built here.
        args.putString("EXTRA_LOCATION", "Dashboard");

        LightManager.getInstance();
        // Clearing before init leaves LightManager holding only this item when the fragment opens.
        LightManager.clear();
        LightManager.getInstance().init(item);

        LightColorOptionsFragment colorOptionsFragment = new LightColorOptionsFragment();
        colorOptionsFragment.setArguments(args);
        requester.startNewColorFragment(colorOptionsFragment);
    }

    @Override
    public void updateUI(LinearLayout lightListView, ArrayList<LightViewItemWrapper> lightViewItems, Context context){
        super.updateUI(lightListView, lightViewItems, context);

        // Clears LightManager after every rebuild, so no light loaded by an earlier glyph click
        // stays there once the list is redrawn.
        LightManager.getInstance();
        LightManager.clear();
    }

}
