package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class GsonUtils {

    /**
     * Helper method to deserialize a serialized json object field.
     * @param gson The gson instance used to deserialize.
     * @param parser A Json parser.
     * @param serializedValue The serialized value that will be deserialized.
     * @param clazz The class type the value is deserialized into.
     * @param locationForAnalytics A string representing where in the code the deserialization is
     *                             happening, included in the error log.
     * @return the deserialized value, or null if it could not be parsed
     */
    public static <T> T deserializeJson(Gson gson, JsonParser parser, String serializedValue,
                                        Class<T> clazz, String locationForAnalytics) {
        try {
            // getAsJsonObject throws when the value is an array or a primitive. The catch turns
            // that, and any parse error, into null.
            JsonObject fieldObject = parser.parse(serializedValue).getAsJsonObject();
            return gson.fromJson(fieldObject, clazz);
        } catch (Exception exception) {
            // The full serialized value goes into the error log.
            String error = locationForAnalytics + " could not parse " + clazz.getSimpleName() + " json field. value: " + serializedValue;
            BaseLogger.e(error);
            return null;
        }
    }

    public static <T> ArrayList<T> deserializeJsonArray(Gson gson, JsonParser parser, String serializedValue,
                                                        Class<T> clazz) {
        // With an empty location, the log line starts with " could not parse".
        return deserializeJsonArray(gson, parser, serializedValue, clazz, "");
    }

    public static <T> ArrayList<T> deserializeJsonArray(Gson gson, JsonParser parser, String serializedValue,
                                                        Class<T> clazz, String locationForAnalytics) {

        // The list is created before try, so the result is never null: empty on a parse failure.
        ArrayList<T> returnList = new ArrayList<T>();

        try {
            JsonArray jsonArray = parser.parse(serializedValue).getAsJsonArray();

            for(int i = 0; i < jsonArray.size(); i++ ){
                JsonElement element = jsonArray.get(i);
                // If one element fails, the earlier ones stay in the list, so the caller can
                // receive a partial list.
                returnList.add(gson.fromJson(element, clazz));
            }
        } catch (Exception exception) {
            String error = locationForAnalytics + " could not parse " + clazz.getSimpleName() + " json field. value: " + serializedValue;
            BaseLogger.e(error);
        }

        return returnList;
    }
}
