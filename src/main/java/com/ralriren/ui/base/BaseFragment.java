/*
 * A base Fragment that subclasses extend to reach the hosting MainActivity for navigation, loading
 * dialogs, download prompts, delete confirmation and sharing; most of these calls do nothing when
 * the host is not a MainActivity. Lifecycle callbacks run loadData once per view: onResume calls
 * it while dataLoaded is false, and onDestroyView clears that flag and drops the shared rotation
 * animation. onStart and onStop forward to GlideHelper. Results from background work (the offline
 * info dialog, the download precheck) reach the UI only after fragmentLifecycleCanUse confirms the
 * fragment is at least STARTED. A chain of animations (fade out, swap image, fade in, heartbeat)
 * passes control from listener to listener and checks that state again before each step.
 */
package com.ralriren.ui.base;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.fragment.NavHostFragment;

import com.ralriren.MusiXApp;
import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.utils.icon.GlideHelper;
import com.ralriren.views.DownloadSelectDialog;

import app.prefs.PreferenceManager;
import app.precheck.DownloadPrecheck;
import app.player2.DrawableRes2;
import app.metadata.AudioMetaHelper;
import app.player2.ColorRes;
import app.res.StringResources;
import app.util.AppExecutors;
import app.util.DateUtils2;
import app.util.DialogUtils;
import app.util.FontUtils;
import app.util.LogUtils;
import app.util.ShareIntentUtil;
import app.util.StorageHelper;
import app.util.TextHelper;
import app.util.ToastUtils;

import playmode.PlayModeManager;

import java.io.File;
import java.util.Collections;
import java.util.Formatter;
import java.util.Locale;

import anim.DownloadAnimationHelper;
import anim.PlayListAnimator;

public class BaseFragment extends Fragment {

    /**
     * onResume sets this to true before calling loadData, and onDestroyView resets it. So loadData
     * runs once per created view, not on every resume.
     */
    public boolean dataLoaded = false;

    /**
     * Built in onCreate, so it is null before then. A java.util.Formatter only appends to
     * formatBuilder, so a caller that reuses it must clear the builder first.
     */
    public Formatter formatter;
    public StringBuilder formatBuilder;

    /**
     * Resolved once in onCreate into ARGB ints for subclasses to use.
     */
    public int accentColor;
    public int whiteColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // The colors are read here rather than in field initializers because requireContext throws
        // until the fragment is attached.
        accentColor = ContextCompat.getColor(requireContext(), ColorRes.colorAccent);
        whiteColor = ContextCompat.getColor(requireContext(), ColorRes.white);
    }

    /**
     * The base version always returns false; overriding classes supply their own answer.
     */
    public boolean goToUpper() {
        return false;
    }

    /**
     * onResume calls this at most once per view lifecycle. The base version only logs the concrete
     * class name when debug logging is on.
     */
    public void loadData() {
        if (LogUtils.debugEnabled) {
            LogUtils.e("base_f", "loadData" + getClass().getSimpleName());
        }
    }

    /**
     * Uses the MainActivity's Application when it can. Any Throwable, or a missing or different
     * host, falls through to StorageHelper's application context cast to Application.
     */
    public Application getApplication() {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                return mainActivity.getApplication();
            }
        } catch (Throwable ignore) {
        }
        return (Application) StorageHelper.getInstance().getApplicationContext();
    }

    /**
     * Both paths cast to MusiXApp. A ClassCastException in the activity branch is caught and
     * retried through StorageHelper, but one in the fallback cast propagates to the caller.
     */
    public MusiXApp getApp() {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                return (MusiXApp) mainActivity.getApplication();
            }
        } catch (Throwable ignore) {
        }
        return (MusiXApp) StorageHelper.getInstance().getApplicationContext();
    }

    public void gotoBrowseClassification(int selectedID, Bundle bundle) {
        // getActivity is null once the fragment is detached, so the instanceof check also covers
        // that case and the call is simply skipped.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.gotoBrowseClassification(selectedID, bundle);
        }
    }

    public void showUILoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // Skipping a finishing activity keeps the loading dialog from being shown on a window
            // that is going away.
            if (!mainActivity.isFinishing()) {
                mainActivity.showLoadingDialog();
            }
        }
    }

    public void hideUILoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // The same finishing check as in showUILoading, so a dismiss never reaches a window
            // that is closing.
            if (!mainActivity.isFinishing()) {
                mainActivity.dismissLoadingDialog();
            }
        }
    }

    /**
     * When the host is not a MainActivity the fallback cast still runs: a null activity gives
     * null, and any other activity type throws ClassCastException.
     */
    public MainActivity getMainActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            return (MainActivity) activity;
        }
        return (MainActivity) getActivity();
    }

    public void navigation(int destinationId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.navigation(destinationId);
        }
    }

    public void navigation(int destinationId, Bundle args) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.navigation(destinationId, args);
        }
    }

    /**
     * Back is handled as "up" navigation through the host's onSupportNavigateUp, not through the
     * back-press dispatcher.
     */
    public void goBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.onSupportNavigateUp();
        }
    }

    public void changePlayMode(int playMode) {
        // Sets the mode through PlayModeManager, so it is not tied to this fragment's lifecycle.
        PlayModeManager.setPlayMode(playMode);
    }

    /**
     * Empty hook. pendingDownload calls it only after the precheck allows the download and the
     * fragment is still started.
     */
    public void startDownload(Object selectObject) {
    }


    public void showOfflineInfoDialog(MediaEntity entity) {
        showOfflineInfoDialog(entity.parseUri(), entity.getFilePath());
    }

    /**
     * Delegates to the full overload with an empty quality string.
     */
    public void showDownloadSelectDialog(String query, String queryMsg, String topResultTitle, BaseFragment fragment, String cacheKey,
                                         DownloadSelectDialog.TaskStarter taskStarter, String thumbUrl, String duration, String url,
                                         String viewCount, String channelUrl, String pubDate, String description) {
        showDownloadSelectDialog(query, queryMsg, topResultTitle, fragment, cacheKey,
                taskStarter, thumbUrl, duration, url, viewCount, channelUrl, pubDate,
                description, "");
    }

    public void showDownloadSelectDialog(String query, String queryMsg, String topResultTitle, BaseFragment fragment, String cacheKey,
                                         DownloadSelectDialog.TaskStarter taskStarter, String thumbUrl, String duration, String url,
                                         String viewCount, String channelUrl, String pubDate, String description, String quality) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (!mainActivity.isFinishing()) {
                // The dialog gets the cache key and its hashCode as a decimal string, so cacheKey
                // must be non-null. For example, "abc" becomes "96354".
                DownloadSelectDialog downloadSelectDialog = new DownloadSelectDialog(mainActivity, query, queryMsg, topResultTitle, fragment, cacheKey, String.valueOf(cacheKey.hashCode()), taskStarter,
                        thumbUrl, duration, url, viewCount, channelUrl, pubDate, description, quality);
                downloadSelectDialog.show();
            }
        }
    }

    /**
     * Parsing the audio tags and reading file attributes run on the localScanIo executor. Only the
     * finished text is posted to the main thread, where the dialog is built.
     */
    public void showOfflineInfoDialog(Uri mMediaUri, String filePath) {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            AudioMetaHelper.AudioTagWrapper audioTagWrapper = AudioMetaHelper.parseAudioMetaInfo(mMediaUri, filePath, true, true);
            // Each field comes from its own File object. For a missing path, java.io.File reports
            // length 0 and lastModified 0, so the text still builds.
            StringBuilder stringBuilder = new StringBuilder()
                    .append("\n")
                    .append("Name: ")
                    .append(new File(filePath).getName())
                    .append("\n\n")
                    .append("Size: ")
                    .append(TextHelper.fileSizeToStr(new File(filePath).length()))
                    .append("\n\n")
                    .append("Duration: ")
                    .append(TextHelper.durationMillisToStr(audioTagWrapper.getDuration()))
                    .append("\n\n")
                    .append("Bitrate: ")
                    .append(audioTagWrapper.getBitrate())
                    .append("\n\n")
                    .append("Date: ")
                    .append(DateUtils2.getDate(new File(filePath).lastModified()))
                    .append("\n\n")
                    .append("Path: ")
                    .append(filePath)
                    .append("\n ")
                    .append("-------------------------------------------------------- ")
                    .append("\n ").append("Title: ").append(audioTagWrapper.getTitle())
                    .append("\n ").append("Artist: ").append(audioTagWrapper.getArtist())
                    .append("\n ").append("Comment: ").append(audioTagWrapper.getComment())
                    .append("\n ").append("Cover: ").append(audioTagWrapper.getCover())
                    .append("\n\n");
            // The dialog must be created on the main thread. The lifecycle check drops the result
            // if the fragment stopped while the tags were being parsed.
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (fragmentLifecycleCanUse()) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity showDlgActivity = (MainActivity) activity;
                        if (!showDlgActivity.isFinishing()) {
                            new AlertDialog.Builder(showDlgActivity)
                                    .setTitle("Detail")
                                    .setMessage(stringBuilder.toString())
                                    .show();
                        }
                    }
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.debugEnabled) {
            LogUtils.e("base_f", "onResume dataLoaded=" + dataLoaded + ",Fragment=" + this);
        }
        // Only the first resume after a view is created loads data; resuming after onPause does
        // not reload.
        if (!dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Errors from releasing image requests are ignored so the reset steps below always
            // run.
            GlideHelper.with(this).onDestroy();
        } catch (Throwable ignore) {
        }
        // Clearing the flag means a recreated view loads again on its next onResume.
        dataLoaded = false;
        if (rotateAnimation != null) {
            // Cancelling and nulling the shared rotation makes the next getRotateAnimation call
            // build a fresh instance for the new view.
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes start and stop to the image helper bound to this fragment, in step with the
        // fragment lifecycle.
        GlideHelper.with(this).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        GlideHelper.with(this).onStop();
    }

    public void startGotoPlayListAnimation(int[] startPoint, int color) {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                PlayListAnimator playListAnimator = new PlayListAnimator();
                // Any exception from the fly-to-playlist animation is swallowed, so callers never
                // see a failure.
                playListAnimator.startAnimation(this, startPoint, mainActivity, color);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Supplies no-op callbacks so the anonymous listeners below override only onAnimationEnd.
     */
    public static class EmptyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public void startDownloadAnimation(View startView, Fragment fragment) {
        startDownloadAnimation(startView, fragment, null);
    }

    /**
     * onEnd may be null, as the two-argument overload passes. Failures are logged only when debug
     * logging is on.
     */
    public void startDownloadAnimation(View startView, Fragment fragment, Runnable onEnd) {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                DownloadAnimationHelper downloadAnimationHelper = new DownloadAnimationHelper();
                downloadAnimationHelper.startAnimation(fragment, startView, mainActivity, onEnd);
            }
        } catch (Exception ignore) {
            if (LogUtils.debugEnabled) {
                Log.e("TAG", "startDownloadAnimation error", ignore);
            }
        }
    }

    /**
     * Uses DrawableRes2.svg_whatsapp as the image shown after the fade-out.
     */
    public void playHeartbeatAnimation(ImageView imageView, BaseFragment fragment) {
        playHeartbeatAnimation(imageView, DrawableRes2.svg_whatsapp, fragment);
    }

    /**
     * The fragment argument's lifecycle is checked, not this instance's. The chain starts with the
     * fade-out, which then leads to the image swap, fade-in and heartbeat.
     */
    public void playHeartbeatAnimation(ImageView imageView, int resId, BaseFragment fragment) {
        if (LogUtils.debugEnabled) {
            Log.e("BaseFragment", "playHeartbeatAnimation fragment=" + fragment + ",fragmentLifecycleCanUse=" + fragment.fragmentLifecycleCanUse());
        }
        if (!fragment.fragmentLifecycleCanUse()) {
            return;
        }
        try {
            hideOriginViewAnimation(imageView, resId, fragment);
        } catch (Throwable t) {
            if (LogUtils.debugEnabled) {
                Log.e("BaseFragment", "playHeartbeatAnimation e=" + t);
            }
        }
    }

    /**
     * Static entry point that runs the private heartbeat on the given instance; the fade-in
     * listener calls it.
     */
    public static void runHeartbeatAnimation(BaseFragment baseFragment, ImageView imageView, BaseFragment fragment) {
        baseFragment.hearBeatAnimation(imageView, fragment);
    }

    /**
     * Static entry point that runs the private fade-in on the given instance; the fade-out
     * listener calls it.
     */
    public static void runTargetViewAnimation(BaseFragment baseFragment, ImageView imageView, int resId, BaseFragment fragment) {
        baseFragment.showTargetViewAnimation(imageView, resId, fragment);
    }

    /**
     * heartbeat animation
     *
     * @param imageView imageView
     * @param fragment  fragment
     */
    private void hearBeatAnimation(final ImageView imageView, BaseFragment fragment) {
        if (LogUtils.debugEnabled) {
            Log.e("BaseFragment", "hearBeatAnimation fragment=" + fragment + ",fragmentLifecycleCanUse=" + fragment.fragmentLifecycleCanUse());
        }
        if (!fragment.fragmentLifecycleCanUse()) {
            return;
        }
        // The view scales between 0.8x and 1.2x about its center. A repeat count of 8 gives 9
        // passes of 800 ms, 7.2 s in all, alternating grow and shrink because of REVERSE.
        Animation heartbeat = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        heartbeat.setDuration(800L);
        heartbeat.setRepeatCount(8);
        heartbeat.setRepeatMode(Animation.REVERSE);
        heartbeat.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation is skipped once the fragment has stopped, but the cancel below
                // still runs either way.
                if (fragment.fragmentLifecycleCanUse()) {
                    imageView.clearAnimation();
                }
                animation.cancel();
            }
        });
        imageView.startAnimation(heartbeat);
    }

    /**
     * fades the view out, then shows resId and starts the heartbeat animation
     *
     * @param imageView imageView
     * @param resId     resId
     * @param fragment  fragment
     */
    private void hideOriginViewAnimation(final ImageView imageView, final int resId, final BaseFragment fragment) {
        // A 500 ms fade-out. The fade-in and the heartbeat start only from its end callback, so
        // the full chain takes 500 + 500 + 7200 = 8200 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (LogUtils.debugEnabled) {
                    LogUtils.e("BaseFragment", "hideOriginViewAnimation fragment=" + fragment + ",isVisible=" + fragment.isVisible()
                            + ",fragmentLifecycleCanUse=" + fragment.fragmentLifecycleCanUse() + ",isDetached=" + fragment.isDetached()
                            + ",isRemoving=" + fragment.isRemoving());
                }
                // Rechecks the lifecycle because the fragment may have stopped during the 500 ms
                // fade.
                if (fragment.fragmentLifecycleCanUse()) {
                    runTargetViewAnimation(BaseFragment.this, imageView, resId, fragment);
                }
            }
        });
        imageView.startAnimation(alphaAnimation);
    }

    private void showTargetViewAnimation(final ImageView imageView, final int resId, final BaseFragment fragment) {
        // The drawable is swapped before the fade-in starts, so the new image appears from fully
        // transparent.
        imageView.setImageResource(resId);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (LogUtils.debugEnabled) {
                    Log.e("BaseFragment", "showTargetViewAnimation fragment=" + fragment + ",fragmentLifecycleCanUse=" + fragment.fragmentLifecycleCanUse());
                }
                // As in the fade-out listener, the heartbeat starts only if the fragment is still
                // started.
                if (fragment.fragmentLifecycleCanUse()) {
                    runHeartbeatAnimation(BaseFragment.this, imageView, fragment);
                }
            }
        });
        imageView.startAnimation(alphaAnimation);
    }

    /**
     * Finds the NavHostFragment as the parent or, failing that, the grandparent, and navigates
     * with its NavController. Any Throwable, such as an unknown action id, is swallowed.
     */
    public void playerNavigate(int actionId) {
        try {
            if (getParentFragment() instanceof NavHostFragment) {
                ((NavHostFragment) getParentFragment()).getNavController().navigate(actionId);
            } else if (getParentFragment() != null) {
                if (getParentFragment().getParentFragment() instanceof NavHostFragment) {
                    NavHostFragment navHostFragment = (NavHostFragment) getParentFragment().getParentFragment();
                    navHostFragment.getNavController().navigate(actionId);
                }
            }
        } catch (Throwable ignore) {

        }
    }

    public void toastMsg(int msgResId) {
        // getString throws if the fragment is not attached, unlike the String overload.
        toastMsg(getString(msgResId));
    }

    public void toastMsg(String msg) {
        // Uses StorageHelper's instance as the toast context, so this works without an attached
        // activity.
        ToastUtils.showShort(StorageHelper.getInstance(), msg);
    }

    /**
     * Returns an empty string for a null view or null text. Otherwise the text is trimmed, so "
     * abc " becomes "abc".
     */
    public String getInputText(AppCompatEditText editText) {
        String key = "";
        if (editText != null && editText.getText() != null) {
            key = editText.getText().toString().trim();
        }
        return key;
    }

    public void deleteSelectedFile(MediaEntity mediaEntity) {
        if (!fragmentLifecycleCanUse()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (!mainActivity.isFinishing()) {
                AlertDialog alertDialog = new AlertDialog.Builder(mainActivity)
                        .setMessage(StringResources.file_delete_sure)
                        .setCancelable(false)
                        .setPositiveButton(StringResources.do_file_delete, (dialogInterface, i) -> {
                            // Wraps the single entity in a one-element list and leaves the
                            // deletion itself to MainActivity.
                            mainActivity.deleteFile(Collections.singletonList(mediaEntity));
                        })
                        .setNegativeButton(StringResources.cancel, (dialogInterface, i) -> {
                            DialogUtils.safeDismissDialogInterface(dialogInterface);
                        }).create();
                alertDialog.show();
                // Buttons are styled after show() because AlertDialog creates them only then;
                // before that, getButton returns null.
                TextView positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(ResourcesCompat.getColor(getResources(), ColorRes.colorPrimary, null));
                positiveButton.setTypeface(FontUtils.getTypeface());
                TextView negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(ResourcesCompat.getColor(getResources(), ColorRes.mx_9B9B9B, null));
                negativeButton.setTypeface(FontUtils.getTypeface());
            }
        }
    }

    public void doWaShare(String name, String artist) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            String tips;
            if (TextUtils.isEmpty(artist)) {
                // With no artist, the message gets the name and the host URL from MainActivity;
                // the other branch passes artist then name, with the host from PreferenceManager.
                tips = String.format(Locale.US, getString(StringResources.share_music_content), name, mainActivity.getAppShareHostUrl());
            } else {
                tips = String.format(Locale.US, getString(StringResources.share_artist_music_content), artist, name, PreferenceManager.getShareHost());
            }
            // Formatting with Locale.US keeps number formatting in the template independent of the
            // device locale.
            ShareIntentUtil.shareWithWhatsApp(mainActivity, tips);
        }
    }

    public void pendingDownload(Object selectObject) {
        // The loading dialog stays up until a precheck result arrives, and each result hides it,
        // even while the fragment is stopped.
        showUILoading();
        // Each callback hides the loading dialog before checking the lifecycle, so the dialog is
        // dismissed even when the result is then dropped.
        DownloadPrecheck.exeCheck(new DownloadPrecheck.DownloadPrecheckListener() {
            @Override
            public void onResultCanDownload() {
                hideUILoading();
                if (fragmentLifecycleCanUse()) {
                    // If the fragment has stopped by now, the selection is dropped and no download
                    // starts.
                    startDownload(selectObject);
                }
            }

            @Override
            public void onResultNoInternet() {
                hideUILoading();
                // Only a MainActivity host shows the precheck dialog.
                if (fragmentLifecycleCanUse()) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.showDownloadPreCheckDlg(StringResources.download_pre_check_no_internet);
                    }
                }
            }

            @Override
            public void onResultNoEnoughSpace() {
                // Same handling as the no-internet case, but with the no-space message.
                hideUILoading();
                if (fragmentLifecycleCanUse()) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.showDownloadPreCheckDlg(StringResources.download_pre_check_no_space);
                    }
                }
            }
        });
    }

    /**
     * Null by default; subclasses may return their own name.
     */
    public String getScreenName() {
        return null;
    }

    /**
     * Built lazily: one full turn every 1000 ms, repeating forever from 0. The same instance is
     * returned to every caller until onDestroyView cancels and clears it.
     */
    public Animation getRotateAnimation() {
        if (rotateAnimation == null) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // The local variable shadows the field, so it is stored in the field here before being
            // configured.
            this.rotateAnimation = rotateAnimation;
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
        return rotateAnimation;
    }

    public Animation rotateAnimation;

    public boolean isNetworkNetAvailable(String scene) {
        // Passes the scene label through to StorageHelper's check.
        return StorageHelper.isNetworkNetAvailable(scene);
    }

    public boolean fragmentLifecycleCanUse() {
        // True only in STARTED or RESUMED: false before onStart, after onStop and once destroyed.
        // Every deferred callback in this class relies on this check.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

}
