package loading;

/**
 * State of a list load: loading, or done with an error (from the network or the server) or not;
 * initEmpty when the list has nothing to show.
 */
public class LoadState {
    private final boolean loading;
    private final boolean initEmpty;
    private final boolean networkError;
    private final boolean error;
    private final String msg;

    public LoadState(boolean loading, boolean initEmpty, boolean networkError, boolean error, String msg) {
        this.loading = loading;
        this.initEmpty = initEmpty;
        this.networkError = networkError;
        this.error = error;
        this.msg = msg;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isInitEmpty() {
        return initEmpty;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public boolean isError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
