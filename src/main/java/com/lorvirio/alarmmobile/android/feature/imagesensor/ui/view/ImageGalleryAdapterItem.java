package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

/**
 * One picture of the image sensor gallery, labelled with the date and time it was taken.
 */
public class ImageGalleryAdapterItem extends BaseEventHistoryAdapterItem {

    public ImageGalleryAdapterItem(EventHistoryItem eventHistoryItem) {
        super(eventHistoryItem, StringUtils.getImageSensorGalleryDateFormatted(
                AlarmMobile.getApplicationInstance().getContext(),
                eventHistoryItem.getEventDateParsed().getTime()));
    }
}
