/*
 * HTTP request methods keyed by stored int codes.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

public enum RequestTypeEnum {
    GET(0),
    POST(1),
    PUT(2);

    private final  int value;

    RequestTypeEnum(int newValue) { value = newValue; }

    public int getValue(){
        return value;
    }

    /**
     * Returns the method whose code matches; an unknown code such as 7 is logged as an error and
     * treated as GET.
     */
    public static RequestTypeEnum fromTypeId(int typeId){
        for(RequestTypeEnum rte: RequestTypeEnum.values()){
            if (rte.getValue() == typeId)
                return rte;
        }
        BaseLogger.e("Unknown RequestTypeEnum: " + typeId);
        return GET;
    }
}
