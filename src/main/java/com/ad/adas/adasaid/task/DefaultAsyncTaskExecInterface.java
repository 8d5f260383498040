package com.ad.adas.adasaid.task;

import android.os.AsyncTask;

/**
 * Runs tasks one after another on AsyncTask's own executor.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {
    @Override
    public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... param) {
        asyncTask.execute(param);
    }
}
