package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.BaseMessageItem;

/**
 * An offer of an upgrade to show on the dashboard: its texts and, from the raw bytes after the
 * XML, its image.
 */
public class GetUpsellOfferDetailsResponse extends BaseResponse
{
    private BaseMessageItem mUpsellOfferItem;

    public BaseMessageItem getUpsellOfferItem()
    {
        return mUpsellOfferItem;
    }

    public void setUpsellOfferItem(BaseMessageItem upsellOfferItem)
    {
        mUpsellOfferItem = upsellOfferItem;
    }

}
