package com.braneza.bbe.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

public class Tools {

	/**
	 * Null, "", a single space and the literal text "null" count as empty. Longer whitespace-only
	 * strings do not.
	 */
	public static boolean isNull(String str) {
		if (str == null || "".equals(str) || " ".equals(str)
				|| "null".equals(str)) {
			return true;
		} else {
			return false;
		}
	}

	public static void showInfo(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		// The toast is centered, then shifted 50 pixels along the y axis.
		toast.setGravity(Gravity.CENTER, 0, 50);
		toast.show();
	}
	
	/**
	 * True only when this package's own process reports IMPORTANCE_BACKGROUND. A missing process
	 * or any other importance level gives false.
	 */
	public static boolean isBackground(Context context){
		 ActivityManager activityManager = (ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE);  
         List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
         if (appProcesses == null) {
              return false;
         }
         for (RunningAppProcessInfo appProcess : appProcesses){  
              if (appProcess.processName.equals(context.getPackageName())){  
                   if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND){  
                	   Log.d("PBM", "is back true");
                        return true;  
                   }else{    
                        Log.d("PBM", "is back false");
                   }  
              }  
         }  
         return false;  
	}

	/**
	 * Hides the tab fragments that a recreated activity restored into the container, so that the new
	 * ones that the tab bar adds are not shown over them. They stay added, so a result or reply
	 * meant for them still arrives.
	 */
	public static void hideRestored(FragmentManager manager, int container) {
		FragmentTransaction restored = manager.beginTransaction();
		for (Fragment f : manager.getFragments()) {
			if (f != null && f.getId() == container) {
				restored.hide(f);
			}
		}
		restored.commit();
	}
}
