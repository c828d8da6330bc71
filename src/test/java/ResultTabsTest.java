/*
 * Runs GREP and name searches on files in the temporary folder and works the result tabs, the
 * status label, the GREP table's popup menu, ファイル → 保存 and the キャンセル buttons. Each result tab's
 * header is a JPanel whose component 0 is the title label and component 1 the close button;
 * title() and the close click both rely on that order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Cancel, the GREP results' popup menu, the result tabs and ファイル → 保存. */
public class ResultTabsTest extends AppFixture {

	private String title(MyJTabbedPaneS tabs, int index) {
		return ((JLabel) ((JPanel) tabs.getTabComponentAt(index)).getComponent(0)).getText();
	}

	@Test
	public void eachSearchAfterTheFirstOpensATabThatKeepsItsCounts() throws Exception {
		TestSupport.write(dir, "a.txt", "alpha\nbeta\n", "UTF-8");
		TestSupport.grep(app, "alpha", dir.getPath(), "");
		TestSupport.grep(app, "a", dir.getPath(), "");
		MyJTabbedPaneS tabs = app.grepTab.myTabbedPane;
		assertEquals(2, tabs.getTabCount());
		assertEquals("alpha", title(tabs, 0));
		assertEquals("a", title(tabs, 1));
		// The second search opens a second tab titled with its own text and selects it.
		assertEquals(1, tabs.getSelectedIndex());

		TestSupport.onEdt(() -> tabs.setSelectedIndex(0));
		// Back on tab 0, the label shows that tab's count of 1 line, not the 2 (alpha and beta)
		// found by a.
		assertTrue(SearchApp.taskbarLbl.getText().contains("該当した行数 : 1"));
		TestSupport.onEdt(() -> SearchApp.taskbarLbl.dispatchEvent(new MouseEvent(SearchApp.taskbarLbl,
				MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		// A click on the status label copies its text, trimmed.
		assertEquals(SearchApp.taskbarLbl.getText().trim(), TestSupport.clipboard());

		// The close button of tab 1 removes that tab and leaves the first.
		TestSupport.onEdt(() -> ((JButton) ((JPanel) tabs.getTabComponentAt(1)).getComponent(1)).doClick());
		assertEquals(1, tabs.getTabCount());
		assertEquals("alpha", title(tabs, 0));
	}

	/** Clearing a result table leaves it usable, with its colour column still out of view. */
	@Test
	public void resetTablesKeepTheColourColumnOutOfView() throws Exception {
		TestSupport.onEdt(() -> {
			TableResult grep = new TableResult();
			grep.resetDfTableData();
			assertEquals(0, grep.getColumnCount());
			grep.resetRow();
			// resetDfTableData leaves no columns, and resetRow rebuilds 4 for GREP and 5 for
			// names, with the colour column left out.
			assertEquals(4, grep.getColumnCount());

			TableResultFile names = new TableResultFile();
			names.resetDfTableData();
			assertEquals(0, names.getColumnCount());
			names.resetRow();
			assertEquals(5, names.getColumnCount());
			// with all six columns in view, the colour column is drawn too
			names.setDfTableData(TableResultFile.strColum, new Object[][] { { "a", "/a", "1", "", "", "" } });
			// Data of six values per row brings the name table to six columns.
			assertEquals(6, names.getColumnCount());
			// Column 5, the colour column, must render without throwing.
			names.prepareRenderer(names.getCellRenderer(0, 5), 0, 5);
		});
	}

	@Test
	public void popupCopiesThePathAndTheContent() throws Exception {
		File file = TestSupport.write(dir, "a.txt", "x\nfind me here\n", "UTF-8");
		TestSupport.grep(app, "me", dir.getPath(), "");
		TableResult table = (TableResult) app.grepTab.resultGrepTable;

		TestSupport.popup(table, 5, 5, "パスをコピー");
		assertEquals(file.getPath(), TestSupport.clipboard());
		TestSupport.popup(table, 5, 5, "内容をコピー");
		assertEquals("me here", TestSupport.clipboard());
	}

	@Test
	public void saveWritesTheSelectedTabTabSeparated() throws Exception {
		File file = TestSupport.write(dir, "a.txt", "one\ntwo\n", "UTF-8");
		TestSupport.grep(app, "o", dir.getPath(), "");
		File out = new File(dir, "out.txt");

		SwingUtilities.invokeLater(TestSupport.menuItem(app, "保存")::doClick);
		JFileChooser chooser = TestSupport.find(TestSupport.waitDialog(JFileChooser.class).getContentPane(),
				JFileChooser.class);
		TestSupport.onEdt(() -> {
			chooser.setSelectedFile(out);
			// Approving the chooser on the event thread stands in for a user picking out.txt.
			chooser.approveSelection();
		});
		// An empty task on the event thread lets work queued by the approval finish before the
		// file is read.
		TestSupport.onEdt(() -> { });

		String path = file.getPath();
		assertEquals(Arrays.asList("a.txt\t" + path + "\t1\tone\t", "a.txt\t" + path + "\t2\to\t"),
				Files.readAllLines(out.toPath()));
	}

	/** A click on キャンセル stops the walk: here as it starts, so nothing is searched. */
	@Test
	public void cancelStopsARunningGrepAndNameSearch() throws Exception {
		for (int i = 0; i < 5; i++) {
			TestSupport.write(dir, "f" + i + ".txt", "word", "UTF-8");
		}
		// The cancel button is clicked on the first indeterminate change while a GREP runs, so the
		// walk stops before any file is read.
		app.grepTab.progBar.addPropertyChangeListener("indeterminate", e -> {
			if (!GrepTaskWorker.cancelbool) {
				app.grepTab.cancelGrepBtn.doClick(0);
			}
		});
		String end = TestSupport.grep(app, "word", dir.getPath(), "");
		// A cancelled GREP still ends with the timing message.
		assertTrue(end.contains("処理時間"));
		assertEquals(0, app.grepTab.resultGrepTable.getRowCount());

		// The same trigger stops the name search, so none of the five names reach the table.
		app.fileTab.progBar.addPropertyChangeListener("indeterminate", e -> {
			if (!FileSearchTaskWorker.cancelbool) {
				app.fileTab.cancelBtn.doClick(0);
			}
		});
		TestSupport.nameSearch(app, "f", dir.getPath());
		assertEquals(0, app.fileTab.resultTable.getRowCount());
	}
}
