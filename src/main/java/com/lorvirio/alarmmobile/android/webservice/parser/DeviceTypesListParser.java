package com.lorvirio.alarmmobile.android.webservice.parser;

/**
 * Parses the device types ("dti" elements) listed inside a device element.
 */
public class DeviceTypesListParser extends IntegerListParser
{
    public DeviceTypesListParser()
    {
        super("dti");
    }
}
