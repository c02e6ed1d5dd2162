package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to reordering the action sets (scenes).
 */
public class ReorderActionSetsResponse extends BaseResponse
{
}
