package com.torrazo.unipaas.gui.low;

import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.Manager;
import com.torrazo.util.Misc;

import junit.framework.Assert;

public class GUIMainClass {

	public static abstract class GUIMainBase {

		private boolean Initialized;

		public boolean Initialized() {
			return Initialized;
		}

		public void init() {
			assert Initialized == false && Misc.isGuiThread();
			Initialized = true;
		}

		// asynchronous invoke
		public void beginInvoke(Runnable method) {
			if (!GUIMain.instanceWasReset)
				Assert.assertTrue(Initialized);
			CoreApplication.getInstance().currentActivity.runOnUiThread(method);
		}

		public void invoke(Runnable method) {
			//asynchronous in Android.
			Assert.assertTrue(Initialized);
			synchronized (GUIMain.GuiMutex) {
				GUIMain.Finished = false;
				CoreApplication.getInstance().currentActivity.runOnUiThread(method);
				if (!GUIMain.Finished)
					try {
						GUIMain.GuiMutex.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
	}

	public static class GUIMain extends GUIMainBase {
		//***** Singleton *****
		public static GUIMain getInstance() {
			if (_instance == null) {
				synchronized (GUIMain.class) {
					if (_instance == null)
						_instance = new GUIMain();
				}
			}
			return _instance;
		}

		//TODO do we really need this function here?
		public static void resetInstance() {
			if (_instance != null)
				_instance = null;

			instanceWasReset = true;
		}

		private static volatile GUIMain _instance;
		public static boolean Finished; //For Signal the GuiMutext that action already END 
		public static Object GuiMutex = new Object(); // For Locking 

		private static boolean instanceWasReset;

		private GUIMain() {
		} //ctor

		@Override
		public void init() {
			assert Misc.isGuiThread();

			if (!Initialized())
				init(Manager.UseWindowsXPThemes()); //in Android it is not relevant.

			instanceWasReset = false;
		}

		public void init(boolean useWindowsXPThemes) {
			// create new message filter
			Filter filter = new Filter();

			// add to current application thread the 
			// ability to filter the message sent or posted to thread as a result of windows os message 

			// this code enables handle of windows messages even when 
			// 'waiting messages' windows (e.g message box) is displayed and modal message pump is activated.
			CoreApplication.getInstance().setFilter(filter);

			super.init();
		}

		/// <summary>
		/// Run the GUI message loop
		/// </summary>
		public void messageLoop() {
			assert Misc.isGuiThread();

			synchronized (this) {
			}
		}

		/// <summary>
		/// Exit the GUI message loop
		/// </summary>
		public void Exit() {
			CoreApplication.getInstance().ExitProgram();
		}

		public void disposeAllForms() {

			if (CoreApplication.getInstance() != null && CoreApplication.getInstance().g_FormNumber != null) {
				for (int WindowIndex = CoreApplication.getInstance().g_Windows.size() - 1; WindowIndex >= 0; WindowIndex--) {
					CoreApplication.getInstance().g_Windows.get(WindowIndex).finish();
				}
			}
		}
	}
}
