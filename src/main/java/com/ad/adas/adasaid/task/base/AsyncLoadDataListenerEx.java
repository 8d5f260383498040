package com.ad.adas.adasaid.task.base;

/**
 * Only listeners of this type may call publishProcessData. Any other listener gets an
 * UnsupportedOperationException.
 */
public interface AsyncLoadDataListenerEx extends AsyncLoadDataListener {

	/**
	 * <p><b>Update UI Data When Load Data In The Process</b>
	 * <p>The method is executed in UI thread
	 * 
	 * <p><b>在数据加载过程中更新UI相关数据</b>
	 * <p>该方法在出发更新后,在UI线程中执行
	 * 
	 * @param taskData 加载的参数
	 * @param values 要更新的进度UI数据
	 */
	public void onAsyncLoadUpdateDataProcess(Object taskData, Object... values);
	
}
