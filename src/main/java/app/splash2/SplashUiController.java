/*
 * Base for splash screens that count down and then go to the main activity. loadSplashView builds
 * one target intent (MainActivity, clear-top, carrying the launching activity's extras) and starts
 * a CountDownTimer sized by the subclass. Each tick formats text for setSkipText, and the finish
 * posts the intent to jumpLiveData. Only one timer is kept: starting one cancels the previous,
 * adClick and clickADSkip cancel it, and clickADSkip also jumps at once. resumeStartTimer restarts
 * with a 100 ms count, so the jump follows almost immediately.
 */
package app.splash2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;

import app.res.StringResources;

import app.util.LogUtils;
import app.util.OpenFileIntentHandler;
import app.util.StorageHelper;

import com.ralriren.ui.MainActivity;

import java.util.Locale;

public abstract class SplashUiController<AdData> {
    public MutableLiveData<Intent> jumpLiveData;
    public AdData adData;

    public CountDownTimer countTimer;
    public Intent goToIntent;
    public boolean isReady;

    public SplashUiController(AdData adData, boolean isReady, MutableLiveData<Intent> jumpLiveData) {
        this.adData = adData;
        this.isReady = isReady;
        this.jumpLiveData = jumpLiveData;
    }

    public void adClick() {
        cancelTimer();
    }

    public void cancelTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
            if (LogUtils.logEnabled) LogUtils.d(SplashUiController.class.getSimpleName(), "timer cancel");
        }
    }

    public void clickADSkip() {
        cancelTimer();
        jumpToIntent();
    }

    public abstract long getCountTime();

    public abstract long getCountTimeInterval();

    public AdData getAdEntity() {
        return adData;
    }

    /**
     * Does nothing until loadSplashView has built goToIntent; setValue must run on the main
     * thread, as LiveData requires.
     */
    public void jumpToIntent() {
        if (goToIntent != null) {
            jumpLiveData.setValue(goToIntent);
        }
    }

    private void createGoToIntent(Context context) {
        // The intent is built once and reused, but extras from the current activity's intent are
        // merged on every call.
        if (goToIntent == null) {
            goToIntent = new Intent(context, MainActivity.class);
            goToIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (LogUtils.logEnabled) LogUtils.d("SplashUiController", "createGoToIntent getIntent:" + intent);
            if (intent != null) {
                // Copies the launching intent's extras onto the target, then passes that launching
                // intent to OpenFileIntentHandler.
                goToIntent.putExtras(intent);
                // 解析拉起进程的 intent
                OpenFileIntentHandler.analyzeIntent(intent);
            }
        }
    }

    public abstract void setSkipText(CharSequence skipText);

    @MainThread
    public View loadSplashView(Context context) {
        createGoToIntent(context);

        startCountStandTime(getCountTime(),getCountTimeInterval());

        return null;
    }


    public void resumeStartTimer() {
        startCountStandTime(100,100);
    }


    private void startCountStandTime(long tickTime,long resolution) {
        // Any running timer is canceled first, so only one countdown drives the skip text and the
        // jump.
        cancelTimer();

        countTimer = new CountDownTimer(tickTime, resolution) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (LogUtils.logEnabled) LogUtils.d("SplashUiController", "CountDownTimer onTick:" + millisUntilFinished);
                StringBuilder sb = new StringBuilder();
                // Whole seconds by integer division: 4300 ms gives 4 before the skip word, while
                // under 1000 ms only the skip word shows.
                long second = millisUntilFinished / 1000;
                if (second > 0) {
                    sb.append(String.format(Locale.getDefault(), "%d %s", second,
                            StorageHelper.getInstance().getString(StringResources.guide_skip)));
                } else {
                    sb.append(StorageHelper.getInstance().getString(StringResources.guide_skip));
                }
                setSkipText(sb.toString());
            }

            @Override
            public void onFinish() {
                if (LogUtils.logEnabled) LogUtils.d("SplashUiController", "CountDownTimer finished:");
                setSkipText(StorageHelper.getInstance().getString(StringResources.guide_skip));

                // 启动页到点自动跳转
                jumpToIntent();
                // Clears the finished timer's reference; canceling a timer that has already
                // finished has no effect.
                cancelTimer();
            }
        };
        // 启动定时器
        countTimer.start();
    }
}
