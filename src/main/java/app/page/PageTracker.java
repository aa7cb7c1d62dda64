/*
 * Builds a short label for what the app currently shows, in the form ActivityName_FragmentName or
 * ActivityName_NULL. safeGetCurrentPage reads the current activity from the application context
 * when that context implements ActivityProvider. With an activity, getCurrentPage prefers a
 * started DialogFragment and descends through NavHostFragment children to name the innermost page.
 * With no activity, it joins the simple names of this package's running services instead. Errors
 * during fragment inspection collapse to the _NULL form, and errors during service lookup are
 * swallowed, so the result is an empty or partial list.
 */
package app.page;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.LogUtils;
import app.util.StorageHelper;

public class PageTracker {

    /**
     * Returns the activity's simple name plus one fragment's simple name. Example: MainActivity
     * whose first fragment is a NavHostFragment with first child HomeFragment gives
     * "MainActivity_HomeFragment". A non-FragmentActivity, or one with no fragments, gives
     * "MainActivity_NULL".
     */
    private static String getCurrentPage(@NonNull Activity activity) {

        // activity
        String pageName = activity.getClass().getSimpleName();

        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            if (fragments.isEmpty()) {
                // activity_null
                return pageName + "_NULL";
            } else {
                Fragment currentFragment = null;
                // Scans the whole list, so when several dialog fragments are at least STARTED, the
                // last one in the manager's list wins over earlier ones.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof DialogFragment
                            && fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        currentFragment = fragment;
                    }
                }
                if (currentFragment == null) {
                    // With no started dialog, the first fragment in the manager is taken; the list
                    // is known to be non-empty here.
                    currentFragment = fragments.get(0);
                }
                if (currentFragment instanceof NavHostFragment) {
                    // activity_fragment
                    List<Fragment> childFragmentList = ((NavHostFragment) currentFragment).getChildFragmentManager().getFragments();
                    if (childFragmentList.isEmpty()) {
                        return pageName + "_NULL";
                    } else {
                        // Only the first child of the nav host is inspected, whatever the current
                        // destination's position in that list.
                        Fragment childFragment = childFragmentList.get(0);
                        // A PageObjProvider child is named by the class of the object it returns,
                        // and by its own class when that object is null.
                        return pageName
                                + "_"
                                + (childFragment instanceof PageObjProvider
                                ? java.util.Objects.requireNonNullElse(((PageObjProvider) childFragment).getCurrentPageObj(), childFragment).getClass().getSimpleName()
                                : childFragment.getClass().getSimpleName());
                    }
                } else if (currentFragment instanceof DialogFragment) {
                    // activity_dialog_fragment or activity_dialog_nav_fragment
                    List<Fragment> dialogFragments = currentFragment.getChildFragmentManager().getFragments();
                    // A dialog hosting no child fragments is named by its own class.
                    if (dialogFragments.isEmpty()) {
                        return pageName + "_" + currentFragment.getClass().getSimpleName();
                    } else {
                        Fragment dialogChildFragment = dialogFragments.get(0);
                        // Only a dialog whose first child is a NavHostFragment is named by the nav
                        // child; any other first child leaves the dialog's class as the name.
                        if (dialogChildFragment instanceof NavHostFragment) {
                            // activity_dialog_nav_fragment
                            List<Fragment> navChildFragments = ((NavHostFragment) dialogChildFragment).getChildFragmentManager().getFragments();
                            if (navChildFragments.isEmpty()) {
                                return pageName + "_" + currentFragment.getClass().getSimpleName();
                            } else {
                                Fragment navChildFragment = navChildFragments.get(0);
                                return pageName
                                        + "_"
                                        + (navChildFragment instanceof PageObjProvider
                                        ? java.util.Objects.requireNonNullElse(((PageObjProvider) navChildFragment).getCurrentPageObj(), navChildFragment).getClass().getSimpleName()
                                        : navChildFragment.getClass().getSimpleName());
                            }
                        } else {
                            // activity_dialog_fragment
                            return pageName + "_" + currentFragment.getClass().getSimpleName();
                        }
                    }
                } else {
                    // activity_fragment
                    return pageName + "_" + currentFragment.getClass().getSimpleName();
                }
            }
        } else {
            // activity_null
            return pageName + "_NULL";
        }


    }

    /**
     * Returns "" when the application context is not an ActivityProvider.
     */
    public static String safeGetCurrentPage() {
        Context context = StorageHelper.getInstance();
        if (LogUtils.debugEnabled) {
            Log.d("MPageUtil", "safeGetCurrentPage context=" + context);
        }
        String name = "";
        if (context instanceof ActivityProvider provider) {
            Activity currentActivity = provider.getCurrentActivity();
            if (currentActivity != null) {
                name = safeGetCurrentPageInternal(currentActivity);
            } else {
                // With no current activity, the label lists running services instead, so a
                // background-only process still yields a non-empty name when it has services.
                name = safeGetCurrentService(context);
            }
        }

        return name;
    }

    private static String safeGetCurrentPageInternal(Activity currentActivity) {
        if (currentActivity != null) {
            try {
                return getCurrentPage(currentActivity);
            } catch (Throwable t) {
                // Any failure while walking fragments degrades to the activity-only _NULL form
                // rather than propagating.
                return currentActivity.getClass().getSimpleName() + "_NULL";
            }
        }
        return "";
    }

    private static String safeGetCurrentService(Context context) {
        List<String> runningServices = getRunningServices(context);
        // Joins with underscores: services with simple names ServiceA and ServiceB give
        // "ServiceA_ServiceB", and an empty list gives "".
        return TextUtils.join("_", runningServices);
    }

    @NonNull
    private static List<String> getRunningServices(Context context) {
        List<String> lastServices = new ArrayList<>();
        if (LogUtils.debugEnabled) {
            Log.d("MPageUtil", "getRunningServices-----");
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most 100 service entries, so any beyond that are not considered.
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(100);
            String pkg = context.getPackageName();
            if (LogUtils.debugEnabled) {
                Log.d("MPageUtil", "runningServices=" + runningServices.size() + ",packageName=" + pkg);
            }
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                if (runningServiceInfo != null) {
                    ComponentName service = runningServiceInfo.service;
                    // Keeps only services whose component belongs to this app's own package.
                    if (service != null && service.getPackageName().equals(pkg)) {
                        try {
                            String className = runningServiceInfo.service.getClassName();
                            if (LogUtils.debugEnabled) {
                                Log.d("MPageUtil", "runningServices className=" + className);
                            }
                            // The class is loaded to obtain its simple name, so nested classes
                            // lose their outer prefix; a class that fails to load is skipped
                            // without affecting the others.
                            Class<?> serviceClass = Class.forName(className);
                            String simpleName = serviceClass.getSimpleName();
                            lastServices.add(simpleName);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return lastServices;
    }
}
