package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.PanicTypeEnum;
import java.io.Serializable;

/**
 * A panic button the panel offers: its class (sent back when the panic is started), its type and
 * its description.
 */
public class PanicItem implements Serializable
{
    private int mPanicClassId;
    private String mPanicDescription;
    private PanicTypeEnum mPanicTypeEnum = PanicTypeEnum.POLICE;

    public int getPanicClassId()
    {
        return mPanicClassId;
    }

    public void setPanicClassId(int panicClassId)
    {
        mPanicClassId = panicClassId;
    }

    public String getPanicDescription()
    {
        return mPanicDescription;
    }

    public void setPanicDescription(String panicDescription)
    {
        mPanicDescription = panicDescription;
    }

    public PanicTypeEnum getPanicTypeEnum()
    {
        return mPanicTypeEnum;
    }

    public void setPanicTypeEnum(PanicTypeEnum panicTypeEnum)
    {
        mPanicTypeEnum = panicTypeEnum;
    }

}
