/*
 * Greps files written to the temporary folder through the GREP tab, under each search method set
 * on ConfigDialog.strSearch, then checks the result rows, the end message, the status label, the
 * progress bar and the cell highlight. Rows are read as name|path|line|content strings and sorted
 * when several files match, so no check depends on the order the files are found in. Two tests
 * call GrepSearch and BMSearch directly. Before GrepSearch.grep is called outside a run,
 * GrepTaskWorker.cancelbool is set false, as it is while a GREP runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** GREP through the GREP tab, by each search method. */
public class GrepTest extends AppFixture {

	@Test
	public void regexGrepFindsLinesInEachEncodingAndListsSkippedFiles() throws Exception {
		String utf8 = TestSupport.write(dir, "a.txt", "one\n検索した世界 and a line that goes on well past thirty chars\n", "UTF-8").getPath();
		// b.txt is Shift_JIS and matches only on its third line.
		String sjis = TestSupport.write(dir, "b.txt", "日本語の文章です。\nもう一行の日本語。\n世界の端\n", "Shift_JIS").getPath();
		// c.png falls under the default excluded list, so the end message lists it under 検索対象外
		// instead of searching it.
		String png = TestSupport.write(dir, "c.png", "世界", "UTF-8").getPath();
		// d.java holds the text but fails the .txt box, so it gives no row.
		TestSupport.write(dir, "d.java", "世界", "UTF-8");
		// the table and the bar are changed on the event thread only
		List<Boolean> onEdt = new CopyOnWriteArrayList<Boolean>();
		app.grepTab.resultGrepTable.getDfTable().addTableModelListener(e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
		app.grepTab.progBar.addPropertyChangeListener("string", e -> onEdt.add(SwingUtilities.isEventDispatchThread()));

		String end = TestSupport.grep(app, "世界", dir.getPath(), ".txt");
		// A non-empty list proves the listeners fired at all, so the next check cannot pass for
		// want of events.
		assertFalse(onEdt.isEmpty());
		assertFalse(onEdt.contains(false));

		List<String> rows = TestSupport.rows(app.grepTab.resultGrepTable);
		Collections.sort(rows);
		assertEquals(Arrays.asList(
				"a.txt|" + utf8 + "|2|世界 and a line that goes on well …",
				"b.txt|" + sjis + "|3|世界の端"), rows);
		// each file's rows have their own colour
		assertNotEquals(app.grepTab.resultGrepTable.getDfTable().getValueAt(0, 4),
				app.grepTab.resultGrepTable.getDfTable().getValueAt(1, 4));
		// The end string doubles as the failure message, so a failure shows what it held.
		assertTrue(end, end.contains("検索対象外: " + png));
		assertTrue(end, end.contains("処理時間"));
		assertTrue(SearchApp.taskbarLbl.getText().contains("該当ファイル数 : 2　該当した行数 : 2"));
		assertTrue(app.grepTab.progBar.getString().startsWith(SearchApp.END_STR));
		JPanel tab = (JPanel) app.grepTab.myTabbedPane.getTabComponentAt(0);
		// The first tab's title label is the searched text.
		assertEquals("世界", ((JLabel) tab.getComponent(0)).getText());

		// the content cell highlights the match
		TableResult table = (TableResult) app.grepTab.resultGrepTable;
		// prepareRenderer on row 0, column 3 returns the text field used to draw the content,
		// carrying one highlight for its one match.
		JTextField cell = (JTextField) table.prepareRenderer(table.getCellRenderer(0, 3), 0, 3);
		assertEquals(1, cell.getHighlighter().getHighlights().length);
	}

	@Test
	public void emptyTextOrPathGivesItsMessage() throws Exception {
		app.grepTab.grepFileCombB.setSelectedItem("");
		app.grepTab.pathCombB.setSelectedItem(dir.getPath());
		TestSupport.click(app.grepTab, " GREP検索 ");
		assertTrue(TestSupport.closeDialog().contains("Grep文字列を入力してください。"));
		TestSupport.closeDialog();

		app.grepTab.grepFileCombB.setSelectedItem("x");
		app.grepTab.pathCombB.setSelectedItem("");
		TestSupport.click(app.grepTab, " GREP検索 ");
		assertTrue(TestSupport.closeDialog().contains("パス、場所を入力してください。"));
		TestSupport.closeDialog();
		// Neither refused click added a row.
		assertEquals(0, app.grepTab.resultGrepTable.getRowCount());
	}

	/** 検索(1) splits lines as 検索(2) does, for LF and CRLF files, blank lines included. */
	@Test
	public void bmSearchesGiveTheRowsOfTheRegexSearch() throws Exception {
		// LF and CRLF copies of the same lines with a blank third line, so the line number 4 shows
		// whether both line splits count the blank line alike.
		String lf = TestSupport.write(dir, "lf.txt", "abc hello\ndef world\n\nhello again\n", "UTF-8").getPath();
		String crlf = TestSupport.write(dir, "crlf.txt", "abc hello\r\ndef world\r\n\r\nhello again\r\n", "UTF-8").getPath();
		String jp = TestSupport.write(dir, "jp.txt", "こんにちは 世界\nhello 日本語のテキスト\n", "UTF-8").getPath();
		// HELLO must find hello under each method, so all three ignore case, and each content
		// starts at the match.
		List<String> expected = Arrays.asList(
				"crlf.txt|" + crlf + "|1|hello", "crlf.txt|" + crlf + "|4|hello again",
				"jp.txt|" + jp + "|2|hello 日本語のテキスト",
				"lf.txt|" + lf + "|1|hello", "lf.txt|" + lf + "|4|hello again");

		for (String method : new String[] { "正規表現", "検索(1)", "検索(2)" }) {
			// Because strSearch is static, setting it directly changes the method the next GREP
			// uses without going through the dialog.
			ConfigDialog.strSearch = method;
			TestSupport.grep(app, "HELLO", dir.getPath(), "");
			List<String> rows = TestSupport.rows(app.grepTab.resultGrepTable);
			Collections.sort(rows);
			assertEquals(method, expected, rows);
		}
		ConfigDialog.strSearch = "検索(1)";
		TestSupport.grep(app, "def", dir.getPath(), "");
		List<String> rows = TestSupport.rows(app.grepTab.resultGrepTable);
		Collections.sort(rows);
		assertEquals(Arrays.asList("crlf.txt|" + crlf + "|2|def world", "lf.txt|" + lf + "|2|def world"), rows);

		// the charset detection of 検索(2) lets go of the file
		assertEquals("UTF-8", BMSearch.getEncoding(new File(jp)));
		assertFalse(TestSupport.isOpen(new File(jp)));
	}

	@Test
	public void oneGrepSearchNumbersTheLinesOfEachFileFromOne() throws Exception {
		// find is the third line of a.txt and the first of b.txt, so one GrepSearch used on both
		// must restart counting at 1 for each file.
		File a = TestSupport.write(dir, "a.txt", "x\nx\nfind\n", "UTF-8");
		File b = TestSupport.write(dir, "b.txt", "find\n", "UTF-8");
		GrepSearch search = new GrepSearch();
		search.compile("find", true);
		GrepTaskWorker.cancelbool = false; // as while a GREP runs
		// Element 2 of a row is the line number, held as a string.
		assertEquals("3", search.grep(a, "UTF-8").get(0)[2]);
		assertEquals("1", search.grep(b, "UTF-8").get(0)[2]);
	}

	@Test
	public void eachNamedCharsetIsOneJavaKnowsAndEucJpIsSearched() throws Exception {
		// Index 0 is skipped, and every other name in strCode must be one that Charset accepts.
		for (int i = 1; i < GrepTab.strCode.length; i++) {
			assertTrue(GrepTab.strCode[i], Charset.isSupported(GrepTab.strCode[i]));
		}
		String euc = TestSupport.write(dir, "euc.txt", "ＥＵＣの文書\n検索する語\n", "EUC-JP").getPath();
		app.grepTab.codeCombB.setSelectedIndex(3);

		String end = TestSupport.grep(app, "検索", dir.getPath(), "");

		assertEquals(Arrays.asList("euc.txt|" + euc + "|2|検索する語"), TestSupport.rows(app.grepTab.resultGrepTable));
		assertTrue(end, !end.contains("エラー"));
	}
}
