package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject;

import com.lorvirio.alarmmobile.android.businessobject.WizardFlowController;

/**
 * Decides the next page of the new user setup wizard from what the login may use and what the
 * user accepted so far. Pages come in the order of NewUserSetupPageEnum; a page is skipped when it
 * does not apply:
 * <ul>
 * <li>push notifications need Google Play services, and are skipped when the settings came over
 * from the old phone;</li>
 * <li>notification subscriptions need push accepted and subscriptions to choose from;</li>
 * <li>arming reminders need the location permission and arming reminders or supervision;</li>
 * <li>the location page needs the location permission (and is skipped after a migration), the
 * geofence page needs location accepted;</li>
 * <li>adding devices is offered to the primary login only, when the server asks for it.</li>
 * </ul>
 */
public class NewUserSetupFlowController extends WizardFlowController<NewUserSetupPageEnum> {

    private boolean mHasMobileLocationPermission;
    private boolean mHasArmingRemindersOrSupervision;
    private boolean mHasNotificationSubscriptions;
    private boolean mHasGooglePlayServices;
    private boolean mIsPrimaryFlow;
    private boolean mIsFromAppSettingMigration;
    private boolean mShouldShowAddDevicePage;

    private boolean mHasAcceptedPushNotifications;
    private boolean mHasAcceptedArmingReminders;
    private boolean mHasAcceptedGeoServices;

    public NewUserSetupFlowController() {
        mPageStack.push(NewUserSetupPageEnum.WELCOME_PAGE);
    }

    /**
     * Moves to the first page after the current one that applies. The summary page is the last.
     */
    public void goToNextPage() {
        NewUserSetupPageEnum current = getCurrentPage();
        if (current == NewUserSetupPageEnum.SUMMARY_PAGE) {
            return;
        }
        NewUserSetupPageEnum[] pages = NewUserSetupPageEnum.values();
        for (int i = current.ordinal() + 1; i < pages.length; i++) {
            if (applies(pages[i])) {
                pushPage(pages[i]);
                return;
            }
        }
    }

    private boolean applies(NewUserSetupPageEnum page) {
        switch (page) {
            case PUSH_NOTIFICATION_PAGE:
                return mHasGooglePlayServices && !mIsFromAppSettingMigration;
            case NOTIFICATION_SUBSCRIPTION:
                return (mHasAcceptedPushNotifications || mIsFromAppSettingMigration) && mHasNotificationSubscriptions;
            case GEO_FENCE_ARMING_REMINDER:
                return mHasMobileLocationPermission && mHasArmingRemindersOrSupervision && !mIsFromAppSettingMigration;
            case GEO_DEVICE_PERMISSION_PAGE:
                return mHasMobileLocationPermission && !mIsFromAppSettingMigration;
            case ADVANCED_GEO_FENCE_PAGE:
                return mHasMobileLocationPermission && mHasAcceptedGeoServices;
            case ADD_DEVICE_PAGE:
                return mIsPrimaryFlow && mShouldShowAddDevicePage;
            case SUMMARY_PAGE:
                return true;
            default:
                return false;
        }
    }

    public void setHasMobileLocationPermission(boolean hasMobileLocationPermission) {
        mHasMobileLocationPermission = hasMobileLocationPermission;
    }

    public void setHasArmingRemindersOrSupervision(boolean hasArmingRemindersOrSupervision) {
        mHasArmingRemindersOrSupervision = hasArmingRemindersOrSupervision;
    }

    public void setHasNotificationSubscriptions(boolean hasNotificationSubscriptions) {
        mHasNotificationSubscriptions = hasNotificationSubscriptions;
    }

    public void setHasGooglePlayServices(boolean hasGooglePlayServices) {
        mHasGooglePlayServices = hasGooglePlayServices;
    }

    public void setIsPrimaryFlow(boolean isPrimaryFlow) {
        mIsPrimaryFlow = isPrimaryFlow;
    }

    public void setIsFromAppSettingMigration(boolean isFromAppSettingMigration) {
        mIsFromAppSettingMigration = isFromAppSettingMigration;
    }

    public void setShouldShowAddDevicePage(boolean shouldShowAddDevicePage) {
        mShouldShowAddDevicePage = shouldShowAddDevicePage;
    }

    public void setHasAcceptedPushNotifications(boolean hasAcceptedPushNotifications) {
        mHasAcceptedPushNotifications = hasAcceptedPushNotifications;
    }

    public boolean hasAcceptedArmingReminders() {
        return mHasAcceptedArmingReminders;
    }

    public void setHasAcceptedArmingReminders(boolean hasAcceptedArmingReminders) {
        mHasAcceptedArmingReminders = hasAcceptedArmingReminders;
    }

    public void setHasAcceptedGeoServices(boolean hasAcceptedGeoServices) {
        mHasAcceptedGeoServices = hasAcceptedGeoServices;
    }
}
