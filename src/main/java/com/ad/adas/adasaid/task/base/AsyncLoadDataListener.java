package com.ad.adas.adasaid.task.base;

/**
 * This is a two-step contract. The value returned by onGetAsyncLoadData arrives as obj in
 * onGetAsyncLoadDataCompleted, and both calls receive the same taskData.
 */
public interface AsyncLoadDataListener {

	/**
	 * <p><b>Get Data By AsyncLoad</b>
	 * <p>The method is executed in background thread
	 * <p>The method should not make UI operation
	 * 
	 * <p><b>在异步线程中执行指定的数据加载</b>
	 * <p>该方法运行于异步线程,不应做有关UI操作
	 * 
	 * @param asyncLoadTask 该资源加载数据异步线程
	 * @param taskData 数据加载的参数
	 * @return 加载到的数据
	 */
	public Object onGetAsyncLoadData(LoadDataAsyncTask asyncLoadTask, Object taskData);
	
	/**
	 * <p><b>Use The Load Data After Completed</b>
	 * <p>The method is executed in UI thread
	 * <p>The method is called after the method onGetAsyncLoadData finished
	 * 
	 * <p><b>获取到数据后可进行操作,在UI线程中执行该方法</b>
	 * <p>该方法在onGetAsyncLoadData完成执行后回调
	 * 
	 * @param taskData 数据加载的参数
	 * @param obj onGetAsyncLoadData()所获取到的数据
	 */
	public void onGetAsyncLoadDataCompleted(Object taskData, Object obj);
	
}
