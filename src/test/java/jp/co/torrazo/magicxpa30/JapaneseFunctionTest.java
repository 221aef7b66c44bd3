package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.exp.ExpressionEvaluator;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Under the ja_JP locale the text box edDay shows JCDOW(Since): the Japanese name of 15/01/2024's day; edDelB shows
 * DELB(JCDOW(Since),2,2): bytes 2 and 3 cut the first two full-width characters in half, so each leaves a space.
 * SOUNDX (opcode 90) of the field Name and of 'Caf\u00e9' codes them as Soundex does (a letter beyond A..Z codes as a
 * vowel), evaluated in the task as the program evaluates it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class JapaneseFunctionTest {
	@Test
	public void jcdowShowsTheJapaneseDay() throws Exception {
		ClientRun run = ClientRun.start("demo");
		final EmptyWindow window = run.waitForForm("Start");
		run.idleUntil("JCDOW(Since) shown", new Callable<Boolean>() {
			public Boolean call() {
				return ClientRun.describe(window).contains("MgTextBox \"\u6708\u66dc\u65e5\""); // 月曜日, Monday
			}
		}, 30);
		String form = ClientRun.describe(window);
		assertTrue(form, form.contains("MgTextBox \"  \u65e5\"")); // "  日"
		Task task = (Task) MGDataCollection.getInstance().GetTaskByID("2");
		assertEquals("A140", soundex("01000000000000000100", task)); // Name "Apple"
		assertEquals("C100", soundex("E5010000000004000000430061006600E90004000000436166E9", task)); // 'Caf\u00e9', as edNote's
	}

	/** @return SOUNDX(ARG), ARG an expression's hex code */
	private static String soundex(String arg, Task task) throws Exception {
		String hex = "5A0000000000" + arg;
		short[] exp = new short[hex.length() / 2];
		for (int i = 0; i < exp.length; i++)
			exp[i] = (short) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return ExpressionEvaluator.eval(exp, StorageAttribute.ALPHA, task).getStrVal();
	}
}
