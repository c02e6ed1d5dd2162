package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to saving a payment method and, with it, the automatic payment setting: whether each
 * of the two steps succeeded.
 */
public class AddEditPaymentMethodWithSetAutoPayResponse extends BaseBillingResponse
{
    private boolean mAddEditPaymentMethodSuccess;
    private boolean mSetAutoPaySuccess;

    public boolean isAddEditPaymentMethodSuccess()
    {
        return mAddEditPaymentMethodSuccess;
    }

    public void setAddEditPaymentMethodSuccess(boolean addEditPaymentMethodSuccess)
    {
        mAddEditPaymentMethodSuccess = addEditPaymentMethodSuccess;
    }

    public boolean isSetAutoPaySuccess()
    {
        return mSetAutoPaySuccess;
    }

    public void setSetAutoPaySuccess(boolean setAutoPaySuccess)
    {
        mSetAutoPaySuccess = setAutoPaySuccess;
    }

}
