/*
 * Walks the app from its launcher activity, printing the visible text of each screen. It grants
 * permissions, then loops for up to 40 rounds, letting the app settle in each. A round taps the
 * "affirm_bt" button of a showing AlertDialog, or else a shown "agree_and_continue_btn", or else
 * follows the next activity the current one started. The loop stops when an activity finishes
 * having started nothing. Views are found by resource name through getIdentifier, so no generated
 * ids are needed. print walks the view tree and prints the text it finds.
 */
package com.ralriren;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README, "Start"): starts the app under Robolectric the way Android does
 * (the Application and the launcher activity named in the manifest) and prints what each screen
 * shows, while a user agrees to the consent dialog and grants the permissions asked for.
 * Not one of the suite's tests: run it with -Dtest=StartLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        // The user grants what the app asks for at start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS);
        Activity activity = start(launch);
        // Forty rounds cap the walk, so an app that keeps changing screens cannot loop without
        // end.
        for (int step = 0; step < 40 && activity != null; step++) {
            settle();
            // Only an AlertDialog is handled; any other kind of latest dialog counts as no dialog.
            AlertDialog dialog = (AlertDialog) (ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null);
            if (dialog != null && dialog.isShowing()) {
                print("dialog", dialog.getWindow().getDecorView());
                View ok = dialog.findViewById(app.getResources().getIdentifier("affirm_bt", "id", app.getPackageName()));
                if (ok != null) {
                    System.out.println("-- the user taps " + ((TextView) ok).getText());
                    ok.performClick();
                    // continue starts a new round with settle, so the screen after the tap is seen
                    // before anything else is done.
                    continue;
                }
            }
            View agree = activity.findViewById(app.getResources().getIdentifier("agree_and_continue_btn", "id", app.getPackageName()));
            // isShown also requires every ancestor to be visible, so a button inside a hidden
            // layout is not tapped.
            if (agree != null && agree.isShown()) {
                print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                System.out.println("-- the user taps " + ((TextView) agree).getText());
                agree.performClick();
                continue;
            }
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                activity = start(next);
            } else if (activity.isFinishing()) {
                break;
            }
        }
        // The final screen is printed after one more settle.
        if (activity != null) {
            settle();
            print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. A class that is not an Activity fails in
        // asSubclass with a ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + type.getName());
        // As on a device, the shown window gets the focus.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        return controller.get();
    }

    /** Lets the app's background work and the main thread's queue run for a while. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 100 ms real sleep and 500 ms looper time give about 1 s of wall time and 5
        // s of main-thread time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    private static void print(String screen, View root) {
        System.out.println("---- " + screen + " shows:");
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children. Children of a visible
        // group are each checked again.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText prints its hint in brackets instead. A null hint prints as
            // "[null]".
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text != null && text.length() > 0) {
                // Newlines become spaces, so each text takes one output line.
                System.out.println(indent + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in tree order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
