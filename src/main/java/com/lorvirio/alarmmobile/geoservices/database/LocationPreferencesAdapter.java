/*
 * Persists location-service state as JSON strings in a private SharedPreferences file: two fence
 * lists, each a JSON array of GeoFenceItem.toJson objects, and one location object. Both lists go
 * through readFences and writeFences, and a cleared key reads back as an empty list or a null
 * location. Unreadable stored values are logged and treated as empty or absent instead of being
 * thrown to the caller.
 */
package com.lorvirio.alarmmobile.geoservices.database;

import android.content.Context;
import android.location.Location;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the location service keeps between runs: the fences the device is inside, those it is
 * outside, and the last known location.
 */
public class LocationPreferencesAdapter extends BasePreferencesAdapter
{
    private static final String PREF_NAME = "LOCATION_PREFERENCE_KEY";
    private static final String IN_GEO_FENCES_KEY = "IN_GEO_FENCES";
    private static final String OUT_GEO_FENCES_KEY = "OUT_GEO_FENCES";
    private static final String LAST_LOCATION_KEY = "LAST_LOCATION";

    public LocationPreferencesAdapter(Context context)
    {
        super(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    public List<GeoFenceItem> getInGeoFences()
    {
        return readFences(IN_GEO_FENCES_KEY);
    }

    public List<GeoFenceItem> getOutGeoFences()
    {
        return readFences(OUT_GEO_FENCES_KEY);
    }

    public void saveInGeoFences(List<GeoFenceItem> fences)
    {
        writeFences(IN_GEO_FENCES_KEY, fences);
    }

    public void saveOutGeoFences(List<GeoFenceItem> fences)
    {
        writeFences(OUT_GEO_FENCES_KEY, fences);
    }

    public void clearInGeoFences()
    {
        remove(IN_GEO_FENCES_KEY);
    }

    public void clearOutGeoFences()
    {
        remove(OUT_GEO_FENCES_KEY);
    }

    /**
     * The stored location, or null when none is stored.
     */
    public Location getLastLocation()
    {
        // Reads back the JSON written by saveLastLocation.
        String stored = getString(LAST_LOCATION_KEY, null);

        if (stored == null)
        {
            return null;
        }

        try
        {
            JSONObject json = new JSONObject(stored);
            // provider falls back to "stored" and time to 0 when missing; a missing latitude or
            // longitude throws and yields null.
            Location location = new Location(json.optString("provider", "stored"));
            location.setLatitude(json.getDouble("latitude"));
            location.setLongitude(json.getDouble("longitude"));
            location.setTime(json.optLong("time"));

            // Accuracy is set only when it was saved, so a location stored without accuracy comes
            // back without one.
            if (json.has("accuracy"))
            {
                location.setAccuracy((float) json.getDouble("accuracy"));
            }

            return location;
        }
        catch (JSONException e)
        {
            BaseLogger.w(e, "Stored location is unreadable");
            return null;
        }
    }

    public void saveLastLocation(Location location)
    {
        if (location == null)
        {
            // Saving null removes the key, so getLastLocation then returns null.
            remove(LAST_LOCATION_KEY);
            return;
        }

        try
        {
            JSONObject json = new JSONObject();
            json.put("provider", location.getProvider());
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            json.put("time", location.getTime());

            if (location.hasAccuracy())
            {
                json.put("accuracy", location.getAccuracy());
            }

            putString(LAST_LOCATION_KEY, json.toString());
        }
        catch (JSONException e)
        {
            BaseLogger.w(e, "Could not store the location");
        }
    }

    private List<GeoFenceItem> readFences(String key)
    {
        List<GeoFenceItem> fences = new ArrayList<>();
        String stored = getString(key, null);

        if (stored == null)
        {
            return fences;
        }

        try
        {
            JSONArray array = new JSONArray(stored);

            // An entry that is not an object ends the loop; the fences read before it are still
            // returned, e.g. two of three when the third is bad.
            for (int i = 0; i < array.length(); i++)
            {
                // fromJson fills missing fields with defaults instead of failing.
                fences.add(GeoFenceItem.fromJson(array.getJSONObject(i)));
            }
        }
        catch (JSONException e)
        {
            BaseLogger.w(e, "Stored fences are unreadable");
        }

        return fences;
    }

    private void writeFences(String key, List<GeoFenceItem> fences)
    {
        JSONArray array = new JSONArray();

        try
        {
            // A null list is stored as an empty array, which reads back the same as a cleared key.
            if (fences != null)
            {
                for (GeoFenceItem fence : fences)
                {
                    array.put(fence.toJson());
                }
            }

            // When toJson throws, nothing is written and the earlier value stays.
            putString(key, array.toString());
        }
        catch (JSONException e)
        {
            BaseLogger.w(e, "Could not store fences");
        }
    }
}
