/*
 * Holds one field of a locker item: a numeric id and type, the field's name, and its value kept as
 * text whatever the field type is.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * One field (such as manufacturer or model) of an item in the digital locker.
 */
public class DigitalLockerFieldItem
{
    private int mFieldId;
    private String mFieldName;
    private int mFieldType;
    private String mValue;

    public int getFieldId()
    {
        return mFieldId;
    }

    public void setFieldId(int fieldId)
    {
        mFieldId = fieldId;
    }

    public String getFieldName()
    {
        return mFieldName;
    }

    public void setFieldName(String fieldName)
    {
        mFieldName = fieldName;
    }

    public int getFieldType()
    {
        return mFieldType;
    }

    public void setFieldType(int fieldType)
    {
        mFieldType = fieldType;
    }

    public String getValue()
    {
        return mValue;
    }

    /**
     * Stored as given, with no check against the field type; a null value stays null.
     */
    public void setValue(String value)
    {
        mValue = value;
    }

}
