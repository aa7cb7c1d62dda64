/*
 * Splash controller without an ad: it passes false as ad data, returns no view, and ignores clicks
 * and skip text. Its 300 ms count with a 300 ms interval only gives a short wait before the base
 * timer's onFinish jumps to the main screen.
 */
package app.splash2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;

public class SplashPlaceholderController extends SplashUiController<Boolean> {

    public final String uiControllerKey = "x_splash_ui_controller";

    public SplashPlaceholderController(boolean isReady, MutableLiveData<Intent> jumpLiveData) {
        super(false,isReady,jumpLiveData);
    }

    @Override
    public long getCountTime() {
        return 300;
    }

    @Override
    public long getCountTimeInterval() {
        return 300;
    }

    @MainThread
    @Override
    public View loadSplashView(final Context context) {
        super.loadSplashView(context);
        return null;
    }

    @Override
    public void adClick() {
    }


    @Override
    public void setSkipText(CharSequence skipText) {
    }


}
