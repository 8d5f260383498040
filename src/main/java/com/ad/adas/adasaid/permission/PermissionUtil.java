/*
 * Checks runtime permissions against one shared Activity and requests each one that is missing.
 * getInstance keeps a single instance but replaces the Activity on every call, so checks and
 * requests go to the Activity passed in last. lacksPermissions returns true only when every
 * permission is granted or the device runs below API 23.
 */
package com.ad.adas.adasaid.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
	
	private static Activity context;
	private static PermissionUtil permissionUtil;
	
	private PermissionUtil() {
    }
	
	public static PermissionUtil getInstance(Activity activity) {
		context = activity;
		if (permissionUtil == null) {
			permissionUtil = new PermissionUtil();
		}
		return permissionUtil;
	}
	
	/**
	 * Stops at the first permission that is not granted, so only that one is requested and later
	 * ones are neither checked nor requested.
	 */
	public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!lacksPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
	private boolean lacksPermission(String permission) {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        		context.requestPermissions(new String[] { permission }, 1);
        		flag = false;
        	}
        }
        return flag;
    }
	
}
