package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to sending the user's feedback by email.
 */
public class FeedBackEmailResponse extends BaseResponse
{
}
