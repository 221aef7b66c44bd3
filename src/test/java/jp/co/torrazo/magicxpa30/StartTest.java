package jp.co.torrazo.magicxpa30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prirara.java.elemnts.XmlDocument;
import com.prirara.java.elemnts.XmlElement;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.gui.low.GuiCommandQueueBase;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.util.MgSAXParser;

import jp.co.torrazo.magicxpa30.host.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/** The start: MainActivity, started by a deep link, opens the start program's form with the values that the server sent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void deepLinkOpensTheStartProgramsForm() throws Exception {
		ClientRun run = ClientRun.start("demo");
		String form = ClientRun.describe(run.waitForForm("Start"));

		assertTrue(run.server.requests().get(0), run.server.requests().get(0).contains("appname=demo&prgname=Start"));
		// Each entry is one line as describe renders it: type, shown text, the check state, item
		// counts, or rows numbered from 1 with cells joined by " | ".
		for (String shown : new String[] { "MgLabel \"Name:\"", "MgTextBox \"42.00\"", "MgTextBox \"15/01/2024\"", "MgCheckBox \"Active\" checked",
				"MgComboBox \"Green\" (3 items)", "row 2: Banana | 1500.00", "row 3: Cherry | 7.00" })
			assertTrue(form, form.contains(shown));
	}

	/** a check box with an image list is a two-state button: a vertical alignment off left-center lets its text wrap */
	@Test
	public void aTwoStateButtonTakesAVerticalAlignment() {
		MgTwoStateButton button = (MgTwoStateButton) GuiUtilsBase.createCheckBoxImageButton(Robolectric.buildActivity(Activity.class).setup().get());
		GuiUtilsBase.CreateTagData(button);
		GuiMgControl control = new GuiMgControl() {};
		// setVerticalAlignment finds the button through ControlsMap by its control, so the entry
		// must exist first. Removing it afterwards leaves the shared singleton map without this
		// test's entry.
		ControlsMap.getInstance().add(control, button);
		GuiCommandQueueBase.GuiCommand command = GuiCommandQueue.getInstance().new GuiCommand(control, GuiEnums.CommandType.PROP_SET_VERTICAL_ALIGNMENT);
		// TOP is off left-center, so the button must stop being single-line.
		command.number = GuiEnums.AlignmentTypeVert.TOP.getValue();
		GuiCommandQueue.getInstance().setVerticalAlignment(command);
		ControlsMap.getInstance().remove(control);

		assertFalse(button.isSingleLine());
	}

	/** a document without a declaration, with an attribute value holding & < > ", is saved and loaded back as it was */
	@Test
	public void anXmlDocumentIsLoadedBackAsItWasSaved() throws Exception {
		XmlDocument doc = new XmlDocument();
		doc.DocumentElement = new XmlElement("root");
		doc.DocumentElement.SetAttribute("name", "Tom & Jerry <\"1\">");
		File file = File.createTempFile("doc", ".xml");
		doc.Save(file.getPath());
		XmlDocument loaded = new XmlDocument();
		loaded.Load(file.getPath());
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		loaded.Save(again);

		// The output has no declaration, and the attribute's & < " > come back escaped as
		// entities.
		assertEquals("<root name=\"Tom &amp; Jerry &lt;&quot;1&quot;&gt;\" ></root>\n", again.toString("UTF-8"));
		// The parent folder does not exist, so Save raises IOException.
		assertThrows(IOException.class, () -> doc.Save(new File(file.getPath() + ".missing", "doc.xml").getPath()));
		// The truncated text "<root" is not well-formed, so Load raises SAXParseException.
		java.nio.file.Files.write(file.toPath(), "<root".getBytes());
		assertThrows(SAXParseException.class, () -> new XmlDocument().Load(file.getPath()));
	}

	/** a server response that is no well-formed XML fails at the parser's caller */
	@Test
	public void malformedXmlFailsAtTheParsersCaller() {
		// The element is never closed; the parser raises a RuntimeException whose cause is the
		// SAXParseException.
		RuntimeException failure = assertThrows(RuntimeException.class, () -> new MgSAXParser(new MgSAXHandler()).parse("<xml id=\"MGDATA\">".getBytes()));
		assertTrue(String.valueOf(failure.getCause()), failure.getCause() instanceof SAXParseException);
	}
}
