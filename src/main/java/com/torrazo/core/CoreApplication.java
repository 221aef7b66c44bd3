/*
 * Android Application subclass that acts as a process-wide holder for the client: a static self
 * reference set in onCreate, plus shared forms, windows, HTTP requester, mutexes and settings.
 * onCreate calls CreateApp, which builds the monitor, the window list and the HTTP connection and
 * fetches the location manager. ClearOldData resets the runtime singletons and closes that
 * connection, and ExitProgram finishes the main activity, clears data and exits the process.
 * Waiting threads and UI callbacks meet through the shared g_mg_value and the mutex objects, as in
 * the location listener.
 */
package com.torrazo.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.prirara.java.elemnts.HttpRequester;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.TransparentProgressDialog;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.GUIManager;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.local.LocalCommandsProcessor;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.security.UserDetails;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.MgValue;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.Filter;
import com.torrazo.unipaas.gui.low.GUIMainClass;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CoreApplication extends Application {

  /**
   * Set in onCreate; getInstance returns null before the Application has been created.
   */
  private static CoreApplication self;

  public startact MainAct = null;
  public boolean StartProgram = false;
  public ArrayList<MyForm> g_Forms = null;
  public ArrayList<Activity> g_Windows = null;
  public HttpRequester g_HttpRequester;
  public Object g_MessageMutex = new Object(); // used for holding all threads
                                               // when a message is displayed
  public Object g_CameraMutex = new Object();
  public Object g_GalleryMutex = new Object();
  public Object g_CreateFormMutex = new Object();
  /**
   * Monitor for location requests: onLocationChanged stores the fix and notifies one thread
   * waiting on this lock.
   */
  public Object g_LocationMutex = new Object();
  /**
   * Shared value slot through which dialogs and the location listener pass results back to waiting
   * threads.
   */
  public MgValue g_mg_value;
  private String g_Server;
  public PopUpService HolderService = null;
  public Integer g_FormNumber = null; 
  public int g_openForms = 0; 
  /**
   * Reusable 32 KiB scratch buffer.
   */
  public byte[] g_tempByteArray = new byte[32 * 1024];
  public Object Monitor;
  public LocationManager g_locManager;
  public ThreadGroup g_ThreadGroup = new ThreadGroup("MAGIC_THREAD");
  public Activity currentActivity;
  public int keyboardHeight;
  private String g_prgname;
  private String g_appname;

  public boolean getLocationInProgress = false;
  private TransparentProgressDialog progressDialog; 
  private Filter filter;
  private int defaultLabelColor;
  private int defaultTextBoxColor;

  public LocationListener locationListener = new LocationListener() {
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
				
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		
		
	}
	
	@Override
	public void onProviderDisabled(String provider) {
				
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Removes the listener so a request delivers one fix, stores that fix in the shared value
		// and wakes one waiting thread. The notify call requires holding g_LocationMutex.
		synchronized (g_LocationMutex) {

      g_locManager.removeUpdates( locationListener );


      MgValue tmp = CoreApplication.getInstance().g_mg_value;
			tmp.location= location;
			g_LocationMutex.notify();
		}	
	}
};

  /**
   * Appends every element of the collection to aDest in iteration order; duplicates are kept.
   */
  public static void AddRange(ArrayList aDest, Collection CollectionToInsert) {
    Iterator t = CollectionToInsert.iterator();
    while (t.hasNext())
      aDest.add(t.next());
  }


	/**
	 * Joins each frame as class, method, line and file, with no separator between frames; an empty
	 * trace yields an empty string.
	 */
	public static String StackTraceToString(StackTraceElement... Trace) {
		StringBuilder ReturnValue = new StringBuilder("");
		for (StackTraceElement Elemnt : Trace) {
			ReturnValue.append(Elemnt.getClassName() + " " + Elemnt.getMethodName() + ":" + Elemnt.getLineNumber() + " In file " + Elemnt.getFileName());
		}
		return ReturnValue.toString();
	}

  public String G_Server() {
    return g_Server;
  }

  public void G_Server(String gServer) {
    g_Server = gServer;
  }

  public String G_Prgname() {
    return g_prgname;
  }

  public void G_Prgname(String gTask) {
    g_prgname = gTask;
  }

  public String G_Appname() {
    return g_appname;
  }

  public void G_Appname(String gProgram) {
    g_appname = gProgram;
  }
	public void SetMainAct(startact mainAct) { MainAct=mainAct; }

	//debugging

	int MessageNumber;
  	/**
  	 * Appends a numbered line to Magic_LogFile.txt in the public MagicSetup external directory,
  	 * with Title and Body joined directly. MessageNumber advances only after a successful write,
  	 * and a missing file or directory is silently ignored.
  	 */
  	public void WriteLog(String Title,String Body)
	{
		String filepath;
		filepath= Environment.getExternalStoragePublicDirectory("MagicSetup").getPath();
		filepath=filepath +"/Magic_LogFile.txt";

		File LogFile = new File(filepath);
		FileOutputStream out = null;
		try
		{
			out=new FileOutputStream(LogFile,true); //append
			String Message=MessageNumber + ")" + Title + Body +"\r\n";
			out.write(Message.getBytes());
			out.close();
			out = null;
			MessageNumber=MessageNumber+1;
		}
		catch (FileNotFoundException e){}
		catch (IOException e) { e.printStackTrace(); }
		finally
		{
			// Reached with a non-null stream only when an error came before the normal close,
			// which sets out to null.
			if (out != null)
				try { out.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}

	/**
	 * Resets each client-runtime singleton and empties the form list. It requires g_HttpRequester,
	 * which CreateApp sets.
	 */
	public void ClearOldData()
	{
		com.torrazo.richclient.ClientManager.resetInstance();
		GUIMainClass.GUIMain.resetInstance();
		RemoteCommandsProcessor.resetInstance();
		LocalCommandsProcessor.resetInstance();

		DisplayConvertor.resetInstance();
		FlowMonitorQueue.resetInstance();
		UserDetails.resetInstance();
		MGDataCollection.resetInstance();
		HttpManager.resetRecentNetworkActivitiesInstance();
		PersistentOnlyCacheManager.resetInstance();

		GUIManager.resetInstance();
		HttpManager.resetInstance();

		if (g_Forms != null)
			g_Forms.clear();
		g_HttpRequester.CloseConnection();
	}

  /**
   * Finishes the main activity, clears runtime state, requests garbage collection and, after a 400
   * ms pause, terminates the process. If the sleep is interrupted, exit is skipped and the method
   * simply returns.
   */
  public void ExitProgram() {
    if (MainAct != null) {
      MainAct.finish();
    }

    ClearOldData();
    Runtime runtime = Runtime.getRuntime();
    runtime.gc();
    try {
      Thread.sleep(400);
      System.exit(0);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Must run before ClearOldData or any location use: it creates the monitor, the window list and
   * an open HTTP connection, and caches the location manager.
   */
  public void CreateApp() {
    Monitor = new Object();
    g_Windows = new ArrayList<Activity>();
    g_HttpRequester = new HttpRequester();
    g_HttpRequester.CreateConnection();
    LocationInit();

  }

	@Override
	public void onCreate() {
		super.onCreate();
		// Store the instance first so getInstance is valid from here on.
		self = this;

		CreateApp();
	}

  public void LocationInit() {
    g_locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
  }



	public TransparentProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(TransparentProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/**
	 * Returns an empty string for any input.
	 */
	public String userDefinedFunction(String str){

		return "";
	}
	
	/**
	 * Resolves the task from the current task and the context argument, looks the control up by
	 * name on that task's form, and maps it to its widget; a LogicalControl yields its editor
	 * view. Returns null when no task, form or view is found, or when any step throws.
	 */
	public View getControlByName(String nameOfControl, int contextFromDisplayedTaskIfMinusOne) {
		View control = null;
		try {
			Task currTask = ClientManager.getInstance().getCurrTask();
			Task foundTask = GuiExpressionEvaluator.getContextTask(currTask, contextFromDisplayedTaskIfMinusOne);
			if (foundTask != null && foundTask.getForm() != null) {
				MgControlBase ctrl = foundTask.getForm().GetCtrl(nameOfControl);
				Object tmp = ControlsMap.getInstance().object2Widget(ctrl);
				if (tmp instanceof View) {
					control = (View) tmp;
				} else if (tmp instanceof LogicalControl) {
					control = ((LogicalControl) tmp).getEditorControl();
				}
			}			
		} catch (Exception e) {			
			e.printStackTrace();
		}		
		return control;
	}

	public int getDefaultTextBoxColor() {
		return defaultTextBoxColor;
	}

	public void setDefaultTextBoxColor(int defaultTextBoxColor) {
		this.defaultTextBoxColor = defaultTextBoxColor;
	}

	public int getDefaultLabelColor() {
		return defaultLabelColor;
	}

	public void setDefaultLabelColor(int defaultLabelColor) {
		this.defaultLabelColor = defaultLabelColor;
	}

    public long FreeRam() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Converts bytes to whole mebibytes; for example, 1,572,864,000 bytes gives 1500.
        long availableMegs = mi.availMem / 1048576L;
        return availableMegs;
    }

	public static CoreApplication getInstance() {
		return self;
	}

	/**
	 * Forwards the data as a browser external event with no sender; failures are printed and
	 * swallowed.
	 */
	public void invokeExternalEvent(String eventData) {
		try {
			com.torrazo.unipaas.Events.OnBrowserExternalEvent(null, eventData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  public void invokeUserEvent(String eventDescription, final String ... params){
    Events.onUserEvent(eventDescription, params);
  }


}
