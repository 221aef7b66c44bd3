package jp.co.torrazo.magicxpa30;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgTextBox;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The call command (README): the sample application "call". Presses "Call" on the start program, prints the called
 * program's form in its own window with the argument it got and writes target/call-form.png; types "Pear" into its text
 * box and presses "Done"; prints that its window closed, the current form, the caller's form and its Result field. Then
 * calls again, types "Plum" and prints the same. At the end, the requests of the calls and of the called program's ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallRun {
	@Test
	public void run() throws Exception {
		ClientRun run = ClientRun.start("call");
		EmptyWindow caller = run.waitForForm("Start");
		for (String typed : new String[] { "Pear", "Plum" }) {
			EmptyWindow called = call(run, caller);
			System.out.println("a second EmptyWindow opened: " + (called != caller) + " (" + run.open(EmptyWindow.class).size() + " windows open)");
			System.out.println(ClientRun.describe(called));
			if (typed.equals("Pear"))
				System.out.println("picture: " + ClientRun.png(called, "call-form"));

			typeAndEnd(run, called, "Apple", typed);
			System.out.println("typed \"" + typed + "\", pressed Done: called window closed: " + called.isFinishing() + "; current form: "
					+ ClientRun.title((EmptyWindow) ClientRun.current()));
			System.out.println(ClientRun.describe(caller));
			System.out.println("caller's field Result = \"" + callerField("Result") + "\"\n");
		}
		for (String request : run.server.requests())
			if (request.contains("execoper") || request.contains("magicevent=\"340\""))
				System.out.println("stand-in got: " + request);
		run.stop();
	}

	/** once the engine is idle, presses "Call" on the caller and @return the called program's window */
	static EmptyWindow call(ClientRun run, EmptyWindow caller) throws Exception {
		run.settle();
		ClientRun.find(caller, MgButton.class, "Call").performClick();
		return run.waitForForm("Called");
	}

	/**
	 * replaces the text box's text as the keyboard does (MgTextBox.setText is the engine's own), presses "Done" and waits
	 * for the window to close and the engine to be idle again; each action once the engine is idle
	 */
	static void typeAndEnd(ClientRun run, final EmptyWindow called, String shown, String typed) throws Exception {
		run.settle();
		MgTextBox text = ClientRun.find(called, MgTextBox.class, shown);
		text.getText().replace(0, text.length(), typed);
		run.settle();
		ClientRun.find(called, MgButton.class, "Done").performClick();
		run.idleUntil("the called program's window to close", new Callable<Boolean>() {
			public Boolean call() {
				return called.isFinishing();
			}
		}, 30);
		run.settle();
	}

	/** @return the value of the caller's (task 2's) field */
	static String callerField(String name) throws Exception {
		return ((Task) MGDataCollection.getInstance().GetTaskByID("2")).getField(name).getValue(false).trim();
	}
}
