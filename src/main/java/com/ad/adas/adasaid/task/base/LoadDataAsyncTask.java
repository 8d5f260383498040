/*
 * Base AsyncTask that runs a listener's load on a background thread and delivers the result on the
 * UI thread, optionally behind a progress dialog. The constructor must run on the main looper
 * because it may create and show the dialog at once, before execute is called. doInBackground
 * delegates to onGetAsyncLoadData, publishProcessData forwards progress only for
 * AsyncLoadDataListenerEx listeners, and onPostExecute closes the dialog and then reports
 * completion. Cancelling the dialog cancels the task, and onCancelled closes the dialog on that
 * path.
 */
package com.ad.adas.adasaid.task.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * <p><b>用于App常规加载指点数据的异步线程
 * <p>使用{@link AsyncLoadDataListener}回调为加载过程提供两步接口:
 * <p>1 {@link AsyncLoadDataListener#onGetAsyncLoadData}异步线程中数据加载
 * <p>2 {@link AsyncLoadDataListener#onGetAsyncLoadDataCompleted}数据加载完毕后可在UI线程执行的操作
 * <p>更多的,若使用{@link AsyncLoadDataListenerEx},还能获得数据加载过程中更新状态的回调
 */
public abstract class LoadDataAsyncTask extends AsyncTask<Void, Object, Object> implements IAsyncLoadDataPublishable, DialogInterface.OnCancelListener {
	
	/**
	 * Held weakly so a pending task does not keep an Activity alive; UI callbacks are skipped once
	 * it has been collected.
	 */
	private final WeakReference<Context> contextReference;
	private final AsyncLoadDataListener listener;
	private final Object taskdata;
	private final boolean isCancelable;
	
	/**
	 * Stays null when no Activity was given, no dialog was requested, or onCreateProgressDialog
	 * returned null.
	 */
	private Dialog progressDialog = null;
	
	/**
	 * <p><b>构造函数
	 * 
	 * @param context 上下文,若context为Activity则通过{@link LoadDataAsyncTask#onCreateProgressDialog(Context, String)}创建ProgressDialog
	 * @param listener 处理数据加载的回调接口监听器
	 * @param taskdata 数据加载的参数
	 * @param infoText 等待进度界面显示的信息
	 * @param isCancelable 是否可取消
	 * @param showProgress 是否需要显示进度条
	 */
	public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener, Object taskdata, String infoText, boolean isCancelable, boolean showProgress) {
		contextReference = new WeakReference<Context>(context);
		this.listener = listener;
		this.taskdata = taskdata;
		this.isCancelable = isCancelable;
		
		if (Looper.getMainLooper() != Looper.myLooper()) {
			// 若在非UI线程进行AsyncLoadTask的创建,抛出异常
			throw new RuntimeException("LoadData AsyncTask must be created in UI thread");
		}
		
		// A failure while creating or showing the dialog is printed, and the task is still
		// constructed, just without the dialog.
		try {
			// 若context是Activity,则自动显示进度条
			if (context instanceof Activity) {
				// The dialog is shown when infoText is non-empty or showProgress is true; for
				// example, the two-argument constructor chains to null text with showProgress
				// true, so it shows one.
				if (!isEmptyInfoText(infoText) || showProgress) {
					showLoadingProgress(context, infoText);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * <p><b>构造函数,显示进度栏,信息为空,可取消</b>
	 *
	 */
	public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener) {
		this(context, listener, null, null);
	}
	
	/**
	 * <p><b>构造函数,显示进度栏,信息为空,可取消</b>
	 *
	 * @param listener 处理数据加载的回调接口监听器
	 * @param taskdata 数据加载的参数
	 */
	public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener, Object taskdata) {
		this(context, listener, taskdata, null);
	}
	
	/**
	 * <p><b>构造函数,信息为空,可取消</b>
	 * 
	 * @param listener 处理数据加载的回调接口监听器
	 * @param taskdata 数据加载的参数
	 * @param showProgress 是否需要显示进度条
	 */
	public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener, Object taskdata, boolean showProgress) {
		// Cancelable with no text, so the dialog appears only if showProgress is true.
		this(context, listener, taskdata, null, true, showProgress);
	}
	
	/**
	 * <p><b>构造函数,显示进度栏,显示指定信息,可取消</b>
	 * 
	 * @param listener 处理数据加载的回调接口监听器
	 * @param taskdata 数据加载的参数
	 * @param infoText 等待进度界面显示的信息
	 */
	public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener, Object taskdata, String infoText) {
		this(context, listener, taskdata, infoText, true, true);
	}

	/**
	 * <p><b>检查文本信息INFO是否为空</b>
	 * 
	 * @param infoText 文本信息INFO
	 * @return 若infoText为空则返回true,否则返回false
	 */
	protected boolean isEmptyInfoText(String infoText) {
		return TextUtils.isEmpty(infoText);
	}
	
	/**
	 * <p><b>显示等待的对话框,可重写该方法显示自定义进度条
	 * 
	 * @param context 上下文
	 * @param infoText 等待进度界面显示的信息
	 * @return 返回要显示的等待对话框,若返回null则不显示任何等待信息
	 */
	protected Dialog onCreateProgressDialog(Context context, String infoText) {
		if (context instanceof Activity) {
			return new AlertDialog.Builder(context).setMessage(infoText).create();
		}
		
		return null;
	}
	
	/**
	 * <p><b>在异步线程中执行指定的数据加载
	 * <p><b>该方法运行于异步线程,不应做有关UI操作
	 * 
	 * @return 加载到的数据
	 */
	@Override
	protected Object doInBackground(Void... params) {
		// With no listener the result is null, and onPostExecute then reports nothing.
		return listener != null ? listener.onGetAsyncLoadData(this, taskdata) : null;
	}
	
	@Override
	public void publishProcessData(Object... values) {
		// Called from the background thread; a plain AsyncLoadDataListener makes it throw, so only
		// Ex listeners can publish.
		if (listener == null || !(listener instanceof AsyncLoadDataListenerEx)) {
			throw new UnsupportedOperationException("The listener is not AsyncLoadDataListenerEx");
		}
		
		super.publishProgress(values);
	}
	
	/**
	 * <p><b>在数据加载过程中更新UI相关数据
	 * <p><b>该方法在出发更新后,在UI线程中执行
	 * 
	 * @param values 要更新的进度UI数据
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		Context context = contextReference.get();
		
		if (context != null && listener != null && listener instanceof AsyncLoadDataListenerEx) {
			AsyncLoadDataListenerEx l = (AsyncLoadDataListenerEx)listener;
			l.onAsyncLoadUpdateDataProcess(taskdata, values);
		}
	}
	
	/**
	 * <p><b>获取到数据后可进行操作,在UI线程中执行该方法
	 * <p>该方法在onGetAsyncLoadData完成执行后回调
	 * 
	 * @param obj onGetAsyncLoadData()所获取到的数据
	 */
	@Override
	protected void onPostExecute(Object obj) {
		// The dialog is dismissed first so it closes even when the context is gone and the
		// listener is skipped.
		this.dismissLoadingProgress();
		
		Context context = contextReference.get();
		
		if (context != null && !isCancelled() && listener != null) {
			listener.onGetAsyncLoadDataCompleted(taskdata, obj);
		}
	}
	
	private void showLoadingProgress(Context context, String infoText) {
		progressDialog = this.onCreateProgressDialog(context, infoText);
		if (progressDialog != null) {
			progressDialog.setOnCancelListener(this);
			// isCancelable decides whether the user can cancel the dialog; such a cancel then
			// reaches onCancel below.
			progressDialog.setCancelable(isCancelable);
			progressDialog.show();
		}
	}
	
	private void dismissLoadingProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
    protected void onCancelled() {
		// AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the dialog must
		// also be closed here.
		this.dismissLoadingProgress();
    }
	
	@Override
	public void onCancel(DialogInterface dialog) {
		try {
			// cancel(true) may interrupt the running background load; it returns false when the
			// task has already finished or been cancelled, and then dismiss is not called here.
			if (this.cancel(true)) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
