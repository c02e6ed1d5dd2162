package com.lorvirio.alarmmobile.android.feature.water.ui.view;

import com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.FeatureCardView;
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable;

/**
 * The feature card of one water valve, with its overlay for choosing open or closed. The title
 * and device are only set; the default getters exist so they read as properties.
 */
public interface WaterValveFeatureCardView extends FeatureCardView {

    void setCardTitle(String text);

    default String getCardTitle() {
        return "";
    }

    void setItem(WaterMeterValvePresentable presentable);

    default WaterMeterValvePresentable getItem() {
        return null;
    }

    void showProgressIndicator();

    void showOverlay(String waterValveName, int descriptionColor, int backgroundColor);

    void hideOverlay();
}
