package com.my.online.ads.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Static helpers that decide whether to show an AdDialogFragment, keeping their counters in
 * default SharedPreferences.
 */
public class CustomAdsUtils {
	// Check to see if we have internet before showing a dialog.
	// simple add a check in onCreate that looks like this:
    // if(CustomAdsUtils.isNetworkOnline((FragmentActivity)i)){
    //	show dialog code here for startup dialog.
    // }
    public static boolean isNetworkOnline(FragmentActivity i) {
    	ConnectivityManager connec = null;
    	boolean result = false;
    	try{
    		// Gets the connectivity manager object
            connec = (ConnectivityManager) i.getSystemService(Context.CONNECTIVITY_SERVICE);
            if ( connec.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED ||
                    connec.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTING) {
                //you have a network.
                return true;
            } else if ( connec.getActiveNetworkInfo().getState() == NetworkInfo.State.DISCONNECTED  ||
                    connec.getActiveNetworkInfo().getState() == NetworkInfo.State.DISCONNECTED) {
                return false;
            }
    	}catch(Exception e){ result = false;}
        // Reached for states such as SUSPENDED or UNKNOWN, which return false.
        return result;
    }
    // This method will show a dialog based on certain conditions. 
    // The conditions are parsed via params from the variables. 
    
    public static boolean showAdd(FragmentActivity activity, int AD_COUNTER, String uri,String AppName, String title, int reccurance)
    {
    	boolean show_dialog = false;
    	 //create or use shared prefs for saving the necessary integers.(Defaut is 0)
    	final SharedPreferences prefs;
    	prefs = PreferenceManager.getDefaultSharedPreferences(activity);
   	    //check for network online
   	    if(isNetworkOnline(activity)){
   	    	// check which type is that is shown
   	    	if(AD_COUNTER == AdDialogFragment.DIALOG_WELCOME)
   	    	{
   	    		// Check for SP saved boolean to display just once.
   	    		if(prefs.getBoolean("first_run", true)){
   	    			// The flag is cleared before the dialog is shown, so a welcome that fails to
   	    			// appear is not retried.
   	    			prefs.edit().putBoolean("first_run", false).apply();
   	    			// set first_run to false so the welcome dialog is only shown once.
   	    			show_dialog = true;
   	    		}   	    		
   	    	} else if(AD_COUNTER == AdDialogFragment.DIALOG_OPEN){
   	    		// check for user disable setting
   	    		if(prefs.getBoolean("disable_open", false)){
   	    			show_dialog = false;
   	    		}else
   	    		{
   	    			// Each call below the limit adds one. With reccurance 3, calls 1 to 3 raise
   	    			// the counter from 0 to 3 and call 4 resets it and shows, so the dialog
   	    			// appears once every reccurance+1 calls. A reccurance of 0 shows it every
   	    			// time. While disabled, the counter stays unchanged.
   	    			if(prefs.getInt("times_opened", 0)>=reccurance){
   	    				// if the times opened is >= add the add occurance time limit then clear the int and show the dialog.
   	    				prefs.edit().putInt("times_opened", 0).apply();
   	    				show_dialog = true;
   	    			}else{
   	   	    			// if not, then increment the add recurrance variable e.g times opened to increment
   	   	    			prefs.edit().putInt("times_opened", prefs.getInt("times_opened", 0) + 1).apply();
   	    			}
   	    		}// else do nothing
   	    			
   	    	}else if(AD_COUNTER == AdDialogFragment.DIALOG_CLOSE){
   	    		// check for user disable setting
   	    		if(prefs.getBoolean("disable_close", false)){
   	    			show_dialog = false;
   	    		}else{
   	    			// Same counting as times_opened, kept under its own key, so open and close
   	    			// dialogs count separately.
   	    			if(prefs.getInt("times_closed", 0)>=reccurance){
   	    				// if the times closed is >= add the add occurance time limit then clear the int and show the dialog.
   	    				prefs.edit().putInt("times_closed", 0).apply();
   	    				show_dialog = true;
   	    			}else{
   	    				// if not, then increment times closed
    	    			prefs.edit().putInt("times_closed", prefs.getInt("times_closed", 0) + 1).apply(); 				
   	    			}
   	    		}
   	    		
   	    	}
   	    	// An AD_COUNTER other than the three types never shows a dialog.
   	    	if(show_dialog){
   	    		// Create the dialog 
 		        FragmentManager fm = activity.getSupportFragmentManager();
 		        AdDialogFragment adDialog = new AdDialogFragment();
 		        // Back and outside touches cannot close it; only the layout's buttons can.
 		        adDialog.setCancelable(false);
 		        // ini parmas for dialog
 		        adDialog.CURRENT_DIALOG = AD_COUNTER;
 		        adDialog.uri = uri;
 		        adDialog.appName = AppName;
 		        adDialog.title =title;
 		        // getId() is 0 before the fragment is added, so every dialog gets the tag
 		        // "cgames0".
 		        adDialog.show(fm,"cgames"+adDialog.getId());
   	    	}
   	    }
    		
    	return show_dialog; 
    }
    

}
