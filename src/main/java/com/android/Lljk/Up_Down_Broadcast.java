/*
 * Responds to package add, remove and replace broadcasts by storing the action code (1, 2 or 3)
 * and the app's label in Public_Data, and then starting Up_Down_Service to act on them. Any other
 * action is ignored.
 */
package com.android.Lljk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.util.Public_Data;

public class Up_Down_Broadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();  
		ApplicationInfo ai = null;
		try {
		     // Data strings have the form "package:<name>", and substring(8) drops the
		     // eight-character prefix.
		     ai = pm.getApplicationInfo(intent.getDataString().substring(8), 0); //去掉"package:"前缀得到包名
		} catch (PackageManager.NameNotFoundException e) {
		}
		// If the package is no longer installed, as can happen after removal, the lookup fails and
		// an empty name is passed on.
		final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "");
		
		
		 if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){  
            
			 Public_Data.up_down=1;
			 		Public_Data.page_name=applicationName;
temp_up_down(context);
        }  
        else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){     
        

        	Public_Data.up_down=2;
	 		Public_Data.page_name=applicationName;
temp_up_down(context);
	 		 
        }   
        else if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){  // 替换应用程序包。
           
        	
        	Public_Data.up_down=3;
	 		Public_Data.page_name=applicationName;
           temp_up_down(context);
 
         }
		
	}

	
	/**
	 * The service reads the Public_Data fields set just before this call, so those assignments
	 * must come first.
	 */
	private void temp_up_down(Context context){
		
		Intent serviceLauncher = new Intent(context, Up_Down_Service.class);
		context.startService(serviceLauncher);
		
	}
}
