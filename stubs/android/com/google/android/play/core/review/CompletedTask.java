/*
 * Part of the Play Core in-app review stand-in (see ReviewManagerFactory): a Task that is
 * complete from the start, the way the stand-in's review calls finish at once. As with Play
 * Core, listeners are called on the main thread, posted to its looper rather than run inside the
 * call that adds them.
 */
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

final class CompletedTask<ResultT> extends Task<ResultT> {

    private final ResultT result;
    private final Exception exception;

    private CompletedTask(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    static <ResultT> CompletedTask<ResultT> succeeded(ResultT result) {
        return new CompletedTask<>(result, null);
    }

    static <ResultT> CompletedTask<ResultT> failed(Exception exception) {
        return new CompletedTask<>(null, exception);
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        onMainThread(() -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            onMainThread(() -> listener.onFailure(exception));
        }
        return this;
    }

    private static void onMainThread(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public ResultT getResult() {
        if (exception != null) {
            throw new IllegalStateException("The task failed", exception);
        }
        return result;
    }
}
