/*
 * Holds the thermostat settings item returned by a settings request, plus the device id passed in
 * through the overridden setDeviceId.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatSettingsItem;

public class GetThermostatSettingsResponse extends BaseThermostatResponse
{
   private int mDeviceId;
   private ThermostatSettingsItem mThermostatSettingsItem;

   public GetThermostatSettingsResponse()
   {

   }

   public ThermostatSettingsItem getThermostatSettingsItem()
   {
      return mThermostatSettingsItem;
   }

   public void setThermostatSettingsItem(ThermostatSettingsItem thermostatSettingsItem)
   {
      this.mThermostatSettingsItem = thermostatSettingsItem;
   }

   /**
    * Overrides the base setter and keeps the id in this class's own field.
    */
   @Override
   public void setDeviceId(int id)
   {
      this.mDeviceId = id;
   }
}
