/*
 * Background thread that polls the system's running-task list in a loop and reacts when the
 * package uninstaller or the app manager screen is on top. With the uninstaller on top it opens a
 * web form in the browser, shows a toast and stops polling. With the app manager on top it stops
 * polling without opening anything.
 */
package com.fenvidor.media.gifmaker;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

/**
 * Watches the top activity and opens a form when the uninstaller shows up.
 */
class UninstallWatcherThread extends Thread{
	
	/** The finished. */
	boolean finished = false;
	
	/** The activity manager. */
	ActivityManager activityManager = null;
	
	/** The context. */
	Context context = null;
	
	/** The receiver. */
	final UninstallIntentReceiver receiver;
	
	/**
	 * Instantiates a new uninstall watcher thread.
	 *
	 * @param receiver the uninstall receiver
	 * @param context the context
	 */
	public UninstallWatcherThread(UninstallIntentReceiver receiver, Context context){
		super();
		this.receiver = receiver;
	     this.context = context;
	     this.activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	@Override
	public void run(){
		// Prepares a Looper on this thread, which Toast.makeText needs when it is called off the
		// main thread.
		Looper.prepare();
		
		while(!finished){
			 
	        // Tasks come back most recent first, so element 0 is the foreground task.
	        List< RunningTaskInfo > taskInfo = activityManager.getRunningTasks(10);
	         
	         Log.d("topActivity", "CURRENT Activity ::"
	                      + taskInfo.get(0).topActivity.getClassName());

	        String topActivityName = taskInfo.get(0).topActivity
	               .getClassName();
	        
	         if ( topActivityName.equals("com.android.packageinstaller.UninstallerActivity" ))
	      
	         {
	            String url = "https://docs.google.com/forms/d/FORM_ID/viewform?usp=send_form";
	            // NEW_TASK is needed because the context may not be an activity.
	            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(browserIntent);
	            // Setting finished ends the while loop after this pass; the app manager check
	            // below still runs once.
	            finished = true;
	          
				Toast.makeText(context, "Done with preuninstallation tasks... Exiting Now", Toast.LENGTH_SHORT).show();  
	        }
	       
	         if ( topActivityName.equals("com.android.settings.ManageApplications" ))
	         
	         {
	            finished = true;
	        } 
		}
		// After polling ends, the thread stays in Looper.loop so the queued toast can be handled.
		Looper.loop();
	}
}
