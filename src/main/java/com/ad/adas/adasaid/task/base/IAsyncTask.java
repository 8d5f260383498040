package com.ad.adas.adasaid.task.base;

/**
 * This matches the signature of AsyncTask.isCancelled, so an AsyncTask subclass satisfies it
 * without extra code.
 */
public interface IAsyncTask {

	/**
	 * <p><b>Returns true if this task was cancelled before it completed
	 * normally.
	 */
	public boolean isCancelled();
	
}
