package a9;

import androidx.lifecycle.MutableLiveData;

/**
 * Tells the screens whether the user's country offers reward tasks; observers of state get each
 * change.
 */
public class TaskStateNotifier {
    private static final TaskStateNotifier INSTANCE = new TaskStateNotifier();
    public final MutableLiveData<Boolean> state = new MutableLiveData<>();

    public static TaskStateNotifier getInstance() {
        return INSTANCE;
    }

    public void changeState(boolean hasTask) {
        state.postValue(hasTask);
    }
}
