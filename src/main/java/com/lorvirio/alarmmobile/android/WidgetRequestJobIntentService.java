/*
 * Runs a scene from a home-screen widget after a short cancel window. A tap arrives as a work
 * intent; the service shows a cancel indicator and animates the widget's progress ring for 1.5
 * seconds, and a second tap during that time sends a cancel command that stops the ring. If not
 * cancelled, it queues an ExecuteActionSetRequest and registers itself as model and alarm delegate
 * to hear the outcome, turning session, server and two-factor problems into notifications. The
 * static id sets are shared by all intents and decide when the service may stop and unregister.
 */
package com.lorvirio.alarmmobile.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.SafeJobIntentService;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.WidgetUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.ExecuteActionSetRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WidgetRequestJobIntentService extends SafeJobIntentService implements AlarmDelegate, ModelDelegate
{
    /**
     * Intent extra keys written by the fill methods and read in onHandleWork;
     * WidgetRequestServiceReceiver passes the filled intent through unchanged.
     */
    static final String EXTRA_COMMAND_TYPE = "EXTRA_COMMAND_TYPE";
    static final String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";
    static final String EXTRA_ACTION_SET = "EXTRA_ACTION_SET";
    static final String EXTRA_SCENE_TYPE = "EXTRA_SCENE_TYPE";
    static final String EXTRA_WIDGET_LAYOUT = "EXTRA_WIDGET_LAYOUT";

    private static final int COMMAND_RUN_WIDGET = 1;
    private static final int COMMAND_CANCEL_WIDGET = 2;

    /**
     * Widget ids with a pending cancel; the animation listener polls this set, and the entry is
     * removed once the cancelled animation ends.
     */
    private static Set<Integer> sCancelWidgetIds = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Widget ids whose progress animation is running. While the set is non-empty the service
     * neither stops nor unregisters its delegates, and a tap on a widget already in the set is
     * ignored.
     */
    private static Set<Integer> sRunningWidgetIds = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * Static, so it keeps the last customer id seen; intents without the extra, such as cancel
     * commands, reuse it, and notifySessionExpired reports it.
     */
    private static int mCustomerId = -1;
    private Context mContext = null;

    /**
     * Last ring value pushed to the widget, used to skip updates when the animated integer has not
     * changed.
     */
    private int lastProgressBarValue = 0;

    /**
     * Packs everything onHandleWork needs for a run: the customer, the scene id as the action set,
     * the widget id, the scene type and the layout as its int value. A null intent or widget
     * leaves the intent untouched and only logs.
     */
    public static void fillExecuteWidgetIntent(Intent callingIntent, SceneWidget widget)
    {
        if (callingIntent != null && widget != null)
        {
            callingIntent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_RUN_WIDGET);
            callingIntent.putExtra(EXTRA_CUSTOMER_ID, widget.getCustomerId());
            callingIntent.putExtra(EXTRA_ACTION_SET, widget.getSceneId());
            callingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getWidgetId());
            callingIntent.putExtra(EXTRA_SCENE_TYPE, widget.getSceneType());
            callingIntent.putExtra(EXTRA_WIDGET_LAYOUT, widget.getLayout().getValue());
        }
        else
        {
            BaseLogger.w(new StringBuilder().append("Error while attempting to execute scene widget: ")
                    .append(widget != null ? widget.toString() : "null").toString());
        }
    }

    /**
     * A cancel needs only the widget id; the customer extra is left out.
     */
    public static void fillCancelWidgetIntent(Intent callingIntent, int widgetId)
    {
        if (callingIntent != null)
        {
            callingIntent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_CANCEL_WIDGET);
            callingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        else
        {
            BaseLogger.w("Error while attempting to cancel scene widget: " + widgetId);
        }
    }

    public static void enqueueWork(Context context, Intent work)
    {
        // All work for this service uses one fixed job id, as JobIntentService expects for a given
        // class.
        JobIntentService.enqueueWork(context, WidgetRequestJobIntentService.class, 1652, work);
    }

    @Override
    protected void onHandleWork(final Intent intent)
    {
        // All handling runs in a Runnable handed to the application instance's post rather than
        // directly in onHandleWork; the animation and request outcomes then arrive through
        // listeners.
        AlarmMobile.getApplicationInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                ADCAnalyticsUtils.startTrackingSession(WidgetRequestJobIntentService.this);
                mContext = AlarmMobile.getApplicationInstance().getContext();

                if (intent != null)
                {
                    Bundle extras = intent.getExtras();
                    if (extras != null)
                    {
                        // Overwrites the shared customer id only when the intent carries one.
                        if (extras.containsKey(EXTRA_CUSTOMER_ID))
                        {
                            mCustomerId = extras.getInt(EXTRA_CUSTOMER_ID);
                        }

                        final int commandType = extras.getInt(EXTRA_COMMAND_TYPE);

                        // A cancel only flags the widget; the running animation notices the flag
                        // on its next update.
                        if (commandType == COMMAND_CANCEL_WIDGET)
                        {
                            sCancelWidgetIds.add(extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID));
                        }
                        else
                        {
                            // Any command type other than cancel, including a missing one read as
                            // 0, takes the run path; handleCommand sorts it out later.
                            final long mActionSetId = extras.getLong(EXTRA_ACTION_SET);
                            final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                            final int mSceneType = extras.getInt(EXTRA_SCENE_TYPE);
                            final SceneWidgetLayoutEnum widgetLayout = SceneWidgetLayoutEnum.fromInt(extras.getInt(EXTRA_WIDGET_LAYOUT));

                            // When logged out, broadcasts the logout so the widgets are disabled,
                            // and no animation starts.
                            if (!AlarmMobile.getApplicationInstance().isUserLoggedIn())
                            {
                                // User is logged out, so the widgets get disabled.
                                sendLogOutBroadCast();
                            }
                            else if (!sRunningWidgetIds.contains(appWidgetId))
                            {
                                // Starting the animation and recording the id are guarded by the
                                // running-set check, so repeated taps during the cancel window do
                                // not start a second run.
                                startProgressBarAnimation(mCustomerId, mActionSetId, appWidgetId, mSceneType, commandType, widgetLayout);
                                sRunningWidgetIds.add(appWidgetId);
                            }
                        }
                    }
                    else
                    {
                        // With no extras there is nothing to run, so the service stops if no
                        // widget is animating.
                        stopService();
                    }
                }
                else
                {
                    // A null intent restores every stored widget, tells the user the request was
                    // incomplete and stops.
                    restoreAllWidgets();
                    showIncompleteRequestToast();
                    stopService();
                }
            }
        });
    }

    /**
     * Builds RemoteViews for the widget's stored layout, switches the widget to its cancelable
     * state, then starts the ring. Both steps share the same RemoteViews, so later ring updates
     * keep the cancel indicator.
     */
    private void startProgressBarAnimation(final int customerId, final long actionSetId, final int appWidgetId, final int sceneType, final int commandType, final SceneWidgetLayoutEnum widgetLayout)
    {
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
        final RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), WidgetUtils.getResourceForWidgetLayout(widgetLayout));

        makeWidgetCancelable(appWidgetId, remoteViews, widgetManager);
        updateProgressBar(customerId, actionSetId, appWidgetId, sceneType, commandType, remoteViews, widgetManager);
    }

    private void makeWidgetCancelable(int appWidgetId, RemoteViews remoteViews, AppWidgetManager widgetManager)
    {
        // Show the cancel indicator and let a tap on the widget cancel the running request
        remoteViews.setViewVisibility(R.id.cancel_widget_request, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_scene_image, View.GONE);
        // The cancel PendingIntent uses the widget id as its request code, so a tap anywhere on
        // the widget now sends a cancel command for it.
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, WidgetRequestServiceReceiver.getCancelWidgetPendingIntent(mContext, appWidgetId));

        widgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    private void updateProgressBar(final int customerId, final long actionSetId, final int appWidgetId, final int sceneType, final int commandType, final RemoteViews updateViews, final AppWidgetManager appWidgetManager)
    {
        updateViews.setInt(R.id.widget_progress_bar, "setBackgroundResource", R.drawable.white_circle_background);

        // Animates from 0 to 50 over 1500 ms with linear timing, since a null interpolator means
        // linear; 50 is also the ring's maximum, so the ring is full at the end.
        ValueAnimator animation = ValueAnimator.ofInt(0, 50);
        animation.setDuration(1500);
        animation.setInterpolator(null);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // ValueAnimator.cancel also fires onAnimationEnd, so a cancelled run still goes
                // through widgetAnimationFinished.
                if (sCancelWidgetIds.contains(appWidgetId))
                {
                    animation.cancel();
                    return;
                }
                int currentValue = (Integer) animation.getAnimatedValue();

                // There are far more frames than the 51 integer values, so RemoteViews are sent
                // only when the value changes.
                if (lastProgressBarValue != currentValue)
                {
                    updateViews.setProgressBar(R.id.widget_progress_bar_ring, 50, (Integer) animation.getAnimatedValue(), false);
                    appWidgetManager.updateAppWidget(appWidgetId, updateViews);
                    lastProgressBarValue = currentValue;
                }
            }
        });

        animation.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Resets the ring to empty and removes the widget from the running set before
                // deciding, so isWidgetRunning can turn false when the last widget finishes.
                updateViews.setProgressBar(R.id.widget_progress_bar_ring, 50, 0, false);
                appWidgetManager.updateAppWidget(appWidgetId, updateViews);
                sRunningWidgetIds.remove(appWidgetId);
                widgetAnimationFinished(customerId, actionSetId, appWidgetId, sceneType, commandType);
            }
        });
        animation.start();
    }

    /**
     * Decides between running and cancelling after the animation ends; either way the widget is
     * restored to its normal look through a logged-in update broadcast. A cancelled widget has its
     * flag cleared so its next tap works, and the service stops if nothing else is animating.
     */
    private void widgetAnimationFinished(int customerId, long actionSetId, int appWidgetId, int sceneType, int commandType)
    {
        if (!sCancelWidgetIds.contains(appWidgetId))
        {
            handleCommand(commandType, customerId, actionSetId, sceneType);
            restoreWidgets(new int[]{appWidgetId});
        }
        else
        {
            sCancelWidgetIds.remove(appWidgetId);
            restoreWidgets(new int[]{appWidgetId});
            stopServiceAndUnregisterModelDelegate();
        }
    }

    /**
     * A run logs analytics, registers the delegates before queueing so the request's callbacks
     * reach this service, and queues the request; every other type stops the service and
     * unregisters.
     */
    private void handleCommand(int mCommandType, final int mCustomerId, final long mActionSetId, final int mSceneType)
    {
        final AlarmMobile mApplicationInstance = AlarmMobile.getApplicationInstance();

        switch (mCommandType)
        {
            case COMMAND_CANCEL_WIDGET:
                stopServiceAndUnregisterModelDelegate();
                break;
            case COMMAND_RUN_WIDGET:
                ADCAnalyticsUtilsActions.logSceneAnalytics(mSceneType, "Android Widget", "Run Scene");
                toggleDelegates(true);
                ExecuteActionSetRequest mExecuteActionSetRequest = new ExecuteActionSetRequest(mCustomerId, mActionSetId);
                mExecuteActionSetRequest.setListener(new ExecuteActionSetRequestListener(mExecuteActionSetRequest, AlarmMobile.getApplicationInstance(), "Android Widget"));
                mApplicationInstance.getRequestProcessor().queueRequest(mExecuteActionSetRequest);
                break;
            default:
                stopServiceAndUnregisterModelDelegate();
        }
    }

    /**
     * Sends the logged-in update type to WidgetProvider, which restores the given widgets and
     * refreshes them.
     */
    private void restoreWidgets(int[] widgetIds)
    {
        Intent restoreWidgetIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, mContext, WidgetProvider.class);
        restoreWidgetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        restoreWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        restoreWidgetIntent.putExtra(WidgetProvider.WIDGET_UPDATE_TYPE, WidgetProvider.WIDGET_LOGGED_IN_ID);
        mContext.sendBroadcast(restoreWidgetIntent);
    }

    private void restoreAllWidgets()
    {
        WidgetPreferencesAdapter widgetPrefsAdapter = new WidgetPreferencesAdapter(mContext);
        restoreWidgets(widgetPrefsAdapter.getWidgetIds());
    }

    /**
     * Stops only when no widget animation is running, so a stop triggered by one widget does not
     * end another widget's cancel window; the analytics session started in onHandleWork ends here.
     */
    private void stopService()
    {
        if (!isWidgetRunning())
        {
            ADCAnalyticsUtils.endTrackingSession(this);
            stopSelf();
        }
    }

    private void stopServiceAndUnregisterModelDelegate()
    {
        stopService();
        toggleDelegates(false);
    }

    /**
     * Removal is also skipped while any widget is animating, which keeps the delegates for runs
     * still to be queued.
     */
    private void toggleDelegates(boolean add)
    {
        if (add)
        {
            AlarmMobile.getApplicationInstance().addModelDelegate(this);
            AlarmMobile.getApplicationInstance().addAlarmDelegate(this);
        }
        else if (!isWidgetRunning())
        {
            AlarmMobile.getApplicationInstance().removeModelDelegate(this);
            AlarmMobile.getApplicationInstance().removeAlarmDelegate(this);
        }
    }

    private boolean isWidgetRunning()
    {
        return !sRunningWidgetIds.isEmpty();
    }

    private void sendLogOutBroadCast()
    {
        // An explicit intent to UserAccountChangeReceiver with the logout action, which that
        // receiver turns into a logged-out widget update.
        Intent loggedOutIntent = new Intent(mContext, UserAccountChangeReceiver.class);
        loggedOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loggedOutIntent.setAction("com.lorvirio.alarmmobile.android.LOGGED_OUT");
        sendBroadcast(loggedOutIntent);
    }

    private void showIncompleteRequestToast()
    {
        Toast.makeText(mContext, R.string.incomplete_widget_request, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts a request-failed notification that opens MainActivity. A fresh unique id is both the
     * PendingIntent request code and the notification id, so FLAG_CANCEL_CURRENT does not replace
     * an earlier notification's intent.
     */
    @Override
    public void notifyServerError()
    {
        final AlarmMobile serviceInstance = AlarmMobile.getApplicationInstance();
        String message = getString(R.string.generic_dialog_token_error);
        Intent intent = new Intent(serviceInstance, MainActivity.class);
        int id = NotificationUtils.getUniqueId();
        PendingIntent pendingIntent = PendingIntent.getActivity(serviceInstance, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationUtils.createLocalNotification(getString(R.string.request_failed), message, pendingIntent, 0, serviceInstance.getSelectedCustomerId(), id);
    }

    @Override
    public void notifySessionExpired()
    {
        final AlarmMobile serviceInstance = AlarmMobile.getApplicationInstance();
        // Create notification for session expired
        String message = getString(R.string.generic_dialog_token_expired);
        // Opens LoginActivity, reusing an existing instance at the top of the stack, and the
        // notification is tied to the last customer id seen.
        Intent intent = createLoginIntent(serviceInstance, 100);
        int id = NotificationUtils.getUniqueId();
        PendingIntent pendingIntent = PendingIntent.getActivity(serviceInstance, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationUtils.createLocalNotification(getString(R.string.request_failed), message, pendingIntent, 0, mCustomerId, id);
    }

    private Intent createLoginIntent(Context context, int extra)
    {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ACTION_CODE", extra);
        return intent;
    }

    /**
     * The remaining delegate callbacks are left empty; only the request-finished callback with
     * extras, the error notifications and the relevance check act.
     */
    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle extraData)
    {
        // Leave empty.
    }

    @Override
    public void doRequestFinished()
    {
        // Leave empty.
    }

    /**
     * Ends a queued run by stopping and unregistering, both only if no other widget is animating.
     */
    @Override
    public void doRequestFinished(Bundle extraData)
    {
        stopServiceAndUnregisterModelDelegate();
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extraData)
    {
        // Leave empty.
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extraData)
    {
        // Leave empty.
    }

    @Override
    public void handlePollingStarted(Bundle extras)
    {
        // Leave empty.
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T failedRequest)
    {
        // Leave empty.
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T failedRequest)
    {
        // Leave empty.
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse tfaCodeResponse, boolean automaticTfa)
    {
        // Leave empty.
    }

    @Override
    public void notifyTfaError(String message)
    {
        // Leave empty.
    }

    @Override
    public void notifyVersionTooOld(String mDownloadUrl)
    {
        // Leave empty.
    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse tfaResponse, String message, int customerId, boolean canRequestNewTfaCode)
    {
        // Leave empty.
    }

    @Override
    public void notifyInsufficientPermissions()
    {
        // Leave empty.
    }

    /**
     * For a two-factor challenge, posts a notification that opens LoginActivity for the given
     * customer.
     */
    @Override
    public void notifyChallengeCodeRequired(int customerId, String message, boolean canRequestNewTfaCode)
    {
        final AlarmMobile serviceInstance = AlarmMobile.getApplicationInstance();
        // Create intent notification for TFA required
        Intent tfaIntent = new Intent(serviceInstance, LoginActivity.class);
        int id = NotificationUtils.getUniqueId();
        PendingIntent pendingTfaIntent = PendingIntent.getActivity(serviceInstance, id, tfaIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationUtils.createLocalNotification(getString(R.string.push_tfa_required_title), getString(R.string.push_tfa_required_body), pendingTfaIntent, 0, customerId, id);
    }

    @Override
    public void notifyOutageReported(String outageMessage)
    {
        // Leave empty.
    }

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse seamlessLoginResponse)
    {
        // Leave empty.
    }

    @Override
    public void onRetryDialogCanceled(String requestClass)
    {
        // Leave empty.
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass)
    {
        // Leave empty.
    }

    /**
     * Limits delegate updates to execute-action-set requests, matched by the class's canonical
     * name.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        return requestClass.equals(ExecuteActionSetRequest.class.getCanonicalName());
    }
}
