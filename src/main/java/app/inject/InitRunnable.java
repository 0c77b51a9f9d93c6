package app.inject;

import app.shippers.listeners.DialogActionClickListener;
import app.shippers.listeners.MultiActionClickListener;

import dialogs.DialogBase;

import ir.selvotix.shippers.activities.SplashActivity;

import kotlin.jvm.internal.Ref;

import setup.AppInitializer;
import workers.ActionRunnable;

/**
 * The splash's init thread: with Play services checked, fills G, then checks for an update on the
 * UI thread, or shows the network error modal when the device has no network.
 */
public final class InitRunnable implements Runnable {
    public final Ref.BooleanRef checkPlayService;
    public final SplashActivity activity;
    public final int action;

    public InitRunnable(Ref.BooleanRef checkPlayService, SplashActivity activity, int action) {
        this.checkPlayService = checkPlayService;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        if (!checkPlayService.element) {
            return;
        }
        AppInitializer.initialize(activity);
        if (ActionRunnable.isNetworkConnected(activity)) {
            activity.runOnUiThread(activity::checkForUpdate);
        } else {
            activity.runOnUiThread(() -> {
                DialogBase dialog = new DialogBase(activity);
                dialog.asNetworkModal(
                        new DialogActionClickListener(activity, dialog, 1),
                        new MultiActionClickListener(activity, 1)).show();
            });
        }
    }
}
