/*
 * Storage contract for dealer branding. It holds logo images as byte arrays with get, set and
 * clear methods, in light and dark variants for the header. It also holds two message strings, the
 * dealer id and name, a hash code, colour ints in normal, dark and high-contrast variants, and the
 * powered-by footer state.
 */
package com.lorvirio.alarmmobile.android.database;

import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;

/**
 * Stored dealer branding: logos, colours, messages and dealer identity.
 */
public interface BrandingAdapter {

    byte[] getFooterLogo();
    void setFooterLogo(byte[] footerLogo);
    void clearFooterLogo();
    byte[] getHeaderLogo();
    byte[] getHeaderLogoDark();
    void setHeaderLogo(byte[] headerLogo);
    void setHeaderLogoDark(byte[] headerLogoDark);
    void clearHeaderLogo();
    void clearHeaderLogoDark();
    byte[] getLoginLogo();
    void setLoginLogo(byte[] loginLogo);
    void clearLoginLogo();
    String getLegalAgreementsMessage();
    void setLegalAgreementsMessage(String legalAgreementsMessage);
    String getInsufficientServicePlanMessage();
    void setInsufficientServicePlanMessage(String insufficientServicePlanMessage);
    /**
     * The dealer id can only be written here; only the dealer name has a getter.
     */
    void setDealerId(int dealerId);
    String getDealerName();
    /**
     * A stored int written by setHashCode, separate from Object.hashCode.
     */
    int getHashCode();
    void setHashCode(int hashCode);
    /**
     * The high-contrast primary, accent and action colours have setters only in this contract;
     * only the normal and dark colours can be read through it.
     */
    void setPrimaryColor(int colorPrimary);
    void setPrimaryColorDark(int colorPrimaryDark);
    void setPrimaryColorHighContrast(int colorPrimaryHighContrast);
    void setPrimaryColorDarkHighContrast(int colorPrimaryDarkHighContrast);
    int getPrimaryColor();
    int getPrimaryColorDark();
    void setAccentColor(int colorAccent);
    void setAccentColorDark(int colorAccentDark);
    void setAccentColorHighContrast(int colorAccentHighContrast);
    void setAccentColorDarkHighContrast(int colorAccentDarkHighContrast);
    int getAccentColor();
    int getAccentColorDark();
    void setActionColor(int colorAction);
    void setActionColorDark(int colorActionDark);
    void setActionColorHighContrast(int colorActionHighContrast);
    void setActionColorDarkHighContrast(int colorActionDarkHighContrast);
    int getActionColor();
    int getActionColorDark();
    void setToolbarTextColor(int colorToolbarText);
    int getToolbarTextColor();
    PoweredByFooterState getPoweredByFooterState();
    void setIsCommercial(boolean isCommercial);
    void setPoweredByFooterState(PoweredByFooterState state);
}
