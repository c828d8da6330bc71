/*
 * Checks the exit confirmation and the round trip of settings through usr/setup.ini. Each test
 * starts its own frame, and tearDown closes all windows. Settings are saved, the windows closed
 * and the program started again, so the new frame reads what the old one wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The confirmation of 終了, and the settings it writes to usr/setup.ini restored at the next start. */
public class SettingsTest {
	private SearchApp app;

	@After
	public void tearDown() throws Exception {
		TestSupport.closeWindows();
	}

	@Test
	public void exitAsksFirstAndNoKeepsTheProgramRunning() throws Exception {
		app = TestSupport.firstStart();
		SwingUtilities.invokeLater(TestSupport.menuItem(app, "終了")::doClick);
		// Both the 終了 item and a window-closing event ask first, and answering NO leaves the frame
		// showing.
		assertTrue(TestSupport.closeDialog(JOptionPane.NO_OPTION).contains("終了しますか？"));
		SwingUtilities.invokeLater(() -> app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING)));
		assertTrue(TestSupport.closeDialog(JOptionPane.NO_OPTION).contains("終了しますか？"));
		assertTrue(app.isShowing());
	}

	@Test
	public void settingsWrittenAtExitAreRestoredAtTheNextStart() throws Exception {
		app = TestSupport.firstStart();
		// Every change is made on the event thread before the settings are saved.
		TestSupport.onEdt(() -> {
			app.grepTab.grepFileCombB.addItem("grep text");
			app.grepTab.pathCombB.addItem("/grep/path");
			app.grepTab.filterCombB.addItem(".txt");
			app.fileTab.fileCombB.addItem("name=text");
			app.fileTab.pathCombB.addItem("/name/path");
			app.getJSplitpane().setDividerLocation(123);
			app.confDialog.model.addElement(".log");
		});
		TestSupport.saveSettings(app);
		TestSupport.closeWindows();

		app = TestSupport.startApp();
		// Index 0 of each box is the empty entry, so each saved item comes back at index 1.
		assertEquals("grep text", app.grepTab.grepFileCombB.getItemAt(1));
		assertEquals("/grep/path", app.grepTab.pathCombB.getItemAt(1));
		assertEquals(".txt", app.grepTab.filterCombB.getItemAt(1));
		assertEquals("name=text", app.fileTab.fileCombB.getItemAt(1));
		assertEquals("/name/path", app.fileTab.pathCombB.getItemAt(1));
		assertEquals(123, app.getJSplitpane().getDividerLocation());
		// The 15 defaults plus .log make 16, and .log also reaches the filter's list.
		assertEquals(16, app.confDialog.model.getSize());
		assertTrue(FileExtensionInitFilter.extensionArry.contains(".log"));
	}

	@Test
	public void aShortOrBrokenSettingsFileFallsBackToTheDefaults() throws Exception {
		TestSupport.SETUP_INI.getParentFile().mkdirs();
		// One file has only a few lines, the other ends with an empty JSplit_W value. Each start
		// must still give the 15 defaults with .BMP first, and the .log in the first file is not
		// taken.
		for (String[] lines : new String[][] { { "Size_W=1", "Size_H=2", "ex=.log" },
				{ "Size_W=1", "Size_H=2", "Posi_Y=3", "Posi_X=4", "JSplit_W=" } }) {
			Files.write(TestSupport.SETUP_INI.toPath(), Arrays.asList(lines));
			app = TestSupport.startApp();
			assertEquals(15, app.confDialog.model.getSize());
			assertEquals(".BMP", FileExtensionInitFilter.extensionArry.get(0));
			TestSupport.closeWindows();
		}
	}
}
