/*
 * Checks the main window that the fixture's app holds: its tree has children under the root, its
 * two tabs and two menus have the expected titles in order, and its status-bar progress bar and
 * label are showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.Test;

/** The main window as main builds it, on a first start. */
public class StartTest extends AppFixture {
	@Test
	public void mainWindowHasTreeTabsMenusAndStatusBar() throws Exception {
		// find returns the first JTree in a depth-first walk of the content pane, so this is
		// whichever tree comes first.
		JTree tree = TestSupport.find(app.getContentPane(), JTree.class);
		assertNotNull(tree);
		assertTrue(tree.getModel().getChildCount(tree.getModel().getRoot()) > 0);

		JTabbedPane tabs = TestSupport.find(app.getContentPane(), JTabbedPane.class);
		assertEquals(2, tabs.getTabCount());
		assertEquals("GREP検索", tabs.getTitleAt(0));
		assertEquals("ファイル名、フォルダ名検索", tabs.getTitleAt(1));

		JMenuBar bar = TestSupport.find(app.getContentPane(), JMenuBar.class);
		assertEquals("ファイル", bar.getMenu(0).getText());
		assertEquals("ヘルプ", bar.getMenu(1).getText());

		// isShowing is true only once these static components sit in the visible window's
		// hierarchy, not merely when they have been created.
		assertTrue(SearchApp.taskProBarGc.isShowing());
		assertTrue(SearchApp.taskbarLbl.isShowing());
	}
}
