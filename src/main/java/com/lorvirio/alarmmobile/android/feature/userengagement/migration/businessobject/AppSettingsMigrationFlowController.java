package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

import com.lorvirio.alarmmobile.android.businessobject.WizardFlowController;

public class AppSettingsMigrationFlowController extends WizardFlowController<AppSettingMigrationPageEnum> {


    /**
     * Stays null until setSelectedDeviceType is called, and null is handled like
     * PUSH_AND_GEO_DEVICE: push page first, then the geo page.
     */
    private AppSettingsMigrationDeviceTypeEnum mSelectedDeviceType;
    private boolean mAcceptedAtLeastOnePermission;

    public AppSettingsMigrationFlowController() {
        mPageStack.push(AppSettingMigrationPageEnum.MIGRATION_START_PAGE);
        mAcceptedAtLeastOnePermission = false;
    }

    /**
     * SUMMARY_PAGE has no case, so calling this on the last page leaves the stack unchanged.
     */
    public void goToNextPage() {
        switch (mPageStack.peek()) {
            case MIGRATION_START_PAGE:
                pushPage(AppSettingMigrationPageEnum.MIGRATION_SELECT_DEVICE_PAGE);
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                // Only GEO_DEVICE skips the push page; PUSH_AND_GEO_DEVICE, NOT_SET and null all
                // show push first.
                if (mSelectedDeviceType == AppSettingsMigrationDeviceTypeEnum.GEO_DEVICE) {
                    pushPage(AppSettingMigrationPageEnum.GEO_DEVICE_PERMISSION_PAGE);
                } else {
                    pushPage(AppSettingMigrationPageEnum.PUSH_NOTIFICATION_PAGE);
                }
                break;
            case PUSH_NOTIFICATION_PAGE:
                // If it was push device and accepted permission on this device, ask if we should delete old settings.
                if (mSelectedDeviceType == AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE && mAcceptedAtLeastOnePermission) {
                    pushPage(AppSettingMigrationPageEnum.MIGRATION_REMOVE_DEVICE_PAGE);
                // If it was only a push device and accepted no permissions, show the summary page.
                } else if (mSelectedDeviceType == AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE && !mAcceptedAtLeastOnePermission) {
                    pushPage(AppSettingMigrationPageEnum.SUMMARY_PAGE);
                // Otherwise, go on to the geo permission page.
                } else {
                    pushPage(AppSettingMigrationPageEnum.GEO_DEVICE_PERMISSION_PAGE);
                }
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                // If accepted at least 1 permission, ask if we should delete old settings, else show summary.
                pushPage(mAcceptedAtLeastOnePermission
                        ? AppSettingMigrationPageEnum.MIGRATION_REMOVE_DEVICE_PAGE
                        : AppSettingMigrationPageEnum.SUMMARY_PAGE);
                break;
            case MIGRATION_REMOVE_DEVICE_PAGE:
                // The flow always ends with the summary page.
                pushPage(AppSettingMigrationPageEnum.SUMMARY_PAGE);
                break;
        }
    }

    public void setSelectedDeviceType(AppSettingsMigrationDeviceTypeEnum selectedDeviceType) {
        mSelectedDeviceType = selectedDeviceType;
    }

    public void setAcceptedPermission(boolean acceptedPermission) {
        // The OR-assign makes the flag sticky: once any page reports true, a later false cannot
        // clear it. This is what makes the remove page reachable after one acceptance.
        mAcceptedAtLeastOnePermission |= acceptedPermission;
    }
}
