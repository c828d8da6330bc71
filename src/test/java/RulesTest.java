/*
 * Checks the excluded-extension filter, the extension box and the 80 MB limit on their own, and
 * the two tests that need a frame start one themselves. extensionArry is a static list, so
 * tearDown clears it and closes the windows, keeping entries added here out of other tests.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the GREP rests on: the excluded-extension filter, the extension box and the size limit. */
public class RulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SearchApp app;

	@After
	public void tearDown() throws Exception {
		FileExtensionInitFilter.extensionArry.clear();
		TestSupport.closeWindows();
	}

	@Test
	public void excludedExtensionsMatchAllLowerOrAllUpperOrTheWholeName() {
		// An extension and a whole file name are listed together.
		FileExtensionInitFilter.extensionArry.addAll(Arrays.asList(".PNG", "Thumbs.db"));
		FileExtensionInitFilter searched = new FileExtensionInitFilter(true);
		// true gives the filter that accepts files to search, false the one that accepts the
		// excluded ones.
		FileExtensionInitFilter skipped = new FileExtensionInitFilter(false);
		for (String name : new String[] { "a.png", "b.PNG", "THUMBS.DB" }) {
			assertFalse(name, searched.accept(tmp.getRoot(), name));
			assertTrue(name, skipped.accept(tmp.getRoot(), name));
		}
		// a.png and b.PNG match .PNG all lower or all upper, and THUMBS.DB matches the whole name,
		// but the mixed-case c.Png is searched.
		for (String name : new String[] { "a.txt", "c.Png" }) {
			assertTrue(name, searched.accept(tmp.getRoot(), name));
			assertFalse(name, skipped.accept(tmp.getRoot(), name));
		}
	}

	@Test
	public void theExtensionBoxTakesSpaceSeparatedEntriesOrAllWhenEmpty() throws Exception {
		app = TestSupport.firstStart();
		// Entries are split on the full-width space as well.
		app.grepTab.filterCombB.setSelectedItem(".txt　.java");
		GrepTaskWorker worker = new GrepTaskWorker(app, app.grepTab);
		assertTrue(worker.getFlgExtension(new File("a.TXT")));
		assertTrue(worker.getFlgExtension(new File("b.java")));
		// a.TXT passes .txt while c.Txt does not, so the box matches all lower or all upper case
		// only, as the filter does.
		assertFalse(worker.getFlgExtension(new File("c.Txt")));
		assertFalse(worker.getFlgExtension(new File("d.md")));

		// Index 0 is the empty entry, which lets every extension through.
		app.grepTab.filterCombB.setSelectedIndex(0);
		assertTrue(new GrepTaskWorker(app, app.grepTab).getFlgExtension(new File("d.md")));
	}

	@Test
	public void filesOver80MbAreNotGrepped() throws Exception {
		app = TestSupport.firstStart();
		File file = tmp.newFile("big.txt");
		try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
			// 83886080 is 80 × 1024 × 1024. At exactly that size getGrepFlg is false, and one byte
			// more makes it true.
			big.setLength(83886080L);
			assertFalse(app.grepTab.getGrepFlg(file));
			big.setLength(83886081L);
			assertTrue(app.grepTab.getGrepFlg(file));
		}
		String end = TestSupport.grep(app, "x", tmp.getRoot().getPath(), "");
		// The oversized file is named in the end message instead of being searched.
		assertTrue(end, end.contains("big.txt はファイルサイズオーバー(80Mb以上)のため検索できません"));
	}
}
