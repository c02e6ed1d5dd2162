/*
 * Maps int camera type ids to camera types and picks the command-response parser for each type. An
 * unknown id falls back to ADC, and a type without its own parser gets the Vivotek parser; both
 * cases log an error.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ChiconyCommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.CommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.LiteOnCommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SercommCommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SkybellCommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.VivotekCommandResponseParser;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Map;

public enum CameraTypeEnum {
    ADC(0), // Vivotek
    PANASONIC(1),
    SKYBELL(2),
    LG(3),
    HIKVISION(4),
    LITEON(5),
    SAMSUNG(6),
    SERCOMM(7),
    /**
     * Type id 8 is unused, so CHICONY's id 9 differs from its ordinal 8. Code that parcels by
     * ordinal and code that looks up by id must not be mixed.
     */
    CHICONY(9);

    private final int value;

    CameraTypeEnum(int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant in order; an unknown id such as 8 is logged and returns ADC, so callers
     * never receive null.
     */
    public static CameraTypeEnum fromTypeId(int typeId) {
        for (CameraTypeEnum cte : CameraTypeEnum.values()) {
            if (cte.getValue() == typeId) {
                return cte;
            }
        }
        BaseLogger.e("Unknown camera type id: " + typeId);
        return ADC;
    }

    /**
     * Only the SKYBELL parser is built without the encryption maps.
     */
    public CommandResponseParser getCommandResponseParser(Map<String, WirelessEncryptionProperties> wirelessEncryptionPropertiesMap, Map<String, WirelessEncryptionAlgorithmProperties> wirelessEncryptionAlgorithmsMap) {
        switch (this) {
            case ADC:
                return new VivotekCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmsMap);
            case SKYBELL:
                return new SkybellCommandResponseParser();
            case SERCOMM:
                return new SercommCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmsMap);
            case LITEON:
                return new LiteOnCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmsMap);
            case CHICONY:
                return new ChiconyCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmsMap);
            // These four types are logged as unknown and get the same Vivotek parser as ADC.
            case PANASONIC:
            case LG:
            case HIKVISION:
            case SAMSUNG:
            default:
                BaseLogger.e("unknown camera type: " + toString());
                return new VivotekCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmsMap);
        }
    }
}
