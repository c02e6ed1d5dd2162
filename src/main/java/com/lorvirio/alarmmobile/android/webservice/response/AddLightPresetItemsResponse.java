package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to adding a light preset.
 */
public class AddLightPresetItemsResponse extends BaseResponse
{
}
