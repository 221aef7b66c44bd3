package jp.co.torrazo.magicxpa30;

import com.torrazo.controls.MgCheckBox;
import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A click on the check box changes Flag; the handler of Flag's change sets Color to IF(Flag, 'G', 'R'). */
@RunWith(RobolectricTestRunner.class)
public class VariableChangeTest {
	@Test
	public void clearingFlagSetsColor() throws Exception {
		ClientRun run = ClientRun.start("demo");
		final EmptyWindow window = run.waitForForm("Start");
		ClientRun.find(window, MgCheckBox.class, "Active").performClick();
		run.idleUntil("Color shown as Red", new Callable<Boolean>() {
			public Boolean call() {
				return ClientRun.describe(window).contains("MgComboBox \"Red\" (3 items)");
			}
		}, 30);
	}
}
