package logger;

import androidx.annotation.StringRes;
import androidx.lifecycle.MutableLiveData;

import config.AppConfig;

/**
 * Shows each step of joining a session on the connecting screen.
 */
public class JoinLogger {
    public final MutableLiveData<String> target;

    public JoinLogger(MutableLiveData<String> target) {
        this.target = target;
    }

    public void log(@StringRes int step) {
        target.postValue(AppConfig.getGlobalContext().getString(step));
    }
}
