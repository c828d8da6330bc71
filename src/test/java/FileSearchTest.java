/*
 * Runs the name search and the folder tree against files made in the temporary folder, then reads
 * the result table, the status label, the clipboard and the path boxes. Each test builds its own
 * files first, because the fixture gives an empty folder. The assertions read the table as soon as
 * nameSearch returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** The name search, the folder tree and the name results' popup menu. */
public class FileSearchTest extends AppFixture {

	@Test
	public void namesMatchingTheRegexGiveNamePathSizeExtensionAndDate() throws Exception {
		// This file holds three bytes, the size its row must show.
		File report = TestSupport.write(dir, "report.txt", "abc", "UTF-8");
		File sub = new File(dir, "sub");
		sub.mkdir();
		// Report2.csv sits in a subfolder and still matches ^report, so the search goes into
		// subfolders and ignores case. other.txt is the only one of the three files left out.
		TestSupport.write(sub, "Report2.csv", "", "UTF-8");
		TestSupport.write(dir, "other.txt", "", "UTF-8");
		// the table and the bar are changed on the event thread only
		List<Boolean> onEdt = new CopyOnWriteArrayList<Boolean>();
		app.fileTab.resultTable.getDfTable().addTableModelListener(e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
		app.fileTab.progBar.addPropertyChangeListener("string", e -> onEdt.add(SwingUtilities.isEventDispatchThread()));

		TestSupport.nameSearch(app, "^report", dir.getPath());
		// A listener that fired off the event thread would have added false.
		assertFalse(onEdt.contains(false));

		// The date column shows the last-modified time as yyyy/MM/dd, two spaces, then H:mm.
		String date = new SimpleDateFormat("yyyy/MM/dd  H:mm").format(new Date(report.lastModified()));
		assertEquals(2, app.fileTab.resultTable.getRowCount());
		assertTrue(TestSupport.rows(app.fileTab.resultTable).contains(
				"report.txt|" + report.getPath() + "|3|.txt|" + date));
		assertTrue(SearchApp.taskbarLbl.getText().contains("該当ファイル,フォルダ数 : 2"));
	}

	@Test
	public void popupCopiesPathAndNameAndSetsTheGrepPathOnLaterTabs() throws Exception {
		File sub = new File(dir, "sub");
		sub.mkdir();
		TestSupport.nameSearch(app, "^sub$", dir.getPath());
		TestSupport.nameSearch(app, "^sub$", dir.getPath());
		// The second search opens a second result tab instead of reusing the first.
		assertEquals(2, app.fileTab.myTabbedPane.getTabCount());

		TableResultFile table = (TableResultFile) app.fileTab.resultTable;
		TestSupport.onEdt(() -> TestSupport.find(app.getContentPane(), JTabbedPane.class).setSelectedIndex(1));
		// A popup at (5, 5) lands on the first row, sub, for each of the three items.
		TestSupport.popup(table, 5, 5, "パスをコピー");
		assertEquals(sub.getPath(), TestSupport.clipboard());
		TestSupport.popup(table, 5, 5, "ファイル名をコピー");
		assertEquals("sub", TestSupport.clipboard());
		TestSupport.popup(table, 5, 5, "ファイルのパスをGREP検索パスの場所に設定する");
		// The last item puts the row's path into the GREP tab's path box.
		assertEquals(sub.getPath(), app.grepTab.pathCombB.getSelectedItem());
	}

	@Test
	public void aClickOnAnExpandedFolderPutsItIntoTheActiveTabsPath() throws Exception {
		File sub = new File(dir, "sub");
		sub.mkdir();
		JTree tree = TestSupport.find(app.getContentPane(), JTree.class);
		final TreePath[] path = new TreePath[1];
		TestSupport.onEdt(() -> {
			// from the root drive down to sub, expanding each folder as a user does
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot())
					.getChildAt(0);
			// The walk starts at the root and its first child.
			path[0] = new TreePath(new Object[] { tree.getModel().getRoot(), node });
			// The path without its leading slash, split on /, gives the folder names to walk down;
			// for /tmp/junit1/sub that is tmp, junit1 and sub.
			for (String name : sub.getPath().substring(1).split("/")) {
				tree.expandPath(path[0]);
				// Looks among the children of the folder just expanded for the next name.
				for (int i = 0; i < node.getChildCount(); i++) {
					if (name.equals(node.getChildAt(i).toString())) {
						node = (DefaultMutableTreeNode) node.getChildAt(i);
					}
				}
				path[0] = path[0].pathByAddingChild(node);
			}
			tree.scrollPathToVisible(path[0]);
			// The tab selected here decides whose path box receives the clicked folder.
			TestSupport.find(app.getContentPane(), JTabbedPane.class).setSelectedIndex(1);
		});
		// sub as the last component proves each name was found on the way down.
		assertEquals("sub", path[0].getLastPathComponent().toString());

		TestSupport.onEdt(() -> {
			Rectangle r = tree.getPathBounds(path[0]);
			// Clicks two pixels inside sub's row bounds, once with button 1.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		});

		assertEquals(sub.getPath(), app.fileTab.pathCombB.getSelectedItem());
		// The GREP tab's first path entry stays empty, so only the file tab's box received the
		// folder.
		assertEquals(Arrays.asList(""), Arrays.asList(app.grepTab.pathCombB.getItemAt(0)));
	}
}
