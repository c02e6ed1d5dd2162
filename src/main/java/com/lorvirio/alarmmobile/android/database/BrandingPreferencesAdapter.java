/*
 * Stores dealer branding (logos, colors, messages, dealer id, a hash code and the powered-by
 * footer state) in a private SharedPreferences file named "BRANDING_PREFERENCE_KEY", using the
 * get, put and remove helpers of BasePreferencesAdapter. Logo byte arrays are saved as strings
 * through BaseStringUtils.toHex and turned back into arrays with fromHex. Each logo has an
 * in-memory cache and a loaded flag, so its preference is read and decoded at most once until a
 * set or clear replaces the cache. All other values are read straight from preferences on each
 * call, with fallbacks of -1 for ints and null or "" for strings. Most methods are synchronized on
 * the instance so that a cache and its flag change together.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class BrandingPreferencesAdapter extends BasePreferencesAdapter implements BrandingAdapter {

    /**
     * Cached decoded logos. A null here means either that no logo is stored or that the logo has
     * not been loaded yet, and the matching flag below tells the two apart.
     */
    private byte[] mFooterLogo;
    private byte[] mHeaderLogo;
    private byte[] mHeaderLogoDark;
    private byte[] mLoginLogo;

    /**
     * Once a flag is true, its getter returns the cache as is, even when that cache is null. An
     * absent or cleared logo therefore does not cause the preference to be read again.
     */
    private boolean mFooterLogoLoaded = false;
    private boolean mHeaderLogoLoaded = false;
    private boolean mHeaderLogoDarkLoaded = false;
    private boolean mLoginLogoLoaded = false;

    /**
     * Every instance opens the same preference file, but each keeps its own logo caches. A write
     * made through another instance is not seen here once this instance has loaded that logo.
     */
    public BrandingPreferencesAdapter(Context context) {
        super(context.getSharedPreferences("BRANDING_PREFERENCE_KEY", Context.MODE_PRIVATE));
    }

    @Override
    public synchronized byte[] getFooterLogo() {
        // The preference is read only on the first call. For example, the first getFooterLogo
        // decodes the stored string, and later calls return the same array without touching
        // preferences.
        if (!mFooterLogoLoaded) {
            String footerLogo = getString("BRANDING_FOOTER_LOGO_KEY", null);

            // Both a missing key (null) and a stored empty string give a null logo, so fromHex is
            // never called with an empty value.
            if (BaseStringUtils.isNullOrEmpty(footerLogo)) {
                mFooterLogo = null;
            } else {
                mFooterLogo = BaseStringUtils.fromHex(footerLogo);
            }

            // The flag is set even when nothing is stored, so a missing logo is looked up only
            // once.
            mFooterLogoLoaded = true;
        }

        return mFooterLogo;
    }

    @Override
    public synchronized void setFooterLogo(byte[] footerLogo) {
        // The preference is written first and then the cache. The cache keeps the caller's array
        // itself, so later changes to that array show in getFooterLogo but are not saved.
        putString("BRANDING_FOOTER_LOGO_KEY", BaseStringUtils.toHex(footerLogo));
        mFooterLogo = footerLogo;
        mFooterLogoLoaded = true;
    }

    @Override
    public synchronized void clearFooterLogo() {
        // The key is removed and the cache is marked loaded with null, so the next get returns
        // null without reading preferences.
        remove("BRANDING_FOOTER_LOGO_KEY");
        mFooterLogo = null;
        mFooterLogoLoaded = true;
    }

    @Override
    public synchronized byte[] getHeaderLogo() {
        // Uses the same lazy, read-once decode as getFooterLogo, under the header-logo key.
        if (!mHeaderLogoLoaded) {
            String headerLogo = getString("BRANDING_HEADER_LOGO_KEY", null);

            if (BaseStringUtils.isNullOrEmpty(headerLogo)) {
                mHeaderLogo = null;
            } else {
                mHeaderLogo = BaseStringUtils.fromHex(headerLogo);
            }

            mHeaderLogoLoaded = true;
        }

        return mHeaderLogo;
    }

    @Override
    public synchronized byte[] getHeaderLogoDark() {
        // The dark header logo has its own key, cache and flag, so it loads and clears
        // independently of the light header logo.
        if (!mHeaderLogoDarkLoaded) {
            String headerLogoDark = getString("BRANDING_HEADER_LOGO_DARK_KEY", null);

            if (BaseStringUtils.isNullOrEmpty(headerLogoDark)) {
                mHeaderLogoDark = null;
            } else {
                mHeaderLogoDark = BaseStringUtils.fromHex(headerLogoDark);
            }

            mHeaderLogoDarkLoaded = true;
        }

        return mHeaderLogoDark;
    }

    @Override
    public synchronized void setHeaderLogo(byte[] headerLogo) {
        putString("BRANDING_HEADER_LOGO_KEY", BaseStringUtils.toHex(headerLogo));
        mHeaderLogo = headerLogo;
        mHeaderLogoLoaded = true;
    }

    @Override
    public synchronized void setHeaderLogoDark(byte[] headerLogoDark) {
        putString("BRANDING_HEADER_LOGO_DARK_KEY", BaseStringUtils.toHex(headerLogoDark));
        mHeaderLogoDark = headerLogoDark;
        mHeaderLogoDarkLoaded = true;
    }

    @Override
    public synchronized void clearHeaderLogo() {
        remove("BRANDING_HEADER_LOGO_KEY");
        mHeaderLogo = null;
        mHeaderLogoLoaded = true;
    }

    @Override
    public synchronized void clearHeaderLogoDark() {
        remove("BRANDING_HEADER_LOGO_DARK_KEY");
        mHeaderLogoDark = null;
        mHeaderLogoDarkLoaded = true;
    }

    @Override
    public synchronized byte[] getLoginLogo() {
        // Uses the same read-once pattern as the other logo getters, under the login-logo key.
        if (!mLoginLogoLoaded) {
            String loginLogo = getString("BRANDING_LOGIN_LOGO_KEY", null);
            if (BaseStringUtils.isNullOrEmpty(loginLogo)) {
                mLoginLogo = null;
            } else {
                mLoginLogo = BaseStringUtils.fromHex(loginLogo);
            }

            mLoginLogoLoaded = true;
        }

        return mLoginLogo;
    }

    @Override
    public synchronized void setLoginLogo(byte[] loginLogo) {
        putString("BRANDING_LOGIN_LOGO_KEY", BaseStringUtils.toHex(loginLogo));
        mLoginLogo = loginLogo;
        mLoginLogoLoaded = true;
    }

    @Override
    public synchronized void clearLoginLogo() {
        remove("BRANDING_LOGIN_LOGO_KEY");
        mLoginLogo = null;
        mLoginLogoLoaded = true;
    }

    @Override
    public synchronized String getLegalAgreementsMessage() {
        // This value is not cached; it returns null when no message has been stored.
        return getString("BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY", null);
    }

    @Override
    public synchronized void setLegalAgreementsMessage(String legalAgreementsMessage) {
        putString("BRANDING_LEGAL_AGREEMENTS_MESSAGE_KEY", legalAgreementsMessage);
    }

    @Override
    public synchronized String getInsufficientServicePlanMessage() {
        // This value is read fresh on every call and returns null when it has never been set.
        return getString("BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY", null);
    }

    @Override
    public synchronized void setInsufficientServicePlanMessage(String insufficientServicePlanMessage) {
        putString("BRANDING_INSUFFICIENT_SERVICE_PLAN_MESSAGE_KEY", insufficientServicePlanMessage);
    }

    @Override
    public synchronized void setDealerId(int dealerId) {
        putInt("BRANDING_DEALER_ID_KEY", dealerId);
    }

    @Override
    public synchronized String getDealerName() {
        // Returns "" rather than null when no dealer name is stored, so callers get a non-null
        // string.
        return getString("BRANDING_DEALER_NAME_KEY", "");
    }

    @Override
    public synchronized int getHashCode() {
        // Returns -1 when the key is absent, so a stored value of -1 cannot be told apart from no
        // hash at all.
        return getInt("BRANDING_HASH_CODE_KEY", -1);
    }

    @Override
    public synchronized void setHashCode(int hashCode) {
        putInt("BRANDING_HASH_CODE_KEY", hashCode);
    }

    @Override
    public synchronized void setPrimaryColor(int colorPrimary) {
        putInt("BRANDING_PRIMARY_COLOR_KEY", colorPrimary);
    }

    @Override
    public synchronized void setPrimaryColorDark(int colorPrimaryDark) {
        putInt("BRANDING_PRIMARY_COLOR_DARK_KEY", colorPrimaryDark);
    }

    @Override
    public synchronized void setPrimaryColorHighContrast(int colorPrimaryHighContrast)
    {
        putInt("BRANDING_PRIMARY_COLOR_HIGHCONTRAST_KEY", colorPrimaryHighContrast);
    }

    @Override
    public synchronized void setPrimaryColorDarkHighContrast(int colorPrimaryDarkHighContrast)
    {
        putInt("BRANDING_PRIMARY_COLOR_DARK_HIGHCONTRAST_KEY", colorPrimaryDarkHighContrast);
    }

    @Override
    public synchronized int getPrimaryColor() {
        // The color getters all fall back to -1 when unset, and a color that was stored as -1
        // reads back exactly the same.
        return getInt("BRANDING_PRIMARY_COLOR_KEY", -1);
    }

    @Override
    public synchronized int getPrimaryColorDark() {
        return getInt("BRANDING_PRIMARY_COLOR_DARK_KEY", -1);
    }

    @Override
    public synchronized void setAccentColor(int colorAccent) {
        putInt("BRANDING_ACCENT_COLOR_KEY", colorAccent);
    }

    @Override
    public synchronized void setAccentColorDark(int colorAccentDark) {
        putInt("BRANDING_ACCENT_COLOR_DARK_KEY", colorAccentDark);
    }

    @Override
    public synchronized void setAccentColorHighContrast(int colorAccentHighContrast)
    {
        putInt("BRANDING_ACCENT_COLOR_HIGHCONTRAST_KEY", colorAccentHighContrast);
    }

    @Override
    public synchronized void setAccentColorDarkHighContrast(int colorAccentDarkHighContrast)
    {
        putInt("BRANDING_ACCENT_COLOR_DARK_HIGHCONTRAST_KEY", colorAccentDarkHighContrast);
    }

    @Override
    public synchronized int getAccentColor() {
        return getInt("BRANDING_ACCENT_COLOR_KEY", -1);
    }

    @Override
    public synchronized int getAccentColorDark() {
        return getInt("BRANDING_ACCENT_COLOR_DARK_KEY", -1);
    }

    @Override
    public synchronized void setActionColor(int colorAction) {
        putInt("BRANDING_ACTION_COLOR_KEY", colorAction);
    }

    @Override
    public synchronized void setActionColorDark(int colorActionDark) {
        putInt("BRANDING_ACTION_COLOR_DARK_KEY", colorActionDark);
    }

    @Override
    public synchronized void setActionColorHighContrast(int colorActionHighContrast)
    {
        putInt("BRANDING_ACTION_COLOR_HIGHCONTRAST_KEY", colorActionHighContrast);
    }

    @Override
    public synchronized void setActionColorDarkHighContrast(int colorActionDarkHighContrast)
    {
        putInt("BRANDING_ACTION_COLOR_DARK_HIGHCONTRAST_KEY", colorActionDarkHighContrast);
    }

    @Override
    public synchronized int getActionColor() {
        return getInt("BRANDING_ACTION_COLOR_KEY", -1);
    }

    @Override
    public synchronized int getActionColorDark() {
        return getInt("BRANDING_ACTION_COLOR_DARK_KEY", -1);
    }

    @Override
    public synchronized void setToolbarTextColor(int colorToolbarText) {
        putInt("BRANDING_TOOLBAR_TEXT_COLOR_KEY", colorToolbarText);
    }

    @Override
    public synchronized int getToolbarTextColor() {
        return getInt("BRANDING_TOOLBAR_TEXT_COLOR_KEY", -1);
    }

    @Override
    public synchronized PoweredByFooterState getPoweredByFooterState() {
        // When the state was never saved, 0 is passed to PoweredByFooterState.Converter.fromInt,
        // and that converter decides the resulting state.
        int state = getInt("BRANDING_POWERED_BY_FOOTER_STATE", 0);
        return PoweredByFooterState.Converter.fromInt(state);
    }

    @Override
    public void setIsCommercial(boolean isCommercial) {
        putBoolean("BRANDING_IS_COMMERCIAL", isCommercial);
    }

    @Override
    public synchronized void setPoweredByFooterState(PoweredByFooterState state) {
        // Saves the int from getValue, which getPoweredByFooterState maps back through
        // Converter.fromInt. A null state throws a NullPointerException here before anything is
        // written.
        putInt("BRANDING_POWERED_BY_FOOTER_STATE", state.getValue());
    }
}
