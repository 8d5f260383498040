package com.ad.adas.adasaid.task;

import android.os.AsyncTask;

/**
 * <p><b>Just public method in AsyncTask allow 3rd call
 */
public interface AsyncTaskExecInterface {

    /**
     * T ties the argument types to the task's first type parameter, so the arguments must match
     * the task's parameter type.
     */
    public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... param);

}
