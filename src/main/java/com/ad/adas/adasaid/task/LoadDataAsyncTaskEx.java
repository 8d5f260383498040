/*
 * Extends the base load task only to swap its progress dialog: every constructor forwards
 * unchanged, and an Activity context gets a LoadingDialog instead of the default AlertDialog.
 */
package com.ad.adas.adasaid.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ad.adas.adasaid.task.base.AsyncLoadDataListener;
import com.ad.adas.adasaid.task.base.LoadDataAsyncTask;

/**
 * <p><b>见 {@link LoadDataAsyncTask}.
 */
public class LoadDataAsyncTaskEx extends LoadDataAsyncTask {

	public LoadDataAsyncTaskEx(Context context, AsyncLoadDataListener listener,
			Object taskdata, String infoText, boolean isCancelable) {
		
		// Always passes showProgress as true, so an Activity context gets a dialog even when
		// infoText is empty.
		super(context, listener, taskdata, infoText, isCancelable, true);
	}

	public LoadDataAsyncTaskEx(Context context, AsyncLoadDataListener listener,
			Object taskdata, String infoText) {
		
		super(context, listener, taskdata, infoText);
	}

	public LoadDataAsyncTaskEx(Context context, AsyncLoadDataListener listener, Object taskdata) {
		super(context, listener, taskdata);
	}

	public LoadDataAsyncTaskEx(Context context, AsyncLoadDataListener listener,
			Object taskdata, boolean showProgress) {
		
		super(context, listener, taskdata, showProgress);
	}

	public LoadDataAsyncTaskEx(Context context, AsyncLoadDataListener listener) {
		super(context, listener);
	}

	/**
	 * infoText is not used here; for a non-Activity context, returning null means no dialog is
	 * shown.
	 */
	@Override
	protected Dialog onCreateProgressDialog(Context context, String infoText) {
        if (context instanceof Activity) {
			return new LoadingDialog(context);
		}
        
        return null;
    }
	
}
