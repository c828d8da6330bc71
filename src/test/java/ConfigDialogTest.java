/*
 * Drives the property dialog opened from the プロパティ menu item through its buttons, then reads back
 * the dialog's model, the static ConfigDialog.strSearch, the settings file and the GREP results.
 * open() must come before add() or any button click, because it fills the dialog, field and list
 * fields those steps use. The @After step puts back GrepTaskWorker.cancelbool and the look and
 * feel captured when the test object was made, since both are static and would otherwise carry
 * into later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

import org.junit.After;
import org.junit.Test;

/** ヘルプ → プロパティ, its excluded extensions, 検索方法, 外観, OK and キャンセル. */
public class ConfigDialogTest extends AppFixture {
	private JDialog dialog;
	private JTextField field;
	private JList<?> list;
	/**
	 * Captured when JUnit builds the test object, before any test changes the theme, so restore()
	 * can put it back after aThemeIsAppliedThroughOk.
	 */
	private final LookAndFeel look = UIManager.getLookAndFeel();

	@After
	public void restore() throws Exception {
		// False is how okIsRefusedWhileAGrepRuns makes a GREP look running, so resetting it here
		// keeps a failed assertion there from leaving OK refused in later tests.
		GrepTaskWorker.cancelbool = true;
		UIManager.setLookAndFeel(look);
	}

	private void open() throws Exception {
		// The click is queued with invokeLater, which leaves this thread free to wait for the
		// dialog, found by the JList it holds.
		SwingUtilities.invokeLater(TestSupport.menuItem(app, "プロパティ")::doClick);
		dialog = TestSupport.waitDialog(JList.class);
		field = TestSupport.find(dialog.getContentPane(), JTextField.class);
		list = TestSupport.find(dialog.getContentPane(), JList.class);
	}

	/**
	 * A refused entry leaves a message open, and the caller must close it with closeDialog, which
	 * also returns its text for the check.
	 */
	private void add(String extension) throws Exception {
		TestSupport.onEdt(() -> field.setText(extension));
		TestSupport.click(dialog, "追加");
	}

	private List<String> grepRows() throws Exception {
		// An empty extension box lets every name through, so only the excluded-extension list
		// decides which files are read.
		TestSupport.grep(app, "x", dir.getPath(), "");
		return TestSupport.rows(app.grepTab.resultGrepTable);
	}

	@Test
	public void extensionsAreAddedEditedDeletedAndBadOnesRefused() throws Exception {
		open();
		// Later sizes are checked against this starting count rather than a fixed number.
		int defaults = app.confDialog.model.getSize();
		add("");
		assertTrue(TestSupport.closeDialog().contains("未入力です。"));
		add("txt");
		assertTrue(TestSupport.closeDialog().contains("先頭に「.」を付けて"));
		add(".log");
		add(".LOG");
		assertTrue(TestSupport.closeDialog().contains("同じ拡張子がすでに設定されています。"));
		// Of the five tries only .log got in: the empty text, txt without its dot and .LOG, which
		// clashes with .log regardless of case, each raised a message.
		assertEquals(defaults + 1, app.confDialog.model.getSize());

		// a double click loads the entry for editing
		int last = defaults;
		TestSupport.onEdt(() -> {
			list.setSelectedIndex(last);
			// The seventh argument, a click count of 2, is what makes this a double click, sent
			// straight to the list on the event thread.
			list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, 5, 2, false));
		});
		assertEquals(".log", field.getText());
		TestSupport.onEdt(() -> field.setText(".out"));
		TestSupport.click(dialog, "編集");
		// 編集 replaces the selected entry at the same index rather than appending a new one.
		assertEquals(".out", app.confDialog.model.getElementAt(last));

		TestSupport.onEdt(() -> list.setSelectedIndex(0));
		TestSupport.click(dialog, "削除");
		assertEquals(defaults, app.confDialog.model.getSize());
		// Index 0 held .BMP, so deleting it brings the size back to the starting count.
		assertFalse(app.confDialog.model.contains(".BMP"));
		TestSupport.click(dialog, "キャンセル");
	}

	@Test
	public void okSetsTheSearchMethodAndCancelKeepsIt() throws Exception {
		open();
		TestSupport.click(dialog, "検索(1)");
		TestSupport.click(dialog, "　O　K　");
		// The chosen method reaches the static field only through OK.
		assertEquals("検索(1)", ConfigDialog.strSearch);
		assertFalse(dialog.isShowing());

		open();
		TestSupport.click(dialog, "検索(2)");
		TestSupport.click(dialog, "キャンセル");
		// キャンセル drops the choice of 検索(2), so both the static value and the selected button stay
		// at what OK last set.
		assertEquals("検索(1)", ConfigDialog.strSearch);
		JRadioButton first = null;
		for (java.awt.Component c : TestSupport.all(dialog.getContentPane())) {
			if (c instanceof JRadioButton && "検索(1)".equals(((JRadioButton) c).getText())) {
				first = (JRadioButton) c;
			}
		}
		assertTrue(first.isSelected());
	}

	@Test
	public void okIsRefusedWhileAGrepRuns() throws Exception {
		open();
		TestSupport.click(dialog, "検索(2)");
		// With cancelbool false, OK treats a GREP as running.
		GrepTaskWorker.cancelbool = false;
		TestSupport.click(dialog, "　O　K　");
		assertTrue(TestSupport.closeDialog().contains("検索実行中なので変更できません。"));
		// The refused OK leaves the default 正規表現 in place and the dialog open.
		assertEquals("正規表現", ConfigDialog.strSearch);
		assertTrue(dialog.isShowing());
		GrepTaskWorker.cancelbool = true;
		TestSupport.click(dialog, "キャンセル");
	}

	/** OK writes usr/setup.ini, the dialog's extensions with the defaults among them. */
	@Test
	public void okWritesTheSettingsFile() throws Exception {
		open();
		add(".log");
		TestSupport.click(dialog, "　O　K　");
		List<String> lines = Files.readAllLines(TestSupport.SETUP_INI.toPath());
		// The window width is the first line, and each extension is written as its own ex= line,
		// the added one and the defaults alike.
		assertTrue(lines.get(0).startsWith("Size_W="));
		assertTrue(lines.contains("ex=.log"));
		assertTrue(lines.contains("ex=.PNG"));
	}

	/** The filter holds the dialog's list: the defaults shown there, and no entry deleted from it. */
	@Test
	public void theFilterFollowsTheDialogsList() throws Exception {
		String png = TestSupport.write(dir, "a.png", "x", "UTF-8").getPath();
		// A first start shows 15 default extensions.
		assertEquals(15, app.confDialog.model.getSize());
		assertEquals(Collections.emptyList(), grepRows());

		// the defaults are saved, so a restart skips .png too
		TestSupport.saveSettings(app);
		TestSupport.closeWindows();
		app = TestSupport.startApp();
		assertEquals(15, app.confDialog.model.getSize());
		assertEquals(Collections.emptyList(), grepRows());

		open();
		// Selecting by value keeps the test from depending on where .PNG sits in the list.
		TestSupport.onEdt(() -> list.setSelectedValue(".PNG", false));
		TestSupport.click(dialog, "削除");
		TestSupport.click(dialog, "　O　K　");
		// Only after OK does the filter let the png through, and its single line x gives a row
		// with line number 1.
		assertEquals(Arrays.asList("a.png|" + png + "|1|x"), grepRows());
	}

	@Test
	public void aThemeIsAppliedThroughOk() throws Exception {
		open();
		TestSupport.click(dialog, "(紫)");
		TestSupport.click(dialog, "　O　K　");

		assertTrue(UIManager.getLookAndFeel() instanceof SynthLookAndFeel);
		Color start = UIManager.getColor("Panel.startBackground");
		// A 200 by 100 image, painted off screen on the event thread after the pane is sized to
		// match it.
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		TestSupport.onEdt(() -> {
			app.grepTab.searchGPane.setSize(200, 100);
			app.grepTab.searchGPane.paint(image.getGraphics());
		});
		// MyBackgroundPainter's gradient starts at the panel's top left corner
		assertEquals(start.getRGB(), image.getRGB(0, 0));
		// The bottom right pixel differs from the start colour, so the fill is a gradient rather
		// than a flat colour.
		assertTrue(start.getRGB() != image.getRGB(199, 99));
	}
}
