package com.lorvirio.alarmmobile.android.feature.water.presenter;

import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterFeatureCardAdapterDelegate;
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterUsageFeatureCardAdapterDelegate;
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterValveFeatureCardAdapterDelegate;
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2Client;
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterV2View;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * The water screen's presenter also serves the feature cards: the card list and the sensors card,
 * the valve cards, and (through its usage delegate) the water usage cards.
 */
public interface WaterV2Presenter extends AlarmPresenter<WaterV2View, WaterV2Client>, WaterFeatureCardAdapterDelegate,
        WaterValveFeatureCardAdapterDelegate {

    WaterUsageFeatureCardAdapterDelegate getWaterUsageDelegate();
}
