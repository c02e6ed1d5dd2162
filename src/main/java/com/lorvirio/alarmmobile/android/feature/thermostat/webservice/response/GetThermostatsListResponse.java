/*
 * Carries a system's thermostats and remote temperature sensors, keeping each list next to a map
 * from id to item that is rebuilt whenever that list is set. The data can come from a web service
 * or be copied out of a dashboard response by the second constructor, which uses the same setters
 * so both maps get built. Callers read the ordered lists or look items up by id in the maps.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.util.ArrayList;
import java.util.HashMap;

public class GetThermostatsListResponse extends BaseResponse
{
   private ArrayList<ThermostatItem> mThermostatsList;
   private HashMap<Integer, ThermostatItem> mThermostatsMap;
   private ArrayList<RemoteTemperatureSensorItem> mRemoteTemperatureSensorsList;
   private HashMap<Integer, RemoteTemperatureSensorItem> mRemoteTemperatureSensorMap;

   public GetThermostatsListResponse()
   {
   }

   /**
    * Copies the token status and both lists from the dashboard response. The setters walk the
    * lists, so a null thermostat or sensor list throws a NullPointerException here.
    */
   public GetThermostatsListResponse(GetDashboardResponse dashboardResponse)
   {
      setTokenStatus(dashboardResponse.getTokenStatus());
      ArrayList<ThermostatItem> dashboardThermostatItems = dashboardResponse.getThermostatItems();
      setThermostatsList(dashboardThermostatItems);

      ArrayList<RemoteTemperatureSensorItem> dashboardTemperatureItems = dashboardResponse.getRemoteTemperatureSensorItems();
      setRemoteTemperatureSensorsList(dashboardTemperatureItems);
   }

   public ArrayList<ThermostatItem> getThermostatsList()
   {
      return mThermostatsList;
   }

   public ArrayList<RemoteTemperatureSensorItem> getRemoteTemperatureSensorsList()
   {
      return mRemoteTemperatureSensorsList;
   }

   public HashMap<Integer, RemoteTemperatureSensorItem> getRemoteTemperatureSensorsMap()
   {
      return mRemoteTemperatureSensorMap;
   }

   public HashMap<Integer, ThermostatItem> getThermostatsMap()
   {
      return mThermostatsMap;
   }

   /**
    * Keeps the given list and rebuilds the map keyed by getId. When two items share an id, the
    * later one replaces the earlier in the map, while both stay in the list; for example, ids 5,
    * 7, 5 give three list entries and two map entries.
    */
   public void setThermostatsList(ArrayList<ThermostatItem> thermostatsList)
   {
      mThermostatsList = thermostatsList;
      mThermostatsMap = new HashMap<>();

      for (int i = 0; i < thermostatsList.size(); i++)
      {
         mThermostatsMap.put(thermostatsList.get(i).getId(), thermostatsList.get(i));
      }
   }

   /**
    * Works like setThermostatsList, but keys each sensor by getDeviceId.
    */
   public void setRemoteTemperatureSensorsList(ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensorsList)
   {
      mRemoteTemperatureSensorsList = remoteTemperatureSensorsList;
      mRemoteTemperatureSensorMap = new HashMap<>();

      for (int i = 0; i < remoteTemperatureSensorsList.size(); i++)
      {
         mRemoteTemperatureSensorMap.put(remoteTemperatureSensorsList.get(i).getDeviceId(), remoteTemperatureSensorsList.get(i));
      }
   }

   /**
    * Compares both lists element by element in order, so the same items in a different order are
    * unequal; the maps and token status are not compared. The parameter type makes this an
    * overload of Object.equals.
    */
   public boolean equals(GetThermostatsListResponse other)
   {
      if (other == null)
      {
         return false;
      }

      if (this == other)
      {
         return true;
      }

      // The size checks come first so the loops below can index the other response's lists without
      // running past their end.
      if (getThermostatsList().size() != other.getThermostatsList().size())
      {
         return false;
      }

      if (getRemoteTemperatureSensorsList().size() != other.getRemoteTemperatureSensorsList().size())
      {
         return false;
      }

      for (int i = 0, s = getThermostatsList().size(); i < s; i++)
      {
         if (!getThermostatsList().get(i).equals(other.getThermostatsList().get(i)))
         {
            return false;
         }
      }

      for (int i = 0, s = getRemoteTemperatureSensorsList().size(); i < s; i++)
      {
         if (!getRemoteTemperatureSensorsList().get(i).equals(other.getRemoteTemperatureSensorsList().get(i)))
         {
            return false;
         }
      }

      return true;
   }
}
