/*
 * Holds one fence as parsed from XML or as stored in JSON, and measures a location against its two
 * radii. toJson and fromJson round-trip the raw fields, and equality goes by fence id alone.
 */
package com.lorvirio.alarmmobile.geoservices.response;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A circular fence. A device counts as inside once it is within the inside radius and as outside
 * once it is beyond the outside radius (at least the inside radius), so a position near the edge
 * does not flip back and forth.
 */
public class GeoFenceItem
{
    private long mFenceId;
    private String mFenceName;
    /**
     * Not set by the XML item parser, so it stays 0 there; it is kept through the JSON round trip.
     */
    private int mCustomerId;
    private double mCenterLatitude;
    private double mCenterLongitude;
    private int mInsideRadiusMeters;
    private int mOutsideRadiusMeters;

    public long getFenceId()
    {
        return mFenceId;
    }

    public void setFenceId(long fenceId)
    {
        mFenceId = fenceId;
    }

    public String getFenceName()
    {
        return mFenceName;
    }

    public void setFenceName(String fenceName)
    {
        mFenceName = fenceName;
    }

    public int getCustomerId()
    {
        return mCustomerId;
    }

    public void setCustomerId(int customerId)
    {
        mCustomerId = customerId;
    }

    public double getCenterLatitude()
    {
        return mCenterLatitude;
    }

    public void setCenterLatitude(double centerLatitude)
    {
        mCenterLatitude = centerLatitude;
    }

    public double getCenterLongitude()
    {
        return mCenterLongitude;
    }

    public void setCenterLongitude(double centerLongitude)
    {
        mCenterLongitude = centerLongitude;
    }

    public int getInsideRadiusMeters()
    {
        return mInsideRadiusMeters;
    }

    public void setInsideRadiusMeters(int insideRadiusMeters)
    {
        mInsideRadiusMeters = insideRadiusMeters;
    }

    /**
     * Never less than the inside radius.
     */
    public int getOutsideRadiusMeters()
    {
        // For example, inside 100 and outside 50 give 100; inside 100 and outside 150 give 150.
        return Math.max(mOutsideRadiusMeters, mInsideRadiusMeters);
    }

    public void setOutsideRadiusMeters(int outsideRadiusMeters)
    {
        mOutsideRadiusMeters = outsideRadiusMeters;
    }

    /**
     * Metres from the fence centre to location.
     */
    public float distanceTo(Location location)
    {
        float[] results = new float[1];
        // Location.distanceBetween puts the distance in metres into results[0]; location must be
        // non-null here because its getters are called directly.
        Location.distanceBetween(mCenterLatitude, mCenterLongitude, location.getLatitude(), location.getLongitude(), results);
        return results[0];
    }

    public boolean isInside(Location location)
    {
        // A point exactly on the inside radius counts as inside. With inside 100 and outside 150,
        // a point 120 m away is neither inside nor outside, and a null location is neither.
        return location != null && distanceTo(location) <= mInsideRadiusMeters;
    }

    public boolean isOutside(Location location)
    {
        // Strictly beyond the outside radius as the getter returns it, never less than the inside
        // radius.
        return location != null && distanceTo(location) > getOutsideRadiusMeters();
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("fenceId", mFenceId);
        // A null name is written as JSON null, so fromJson can restore null and not a string.
        json.put("fenceName", mFenceName == null ? JSONObject.NULL : mFenceName);
        json.put("customerId", mCustomerId);
        json.put("centerLatitude", mCenterLatitude);
        json.put("centerLongitude", mCenterLongitude);
        json.put("insideRadiusMeters", mInsideRadiusMeters);
        // Writes the raw outside radius, not the getter's value, so the round trip keeps what was
        // set.
        json.put("outsideRadiusMeters", mOutsideRadiusMeters);
        return json;
    }

    public static GeoFenceItem fromJson(JSONObject json)
    {
        GeoFenceItem item = new GeoFenceItem();
        // Missing keys fall back to the org.json defaults: 0 for the id and integers, NaN for the
        // coordinates.
        item.mFenceId = json.optLong("fenceId");
        // isNull is also true for a missing key, so both cases give a null name.
        item.mFenceName = json.isNull("fenceName") ? null : json.optString("fenceName");
        item.mCustomerId = json.optInt("customerId");
        item.mCenterLatitude = json.optDouble("centerLatitude");
        item.mCenterLongitude = json.optDouble("centerLongitude");
        item.mInsideRadiusMeters = json.optInt("insideRadiusMeters");
        item.mOutsideRadiusMeters = json.optInt("outsideRadiusMeters");
        return item;
    }

    @Override
    public boolean equals(Object other)
    {
        // Equal by fence id alone, so lists and sets treat two items with the same id but
        // different coordinates as one fence; hashCode follows the same id.
        return other instanceof GeoFenceItem && ((GeoFenceItem) other).mFenceId == mFenceId;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(mFenceId);
    }

    @Override
    public String toString()
    {
        return "GeoFenceItem{id=" + mFenceId + ", name=" + mFenceName + ", lat=" + mCenterLatitude + ", lng=" + mCenterLongitude
                + ", inside=" + mInsideRadiusMeters + ", outside=" + mOutsideRadiusMeters + "}";
    }
}
