package com.ad.adas.adasaid.task.base;

/**
 * LoadDataAsyncTask implements this and forwards the values to the UI thread through
 * AsyncTask.publishProgress.
 */
public interface IAsyncLoadDataPublishable {

	/**
	 * <p><b>Pulish The Process Of Loading Data<b>
	 * <p>Called from the background thread while loading data.
	 * <p>The {@link AsyncLoadDataListenerEx} invokes {@link AsyncLoadDataListenerEx#onAsyncLoadUpdateDataProcess}
	 * to update the data processed in UI thread.
	 * 
	 * <p><b>发布加载过程中的缓存状态数据</b>
	 * <p>在异步线程中发布后,在UI线程中调用{@link AsyncLoadDataListenerEx#onAsyncLoadUpdateDataProcess}更新数据
	 * 
	 * @param values data processed in background thread
	 */
	public void publishProcessData(Object... values);
	
}
