/*
 * Fills a LinearLayout with rows for the direct children of one light group. It looks the group up
 * by id in the lights response, builds a group row for each subgroup and then a light row for each
 * light, and replaces the layout's contents with them. Subclasses choose the concrete row types by
 * overriding the two protected factory methods, and can extend updateUI.
 */
package com.lorvirio.alarmmobile.android.feature.lights.util;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightRequestSender;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.BaseLightGroupViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.CardLightGroupViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItem;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItemWrapper;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

import java.util.ArrayList;

public class BasicLightRowBuilder {

    /**
     * Returns the number of rows built. For example, a group with 2 subgroup ids and 3 light ids
     * gives 5 rows, and the layout ends up with 10 children.
     */
    public int buildLightsList(LinearLayout lightListView,
                               int lightGroupId,
                               GetLightsListResponse lightList,
                               LightRequestSender requester,
                               Context context,
                               int customerId,
                               boolean canSendCommand) {

        ArrayList<LightViewItemWrapper> lightViewItems = new ArrayList<>();

        // A null view or response skips all work and returns 0, leaving the layout untouched.
        if (lightListView != null && lightList != null) {
            LightGroupItem lightGroupItem = lightList.getLightGroupItemFromId(lightGroupId);

            // A missing group, or one whose light and subgroup id lists are both null or empty,
            // returns 0 without clearing the layout, so its previous rows stay visible.
            if (lightGroupItem == null
                    || (ListUtils.isNullOrEmpty(lightGroupItem.getLightIds()) && ListUtils.isNullOrEmpty(lightGroupItem.getLightGroupIds()))) {
                return lightViewItems.size();
            } else {
                ArrayList<LightItem> lightItems = lightList.getLightsFromIds(lightGroupItem.getLightIds());
                ArrayList<LightGroupItem> lightGroupItems = lightList.getLightGroupsFromIds(lightGroupItem.getLightGroupIds());
                // Subgroup rows are added before light rows, and updateUI keeps that order on
                // screen.
                for (LightGroupItem subLightGroupItem : lightGroupItems) {
                    lightViewItems.add(buildLightGroupViewItem(lightListView, requester, context, subLightGroupItem, customerId, canSendCommand));
                }
                for (LightItem item : lightItems) {
                    lightViewItems.add(buildLightViewItem(lightListView, requester, context, item, customerId, canSendCommand));
                }
                updateUI(lightListView, lightViewItems, context);
            }
        }

        return lightViewItems.size();
    }

    /**
     * Default group row type, built with the same sender, customer id and command permission as
     * the light rows.
     */
    protected BaseLightGroupViewItem buildLightGroupViewItem(LinearLayout lightListView,
                                                             LightRequestSender requester,
                                                             Context context,
                                                             LightGroupItem lightGroupItem,
                                                             int customerId,
                                                             boolean canSendCommand) {
        return new CardLightGroupViewItem(requester, context, lightListView, lightGroupItem, customerId, canSendCommand);
    }

    public void updateUI(LinearLayout lightListView,
                         ArrayList<LightViewItemWrapper> lightViewItems,
                         Context context) {
        // Clearing first means that rebuilding the same layout does not duplicate rows.
        lightListView.removeAllViews();

        for (LightViewItemWrapper item : lightViewItems) {
            lightListView.addView(item.getRow());
            // A divider follows every row, including the last one.
            lightListView.addView(ViewUtils.createDivider(context));
        }
    }

    protected LightViewItem buildLightViewItem(LinearLayout lightListView,
                                               LightRequestSender requester,
                                               Context context,
                                               LightItem item,
                                               int customerId,
                                               boolean canSendCommand) {
        throw null;
    }
}
