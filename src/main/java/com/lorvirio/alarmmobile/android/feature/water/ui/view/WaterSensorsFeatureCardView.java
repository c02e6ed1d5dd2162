package com.lorvirio.alarmmobile.android.feature.water.ui.view;

import com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.FeatureCardView;
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem;

import java.util.List;

/**
 * The feature card listing the water sensors and sump pumps. The title and rows are only set; the
 * default getters exist so they read as properties.
 */
public interface WaterSensorsFeatureCardView extends FeatureCardView {

    void setCardTitle(String text);

    default String getCardTitle() {
        return "";
    }

    void setItems(List<WaterDeviceListAdapterItem> items);

    default List<WaterDeviceListAdapterItem> getItems() {
        return null;
    }

    void showSumpPumpHelpButton();

    void hideSumpPumpHelpButton();
}
