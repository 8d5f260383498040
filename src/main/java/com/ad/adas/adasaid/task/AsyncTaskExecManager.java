package com.ad.adas.adasaid.task;

/**
 * <p><b>Auto finds the right execute for AsyncTask to execute
 */
public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface> {

	public AsyncTaskExecManager() {
		// DefaultAsyncTaskExecInterface is the fallback handed to PlatformSupportManager together
		// with the interface type.
		super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
	}

}
