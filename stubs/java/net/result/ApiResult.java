package net.result;

/**
 * Stand-in for the YouTube-downloader library's request result (no registry serves the library):
 * the data, or the error that stopped the request.
 */
public class ApiResult<T> {
    private final T data;
    private final Throwable error;

    private ApiResult(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public static <T> ApiResult<T> from(T data) {
        return new ApiResult<>(data, null);
    }

    public static <T> ApiResult<T> error(Throwable error) {
        return new ApiResult<>(null, error);
    }

    public boolean ok() {
        return error == null;
    }

    public T data() {
        return data;
    }

    public Throwable error() {
        return error;
    }

    @Override
    public String toString() {
        return ok() ? "ApiResult[ok]" : "ApiResult[" + error + "]";
    }
}
