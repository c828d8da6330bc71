/*
 * Drives the main window from a first start with no settings file, through its menus, the history
 * combos' right-click popup and mouse moves over the frame, checking what each leaves on screen,
 * in the combos or on the clipboard. Steps go through TestSupport on the event thread, and each is
 * awaited before the check. A menu item that opens a modal dialog is clicked later instead, so the
 * test thread can wait for the dialog, read its text and answer it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** 履歴を消去, the about dialog, the history combos' popup and the memory bar. */
public class MenuTest extends AppFixture {

	@Test
	public void aboutDialogShowsTheProgramsIcon() throws Exception {
		// Clicking through invokeAndWait would block here until the modal dialog closed, so the
		// click is queued and waitDialog polls for the dialog.
		SwingUtilities.invokeLater(TestSupport.menuItem(app, "「SearchApp」について")::doClick);
		JDialog about = TestSupport.waitDialog(JOptionPane.class);
		JOptionPane pane = TestSupport.find(about.getContentPane(), JOptionPane.class);
		assertEquals(50, pane.getIcon().getIconWidth());
		assertTrue(TestSupport.closeDialog().contains("SearchApp            Ver. 17.01"));
	}

	@Test
	public void clearHistoryEmptiesTheFiveCombos() throws Exception {
		MyJComboBox[] combos = { app.grepTab.grepFileCombB, app.grepTab.pathCombB, app.grepTab.filterCombB,
				app.fileTab.fileCombB, app.fileTab.pathCombB };
		for (MyJComboBox combo : combos) {
			// Each combo gets an entry, so the clear has something to remove.
			combo.addItem("old");
		}
		TestSupport.onEdt(TestSupport.menuItem(app, "履歴を消去")::doClick);
		for (MyJComboBox combo : combos) {
			assertEquals(1, combo.getItemCount());
			assertEquals("", combo.getItemAt(0));
		}
	}

	@Test
	public void historyComboCopiesPastesAndDeletesTheSelectedText() throws Exception {
		MyJComboBox combo = app.grepTab.grepFileCombB;
		JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
		TestSupport.onEdt(() -> {
			combo.setSelectedItem("hello world");
			editor.select(0, 5);
		});
		// Of "hello world", select(0, 5) is "hello", which the popup's copy puts on the clipboard.
		TestSupport.popup(editor, 5, 5, "コピー");
		assertEquals("hello", TestSupport.clipboard());

		TestSupport.onEdt(() -> editor.select(6, 11));
		// select(6, 11) covers "world", so pasting "hello" over it gives "hello hello".
		TestSupport.popup(editor, 5, 5, "貼り付け");
		assertEquals("hello hello", combo.getSelectedItem());

		TestSupport.onEdt(() -> editor.select(0, 6));
		// select(0, 6) covers "hello " with its space, so deleting it leaves "hello".
		TestSupport.popup(editor, 5, 5, "削除");
		assertEquals("hello", combo.getSelectedItem());

		// a combo with no history and no text yet keeps none
		MyJComboBox empty = new MyJComboBox(new String[0]);
		empty.setComboBoxStr();
		assertEquals(0, empty.getItemCount());
	}

	@Test
	public void memoryBarIsRefreshedOnMouseMoves() throws Exception {
		TestSupport.onEdt(() -> {
			SearchApp.taskProBarGc.setString("");
			// over the bar itself, which has no listener of its own, the move reaches the frame
			Point p = SwingUtilities.convertPoint(SearchApp.taskProBarGc, 5, 5, app);
			app.dispatchEvent(new MouseEvent(app, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, p.x, p.y, 0, false));
		});
		// setString("") above blanks the bar, so this only matches if the mouse move wrote the
		// memory text again.
		assertTrue(SearchApp.taskProBarGc.getString().matches(" メモリ: \\d+ MB 中の \\d+ MB \\d+%"));
	}
}
