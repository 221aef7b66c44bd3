package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertTrue;

import com.torrazo.core.EmptyWindow;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Under the ja_JP locale the text box edDay shows JCDOW(Since): the Japanese name of 15/01/2024's day; edDelB shows
 * DELB(JCDOW(Since),2,2): bytes 2 and 3 cut the first two full-width characters in half, so each leaves a space.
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
	}
}
