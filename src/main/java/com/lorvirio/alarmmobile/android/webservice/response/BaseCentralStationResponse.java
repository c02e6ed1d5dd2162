package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Base of the responses about the central station's data for the customer (contacts, location
 * phone numbers, verbal passcode). Whether the central station took a change, and its message when
 * it did not, come in the common success flag and error message.
 */
public class BaseCentralStationResponse extends BaseResponse
{
}
