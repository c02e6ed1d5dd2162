package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmCard;

/**
 * The dashboard card offering to cancel (false alarm) or verify (real alarm) an alarm in progress.
 * It is shown only to logins allowed to cancel or verify alarms.
 */
public class CardCancelVerifyAlarm extends AlarmCard {

    public CardCancelVerifyAlarm(Header header, Content content, Footer footer) {
        super(header, content, footer);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new PermissionsChecker() {
            @Override
            public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
                return permissionsManager.hasReadPermissions(PermissionEnum.CAN_CLIENT_CANCEL_VERIFY_ALARM);
            }
        };
    }
}
