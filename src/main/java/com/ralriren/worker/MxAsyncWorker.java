package com.ralriren.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * A worker whose work ends through a callback. On the background executor it first runs
 * doPreSyncWorkInBackground; false ends the work as success, true starts doAsyncWork with
 * getCallback(), and the work ends when workResult is called (only the first call counts).
 *
 * @param <C> the callback type handed to doAsyncWork
 */
public abstract class MxAsyncWorker<C> extends ListenableWorker {
    private CallbackToFutureAdapter.Completer<Result> completer;

    public MxAsyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** Synchronous checks and preparation; false means there is nothing to do. */
    public abstract boolean doPreSyncWorkInBackground();

    public abstract void doAsyncWork(C callback);

    public abstract C getCallback();

    public void workResult(Result result) {
        CallbackToFutureAdapter.Completer<Result> current;
        synchronized (this) {
            current = completer;
            completer = null;
        }
        if (current != null) {
            current.set(result);
        }
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            synchronized (this) {
                this.completer = completer;
            }
            getBackgroundExecutor().execute(() -> {
                try {
                    if (doPreSyncWorkInBackground()) {
                        doAsyncWork(getCallback());
                    } else {
                        workResult(Result.success());
                    }
                } catch (Throwable e) {
                    workResult(Result.failure());
                }
            });
            return getClass().getSimpleName();
        });
    }
}
