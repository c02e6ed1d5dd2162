/*
 * Resolves the app's branding colors, logos and dealer texts from a preferences-backed
 * BrandingAdapter, and falls back to color resources when no dealer value is stored. A stored
 * color of -1 means unset. Stored colors are made opaque by OR-ing in a full alpha byte before
 * they are used. Several getters pick a dark variant, but only when Utils reports an active dark
 * theme and that variant is stored. Setters and clear methods pass their values straight to the
 * adapter, and every getter queries the adapter again on each call.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.database.BrandingAdapter;
import com.lorvirio.alarmmobile.android.database.BrandingPreferencesAdapter;
import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;
import com.sectoralarm.sectoradc.R;

public class BrandingManager {

    /**
     * The context is held for the manager's lifetime and is used for the theme check and for
     * resource color lookups.
     */
    private final Context mContext;
    private final BrandingAdapter mBrandingAdapter;

    public BrandingManager(Context context) {
        mContext = context;
        mBrandingAdapter = new BrandingPreferencesAdapter(mContext);
    }

    /**
     * This tests the resolved color, not the stored one. A source that resolves to opaque white
     * (0xFFFFFFFF, which equals -1) therefore reports no custom color, for example a stored
     * 0xFFFFFF.
     */
    public boolean hasCustomBrandingColor() {
        return getBrandingColor() != -1;
    }

    /**
     * Each have* check treats a stored -1 as absent. The matching getDealer* methods below are
     * only used after their check returns true.
     */
    private boolean haveDealerBrandingPrimaryColor() {
        return mBrandingAdapter.getPrimaryColor() != -1;
    }

    private boolean haveDealerBrandingPrimaryColorDark() {
        return mBrandingAdapter.getPrimaryColorDark() != -1;
    }

    private boolean haveDealerBrandingAccentColor() {
        return mBrandingAdapter.getAccentColor() != -1;
    }

    private boolean haveDealerBrandingAccentColorDark() {
        return mBrandingAdapter.getAccentColorDark() != -1;
    }

    private boolean haveDealerBrandingActionColor() {
        return mBrandingAdapter.getActionColor() != -1;
    }

    private boolean haveDealerBrandingActionColorDark() {
        return mBrandingAdapter.getActionColorDark() != -1;
    }
    
    private boolean haveDealerToolbarTextColor() {
        return mBrandingAdapter.getToolbarTextColor() != -1;
    }

    /**
     * OR-ing sets the alpha byte to FF: a stored 0x3366CC becomes 0xFF3366CC, and any alpha that
     * was stored is overwritten.
     */
    private int getDealerBrandingPrimaryColor() {
        return 0xFF000000 | mBrandingAdapter.getPrimaryColor();
    }

    private int getDealerBrandingPrimaryColorDark() {
        return 0xFF000000 | mBrandingAdapter.getPrimaryColorDark();
    }

    private int getDealerBrandingAccentColor() {
        return 0xFF000000 | mBrandingAdapter.getAccentColor();
    }

    private int getDealerBrandingAccentColorDark() {
        return 0xFF000000 | mBrandingAdapter.getAccentColorDark();
    }

    private int getDealerBrandingActionColor() {
        return 0xFF000000 | mBrandingAdapter.getActionColor();
    }

    private int getDealerBrandingActionColorDark() {
        return 0xFF000000 | mBrandingAdapter.getActionColorDark();
    }

    /**
     * When a dealer primary color is stored, BrandingUtils.unsetColor is passed in place of the
     * pull-to-refresh resource color.
     */
    public int getRefreshColor() {
        return BrandingUtils.getDarkerOrLighterColor(
                getBrandingColor(),
                haveDealerBrandingPrimaryColor() ? BrandingUtils.unsetColor : getPullToRefreshColorFromResources(),
                true
        );
    }

    /**
     * This returns the same value as getToolbarColor, including its dark-theme rule.
     */
    public int getNotificationBarColor() {
        return getToolbarColor();
    }

    /**
     * The dark primary wins only when the dark theme is active and a dark primary is stored. It is
     * used even when no light primary exists. In the light theme, the order is the stored light
     * primary, then the branding_primary resource.
     */
    public int getBrandingColor() {
        if (Utils.isDarkThemeActive(mContext.getResources()) && haveDealerBrandingPrimaryColorDark()) {
            return getDealerBrandingPrimaryColorDark();
        } else if (haveDealerBrandingPrimaryColor()) {
            return getDealerBrandingPrimaryColor();
        } else {
            return getCustomAppPrimaryColor();
        }
    }

    /**
     * Unlike getBrandingColor, the dark accent is considered only when a light accent is stored.
     * If only a dark accent is stored, the result is the branding_accent resource.
     */
    public int getAccentColor() {
        if (haveDealerBrandingAccentColor()) {
            if (Utils.isDarkThemeActive(mContext.getResources()) && haveDealerBrandingAccentColorDark()) {
                return getDealerBrandingAccentColorDark();
            } else {
                return getDealerBrandingAccentColor();
            }
        } else {
            return getCustomAppAccentColor();
        }
    }

    /**
     * The nesting is the same as in getAccentColor: the dark action color counts only when a light
     * action color is stored.
     */
    public int getActionColor() {
        if (haveDealerBrandingActionColor()) {
            if (Utils.isDarkThemeActive(mContext.getResources()) && haveDealerBrandingActionColorDark()) {
                return getDealerBrandingActionColorDark();
            } else {
                return getDealerBrandingActionColor();
            }
        } else {
            return getCustomAppActionColor();
        }
    }

    /**
     * The theme and the dark action variant are ignored here. The result is the stored light
     * action color or the branding_action_button resource.
     */
    public int getActionButtonColor() {
        return haveDealerBrandingActionColor() ? getDealerBrandingActionColor() : getCustomAppActionButtonColor();
    }

    /**
     * In the dark theme, this yields the toolbar_color resource whether or not a dealer primary is
     * stored. In the light theme, a stored primary goes through getBrandingColor, which returns
     * the light dealer primary because its dark branch does not apply. A stored dark primary on
     * its own never affects the toolbar.
     */
    public int getToolbarColor() {
        if (haveDealerBrandingPrimaryColor()) {
            return Utils.isDarkThemeActive(mContext.getResources()) ?
                    ContextCompat.getColor(mContext, R.color.toolbar_color) : getBrandingColor();
        } else {
            return getToolBarColorFromResources();
        }
    }

    /**
     * false is passed as the third argument, where getRefreshColor passes true.
     */
    public int getSpinnerSwipeColor() {
        return BrandingUtils.getDarkerOrLighterColor(
                getToolbarColor(),
                getToolbarHighlightColor(),
                false
        );
    }

    private int getCustomAppPrimaryColor() {
        return ContextCompat.getColor(mContext, R.color.branding_primary);
    }

    private int getCustomAppAccentColor() {
        return ContextCompat.getColor(mContext, R.color.branding_accent);
    }

    private int getCustomAppActionColor() {
        return ContextCompat.getColor(mContext, R.color.branding_action);
    }

    private int getCustomAppActionButtonColor() {
        return ContextCompat.getColor(mContext, R.color.branding_action_button);
    }

    private int getToolbarHighlightColor() {
        return ContextCompat.getColor(mContext, R.color.branding_toolbar_highlight);
    }

    private int getPullToRefreshColorFromResources() {
        return ContextCompat.getColor(mContext, R.color.pull_to_refresh_color);
    }

    private int getToolBarColorFromResources() {
        return ContextCompat.getColor(mContext, R.color.toolbar_color);
    }
    
    /**
     * The dealer toolbar text color applies only in the light theme. The dark theme always uses
     * the action_bar_icon_color resource.
     */
    public int getToolbarTextColor() {
        if (haveDealerToolbarTextColor() && !Utils.isDarkThemeActive(mContext.getResources())) {
            return 0xFF000000 | mBrandingAdapter.getToolbarTextColor();
        }
        return ContextCompat.getColor(mContext, R.color.action_bar_icon_color);
    }

    public String getDealerName() {
        return mBrandingAdapter.getDealerName();
    }

    public boolean hasHeaderLogo() {

        return mBrandingAdapter.getHeaderLogo() != null;

    }

    public boolean hasHeaderLogoDark() {

        return mBrandingAdapter.getHeaderLogoDark() != null;

    }

    /**
     * This falls back to the light header logo, which may itself be null, since hasHeaderLogo
     * tests for null.
     */
    public byte[] getHeaderLogo() {
        if (Utils.isDarkThemeActive(mContext.getResources()) && hasHeaderLogoDark()) {
            return mBrandingAdapter.getHeaderLogoDark();
        } else {
            return mBrandingAdapter.getHeaderLogo();
        }
    }

    public byte[] getFooterLogo() {

        return mBrandingAdapter.getFooterLogo();

    }

    public byte[] getLoginLogo() {

        return mBrandingAdapter.getLoginLogo();
    }

    /**
     * Returns the value last stored through setHashCode. This class does not compute it.
     */
    public int getHashCode() {

        return mBrandingAdapter.getHashCode();
    }

    public String getInsufficientServicePlanMessage() {
        return mBrandingAdapter.getInsufficientServicePlanMessage();
    }

    public String getLegalAgreementsMessage() {
        return mBrandingAdapter.getLegalAgreementsMessage();
    }

    public PoweredByFooterState getPoweredByFooterState() {
        return mBrandingAdapter.getPoweredByFooterState();
    }

    public void setDealerId(int dealerId) {
        mBrandingAdapter.setDealerId(dealerId);
    }

    /**
     * Color setters store the raw value. Alpha is added only when the getters read it back.
     */
    public void setPrimaryColor(int colorValue) {
        mBrandingAdapter.setPrimaryColor(colorValue);
    }

    public void setPrimaryColorDark(int colorValue) {
        mBrandingAdapter.setPrimaryColorDark(colorValue);
    }

    public void setPrimaryColorHighContrast(int colorValue) {
        mBrandingAdapter.setPrimaryColorHighContrast(colorValue);
    }

    public void setPrimaryColorDarkHighContrast(int colorValue) {
        mBrandingAdapter.setPrimaryColorDarkHighContrast(colorValue);
    }

    public void setAccentColor(int colorValue) {
        mBrandingAdapter.setAccentColor(colorValue);
    }

    public void setAccentColorDark(int colorValue) {
        mBrandingAdapter.setAccentColorDark(colorValue);
    }

    public void setAccentColorHighContrast(int colorValue) {
        mBrandingAdapter.setAccentColorHighContrast(colorValue);
    }

    public void setAccentColorDarkHighContrast(int colorValue) {
        mBrandingAdapter.setAccentColorDarkHighContrast(colorValue);
    }

    public void setActionColor(int colorValue) {
        mBrandingAdapter.setActionColor(colorValue);
    }

    public void setActionColorDark(int colorValue) {
        mBrandingAdapter.setActionColorDark(colorValue);
    }

    public void setActionColorHighContrast(int colorValue) {
        mBrandingAdapter.setActionColorHighContrast(colorValue);
    }

    public void setActionColorDarkHighContrast(int colorValue) {
        mBrandingAdapter.setActionColorDarkHighContrast(colorValue);
    }

    public void setLoginLogo(byte[] bitmapData) {
        mBrandingAdapter.setLoginLogo(bitmapData);
    }

    public void setHeaderLogo(byte[] bitmapData) {
        mBrandingAdapter.setHeaderLogo(bitmapData);
    }

    public void setHeaderLogoDark(byte[] bitmapData) {
        mBrandingAdapter.setHeaderLogoDark(bitmapData);
    }

    public void setFooterLogo(byte[] bitmapData) {
        mBrandingAdapter.setFooterLogo(bitmapData);
    }

    public void setHashCode(int hashCode) {
        mBrandingAdapter.setHashCode(hashCode);
    }

    public void setInsufficientServicePlanMessage(String message) {
        mBrandingAdapter.setInsufficientServicePlanMessage(message);
    }

    public void setLegalAgreementsMessage(String message) {
        mBrandingAdapter.setLegalAgreementsMessage(message);
    }
    
    /**
     * Like the color setters, this stores the value raw, and getToolbarTextColor makes it opaque
     * when it is read.
     */
    public void setToolbarTextColor(int toolbarTextColor) {
        mBrandingAdapter.setToolbarTextColor(toolbarTextColor);
    }

    public void setPoweredByFooterState(PoweredByFooterState poweredByFooterState) {
        mBrandingAdapter.setPoweredByFooterState(poweredByFooterState);
    }

    public void setIsCommercial(boolean isCommercial) {
        mBrandingAdapter.setIsCommercial(isCommercial);
    }

    public void clearLoginLogo() {
        mBrandingAdapter.clearLoginLogo();
    }

    public void clearHeaderLogo() {
        mBrandingAdapter.clearHeaderLogo();
    }

    public void clearHeaderLogoDark() {
        mBrandingAdapter.clearHeaderLogoDark();
    }

    public void clearFooterLogo() {
        mBrandingAdapter.clearFooterLogo();
    }
}
