import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

/**
 * The program built as SearchApp.main builds it, and its modal dialogs closed from the test.
 */
class TestSupport {

	/** The folder the tests run in (surefire's working directory), where usr/setup.ini goes. */
	static final File SETUP_INI = new File("usr", "setup.ini");

	/**
	 * Builds and shows the main window as main does. The static state a new JVM would have is set
	 * back first; the settings file is kept, so a test can start with one.
	 */
	static SearchApp startApp() throws Exception {
		FileExtensionInitFilter.extensionArry.clear();
		ConfigDialog.strSearch = "正規表現";
		GrepTaskWorker.cancelbool = true;
		GrepTab.subFolderCheck.setSelected(false);
		GrepTab.mojiCheck.setSelected(false);
		GrepTab.officeCheck.setSelected(false);
		FileSearchTab.mojiCheck.setSelected(false);
		final SearchApp[] app = new SearchApp[1];
		SwingUtilities.invokeAndWait(() -> {
			app[0] = new SearchApp("ファイル検索");
			app[0].pack();
			app[0].setVisible(true);
		});
		return app[0];
	}

	/** A first start: no settings file. */
	static SearchApp firstStart() throws Exception {
		SETUP_INI.delete();
		return startApp();
	}

	/** Closes every window the tests opened. */
	static void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Writes usr/setup.ini as exitApp does before the exit. */
	static void saveSettings(SearchApp app) throws Exception {
		onEdt(() -> {
			try {
				app.setup.createSetupFile();
				app.setup.getInfo(app, app.grepTab, app.fileTab);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The item of that text in the main window's menus. */
	static JMenuItem menuItem(SearchApp app, String text) {
		JMenuBar bar = find(app.getContentPane(), JMenuBar.class);
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (Component c : bar.getMenu(m).getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Waits for a modal dialog that holds a component of that type to show, and returns it. */
	static JDialog waitDialog(Class<?> holding) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()
						&& find(((JDialog) w).getContentPane(), holding) != null) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog showed");
	}

	/** Waits for a modal dialog, returns all the text it shows and answers its first option (OK, Yes). */
	static String closeDialog() throws Exception {
		return closeDialog(JOptionPane.YES_OPTION);
	}

	/** Waits for a modal dialog, returns all the text it shows and gives it that answer. */
	static String closeDialog(int answer) throws Exception {
		final JDialog dialog = waitDialog(JOptionPane.class);
		final StringBuilder text = new StringBuilder();
		onEdt(() -> {
			for (Component c : all(dialog.getContentPane())) {
				if (c instanceof JLabel) {
					text.append(((JLabel) c).getText()).append('\n');
				} else if (c instanceof JTextComponent) {
					text.append(((JTextComponent) c).getText()).append('\n');
				}
			}
			JOptionPane pane = find(dialog.getContentPane(), JOptionPane.class);
			if (pane != null) {
				pane.setValue(answer);
			} else {
				dialog.dispose();
			}
		});
		// the closed dialog hands the EDT back before the caller goes on
		onEdt(() -> { });
		return text.toString();
	}

	/** Clicks the button of that text in a container, on the EDT; a modal dialog it opens is left to the caller. */
	static void click(Container root, String text) throws Exception {
		final AbstractButton[] button = new AbstractButton[1];
		onEdt(() -> {
			for (Component c : all(root)) {
				if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
					button[0] = (AbstractButton) c;
				}
			}
		});
		if (button[0] == null) {
			throw new AssertionError("no button " + text);
		}
		SwingUtilities.invokeLater(() -> button[0].doClick());
		onEdt(() -> { });
	}

	static List<Component> all(Container root) {
		List<Component> list = new ArrayList<Component>();
		for (Component c : root.getComponents()) {
			list.add(c);
			if (c instanceof Container) {
				list.addAll(all((Container) c));
			}
		}
		return list;
	}

	static <T> T find(Container root, Class<T> type) {
		for (Component c : all(root)) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		return null;
	}

	/** Runs a GREP through the tab's own button and returns the text of the dialog at its end. */
	static String grep(SearchApp app, String text, String path, String filter) throws Exception {
		onEdt(() -> {
			app.grepTab.grepFileCombB.setSelectedItem(text);
			app.grepTab.pathCombB.setSelectedItem(path);
			app.grepTab.filterCombB.setSelectedItem(filter);
			app.grepTab.searchGrepBtn.doClick();
		});
		return closeDialog();
	}

	/** Runs a name search through the tab's own button and waits for its done(); it shows no dialog unless it fails. */
	static void nameSearch(SearchApp app, String text, String path) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		onEdt(() -> {
			app.fileTab.fileCombB.setSelectedItem(text);
			app.fileTab.pathCombB.setSelectedItem(path);
			app.fileTab.searchBtn.doClick();
			// the state event comes on the EDT after done()
			app.fileTab.taskFSWorker.addPropertyChangeListener(e -> {
				if (e.getNewValue() == SwingWorker.StateValue.DONE) {
					done.countDown();
				}
			});
		});
		if (!done.await(30, TimeUnit.SECONDS)) {
			throw new AssertionError("the name search did not end");
		}
	}

	/** Writes a text file in the given charset. */
	static File write(File dir, String name, String text, String charset) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes(charset));
		return file;
	}

	/** Right-clicks a component at (x, y), then clicks the item of that text in the popup menu it shows. */
	static void popup(Component target, int x, int y, String item) throws Exception {
		onEdt(() -> target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3)));
		final JPopupMenu[] menu = new JPopupMenu[1];
		onEdt(() -> menu[0] = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		click(menu[0], item);
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
	}

	/** Whether this process holds the file open, by Linux's /proc/self/fd. */
	static boolean isOpen(File file) throws Exception {
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) {
					return true;
				}
			} catch (IOException gone) {
				// the listing's own descriptor is closed by now
			}
		}
		return false;
	}

	static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/** Rows of a result table as strings, each cell of the row joined by '|'. */
	static List<String> rows(ITableResult table) {
		DefaultTableModel model = table.getDfTable();
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < model.getRowCount(); r++) {
			StringBuilder row = new StringBuilder();
			for (int c = 0; c < model.getColumnCount() - 1; c++) {
				row.append(c == 0 ? "" : "|").append(model.getValueAt(r, c));
			}
			rows.add(row.toString());
		}
		return rows;
	}
}
