/*
 * Holds a Gson-mapped list of CustomerCameraSettings, one per customer, and returns a customer's
 * entry by id, creating it when absent.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MultiCustomerCameraSettings {

    @SerializedName("MultiCustomerCameraSettings")
    @Expose
    private List<CustomerCameraSettings> customerCameraSettings = null;

    public MultiCustomerCameraSettings() {
        customerCameraSettings = new ArrayList<>();
    }

    /**
     * Returns the first entry whose customer id matches. Otherwise it appends a new entry for that
     * id and returns it, so later calls for the same id find the same object.
     */
    public CustomerCameraSettings getCameraSettingForCustomer(int customerId) {
        for (CustomerCameraSettings setting : customerCameraSettings) {
            if (setting.getCustomerId() == customerId) {
                return setting;
            }
        }

        CustomerCameraSettings created = new CustomerCameraSettings();
        created.setCustomerId(customerId);
        customerCameraSettings.add(created);

        return created;
    }

}
