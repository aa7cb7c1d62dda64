/*
 * Handles broadcasts fired when a notification is tapped. It first stores the tap time for the
 * message id in the "x_mid" extra, then brings up the app's launch activity. For the H5 push
 * action it also opens the "h5_url" extra, through WebPageLauncher when "h5_jump" is "1" and
 * through ShareIntentUtil.gotoByUrl otherwise. Every exception is swallowed, so a malformed intent
 * never crashes the receiver.
 */
package com.ralriren.notifacation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralriren.db.AppDatabase;

import app.netdata.MainDataRepository;

import app.launcher.WebPageLauncher;

import app.util.ShareIntentUtil;
import app.util.LogUtils;
import app.util.StorageHelper;

/**
 * 描述：加入本地统计上报点击情况
 */
public class StatisticsUpdateClick extends BroadcastReceiver {

    /**
     * Starts this package's own launch activity in a new task, with
     * FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, so an existing task is brought forward at its entry
     * screen. Any failure is ignored.
     */
    private void launcherApp(Context context) {
        try {
            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (null != startIntent) {
                startIntent.setAction("android.intent.action.MAIN");
                startIntent.addCategory("android.intent.category.LAUNCHER");
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            context.startActivity(startIntent);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (LogUtils.debugEnabled)
                Log.d("StatisticsUpdateClick", "action:" + intent.getAction());
            String xMid = intent.getStringExtra("x_mid");
            // Only a non-empty message id updates the stored click time, which is in epoch
            // milliseconds.
            if (!TextUtils.isEmpty(xMid))
                MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()))
                        .updateClickTime(xMid, System.currentTimeMillis());

            // The upgrade and common push actions only open the app. Any other action only records
            // the click.
            if ("com.pelnotra.mena.notification.upgrade".equals(intent.getAction())) {
                launcherApp(context);
            } else if ("com.pelnotra.mena.notification.FB_PUSH_COMMON".equals(intent.getAction())) {
                launcherApp(context);
            } else if ("com.pelnotra.mena.notification.FB_PUSH_H5".equals(intent.getAction())) {
                // The app is started first, and the web page is then opened on top of it.
                launcherApp(context);
                Bundle bundle = intent.getExtras();
                if (LogUtils.debugEnabled)
                    Log.d("StatisticsUpdateClick", "bundle:" + (bundle != null ? bundle.toString() : null));
                // Without an h5_url key, or with an empty value, nothing happens beyond launching
                // the app.
                if (bundle != null && bundle.containsKey("h5_url")) {
                    String h5Url = bundle.getString("h5_url");
                    String h5Jump = bundle.getString("h5_jump");
                    String title = bundle.getString("title");
                    if (LogUtils.debugEnabled)
                        Log.d("StatisticsUpdateClick",
                                "h5 url:" + h5Url + "," + "title=" + title);
                    if (!TextUtils.isEmpty(h5Url)) {
                        // Only the exact string "1" picks the in-app web page. Null, empty or any
                        // other value opens the URL through gotoByUrl.
                        if (!TextUtils.isEmpty(h5Jump)
                                && TextUtils.equals(h5Jump, "1")) {
                            try {
                                new WebPageLauncher(context).startPushH5(title, h5Url);
                            } catch (Exception e) {
                                ShareIntentUtil.gotoByUrl(context, h5Url);
                            }
                        } else
                            ShareIntentUtil.gotoByUrl(context, h5Url);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
