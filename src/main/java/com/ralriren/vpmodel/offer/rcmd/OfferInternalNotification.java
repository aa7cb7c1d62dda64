/*
 * Fills the base class's banner with an inflated layout showing one AppInfo's name and
 * description. A click on it opens the app's goUrl through ShareIntentUtil. Showing, placing and
 * hiding the banner stay with MxInternalNotification.
 */
package com.ralriren.vpmodel.offer.rcmd;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.pelnotra.mena.R;

import app.appinfo.AppInfo;
import app.util.OneShotHolder;
import app.util.ShareIntentUtil;

/**
 * The in-app notification for a recommended app: its name and description; a tap opens the app's
 * page.
 */
public abstract class OfferInternalNotification extends MxInternalNotification<AppInfo> {
    public OfferInternalNotification(FragmentActivity activity, LiveData<OneShotHolder<AppInfo>> source) {
        super(activity, source);
    }

    @Override
    public View createNotifyView(FragmentActivity activity, AppInfo item) {
        // Inflated without a parent; show gives it its layout params when it adds the view to the
        // content frame.
        View view = LayoutInflater.from(activity).inflate(R.layout.mx_internal_notification, null, false);
        ((TextView) view.findViewById(R.id.mx_internal_noti_title)).setText(item.appName);
        ((TextView) view.findViewById(R.id.mx_internal_noti_des)).setText(item.des);
        view.setOnClickListener(v -> ShareIntentUtil.gotoByUrl(activity, item.goUrl));
        return view;
    }
}
