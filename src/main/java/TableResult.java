/*
 * Shows search results in a JTable backed by a DefaultTableModel with five columns, file name,
 * path, line number, content and colour, the last kept in the model but removed from the view. A
 * right click selects the row under the pointer and opens a menu that copies the row's path or
 * content to the system clipboard, or opens the file or its folder with the desktop's default
 * application. The ITableResult methods replace or clear the data, add rows, set column widths and
 * pass the search string to the TextFieldCellRenderer that draws the cells. Moving the mouse over
 * the table refreshes SearchApp's memory bar.
 */
import java.awt.Desktop;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

// テーブルのクラス
public class TableResult extends JTable implements ITableResult {
	private DefaultTableModel dfTable;
	/**
	 * The index of each header is the model column the menu actions read: 1 for the path, 3 for
	 * the content, and 4 is the one hidden from view.
	 */
	static final String[] strColum = { "ファイル名", " パス", "行番号", "内容", "色" };
	/**
	 * Empty starting data, so the table first shows headers with no rows.
	 */
	static String[][] strTable = new String[][] {};

	private TableColumn column;
	private TextFieldCellRenderer txtfCellRend;
	/**
	 * Only stored and returned through getChkFlg and setChkFlg; nothing in this class reads it.
	 */
	private boolean chkflg = false;
	public String progresBarStr = new String();

	private final JPopupMenu mouseMenu;
	private JMenuItem pathItem;
	private JMenuItem naiyouItem;
	private JMenuItem openItem;
	private JMenuItem openFoldItem;
	/**
	 * Desktop.getDesktop throws UnsupportedOperationException where the platform has no Desktop
	 * support, so building a TableResult fails there.
	 */
	Desktop desktop = Desktop.getDesktop();
	private GrepTab gTab;

	TableResult() {
		super();
		// JTableのRightClickMenu
		mouseMenu = new JPopupMenu();
		pathItem = new JMenuItem("パスをコピー");
		naiyouItem = new JMenuItem("内容をコピー");
		openItem = new JMenuItem("ファイルを開く");
		openFoldItem = new JMenuItem("ファイルの場所を開く");
		mouseMenu.add(pathItem);
		mouseMenu.addSeparator();// 仕切り
		mouseMenu.add(naiyouItem);
		mouseMenu.addSeparator();
		mouseMenu.add(openItem);
		mouseMenu.addSeparator();
		mouseMenu.add(openFoldItem);

		// The model is set before setDfTableData so the columns land in this table's model; the
		// renderer gets the same model and, registered for Object.class, draws every column
		// without a more specific renderer.
		this.dfTable = new DefaultTableModel();
		this.setModel(dfTable);
		setDfTableData(strColum, strTable);
		this.txtfCellRend = new TextFieldCellRenderer();
		this.txtfCellRend.setdfTable(dfTable);
		this.setDefaultRenderer(Object.class, txtfCellRend);
		this.setRowHeight(22);
		final TableResult table = this;

		// テーブル右クリックのメニューを表示
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent mouseEvent) {
				if (SwingUtilities.isRightMouseButton(mouseEvent)) {
					// rowAtPoint gives -1 for a point below the last row, which the next check
					// turns away.
					int cRow = table.rowAtPoint(new Point(mouseEvent.getX(), mouseEvent.getY()));
					// 行のない場所ではメニューを出さない
					if (cRow < 0) {
						return;
					}
					// Selecting the clicked row first is what the menu items rely on, since each
					// reads getSelectedRow.
					table.setRowSelectionInterval(cRow, cRow);
					mouseMenu.show(table, mouseEvent.getX(), mouseEvent.getY());
					pathItem.setVisible(true);
				} else {
					// Any other button hides the menu.
					mouseMenu.setVisible(false);
				}

			}
		});
		pathItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// 選択行のパスをクリップボードにコピー
				// Copies model column 1, the path, of the row chosen by the right click.
				int cRow = table.getSelectedRow();
				// ここからコピー処理

				String temB = (String) getDfTable().getValueAt(cRow, 1);
				// The clipboard and selection are kept in SearchApp's static fields; the null
				// owner means no notice is given when the contents are later replaced.
				SearchApp.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				SearchApp.selection = new StringSelection(temB);
				SearchApp.clipboard.setContents(SearchApp.selection, null);

			}

		});
		naiyouItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// 選択行の内容をクリップボードにコピー
				int cRow = table.getSelectedRow();
				// ここからコピー処理

				String temB = (String) getDfTable().getValueAt(cRow, 3);
				SearchApp.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				SearchApp.selection = new StringSelection(temB);
				SearchApp.clipboard.setContents(SearchApp.selection, null);
			}

		});

		// メニューから選択行のファイルを開く
		openItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int cRow = table.getSelectedRow();
				String temB = (String) getDfTable().getValueAt(cRow, 1);
				// IOException comes when no application is associated or launching fails; a
				// missing file makes Desktop.open throw IllegalArgumentException, caught by the
				// general branch whose message asks to check the path.
				File file = new File(temB);
				try {
					desktop.open(file);
				} catch (IOException e1) {
					e1.printStackTrace();
					SearchApp.showMessage("関連付けられたアプリケーションが存在しないか、見つかりません");

				} catch (Exception e1) {
					e1.printStackTrace();
					SearchApp.showMessage("関連付けられたアプリケーションが存在しないか、見つかりません" + SearchApp.crlf + "パスを確認してください。");
				}

			}

		});

		openFoldItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int cRow = table.getSelectedRow();
				String temB = (String) getDfTable().getValueAt(cRow, 1);
				File file = new File(temB);
				try {
					// getParentFile gives null for a path with no parent part, such as "a.txt";
					// Desktop.open(null) then throws NullPointerException, caught by the general
					// branch.
					desktop.open(file.getParentFile());
				} catch (IOException e1) {
					e1.printStackTrace();
					SearchApp.showMessage("フォルダを開けません。パスを確認してください。");

				} catch (Exception e1) {
					e1.printStackTrace();
					SearchApp.showMessage("フォルダを開けません。パスを確認してください。");
				}

			}
		});

		this.addMouseMotionListener(new MouseInputAdapter() {
			@Override
			public void mouseMoved(final MouseEvent e) {
				// The bar shows SearchApp's memory text, and meminfoGC is cast to int, dropping
				// any fraction.
				SearchApp.taskProBarGc.setString(SearchApp.getMemInfo());
				SearchApp.taskProBarGc.setValue((int) SearchApp.meminfoGC);

			}
		});
		// This removes the colour column from the view only, and its data stays in the model. A
		// later setDataVector rebuilds the view columns from the model, so resetRow removes it
		// again.
		this.removeColumn(this.getColumnModel().getColumn(4));
	}

	@Override
	public String getProgresBarStr() {
		return this.progresBarStr;
	}

	@Override
	public void setProgressBarStr(String str) {
		this.progresBarStr = str;
	}

	/**
	 * The search string is kept in the renderer, and getSearchStr reads it back from there.
	 */
	@Override
	public void setSearchStr(String str) {
		this.txtfCellRend.setGrepStr(str);
	}

	@Override
	public String getSearchStr() {
		return this.txtfCellRend.getGrepStr();
	}

	@Override
	public void setMojiBool(boolean Bool) {
		this.txtfCellRend.setGrepMojiBool(Bool);
	}

	@Override
	public boolean getChkFlg() {
		return this.chkflg;
	}

	@Override
	public void setChkFlg(boolean Bool) {
		this.chkflg = Bool;
	}

	@Override
	public DefaultTableModel getDfTable() {
		return this.dfTable;
	}

	/**
	 * Expects data.get(0) to be a String[] of headers and data.get(1) an ArrayList of row arrays;
	 * three String[] rows become an Object[3][] for the model, and other types throw
	 * ClassCastException.
	 */
	@Override
	public void setDfTableData(ArrayList data) {
		final String[] colum = (String[]) data.get(0);
		final ArrayList arry = (ArrayList) data.get(1);
		final Object[][] hyouA = (Object[][]) arry.toArray(new Object[arry.size()][]);
		dfTable.setDataVector(hyouA, colum);
		// With auto resize off, the preferred widths set next hold and the table grows wider than
		// its viewport instead of squeezing columns.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setRowWidth();

	}

	/**
	 * Same as the ArrayList overload, but rows and headers come as separate arguments.
	 */
	public void setDfTableDate(ArrayList list, String[] colum) {
		Object[][] hyouA = (Object[][]) list.toArray(new Object[list.size()][]);
		dfTable.setDataVector(hyouA, colum);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		this.setRowWidth();

	}

	@Override
	public void setDfTableData(String[] strColum, Object[][] strTable) {
		// setDataVector replaces all data and rebuilds the view columns from the headers, so a
		// colour column removed earlier shows again.
		dfTable.setDataVector(strTable, strColum);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setRowWidth();

	}

	@Override
	public void addTableRow(String[] tempal) {

		// The array follows strColum's order; with the colour column in the model a full row has
		// five cells.
		dfTable.addRow(tempal);
	}

	@Override
	public void resetDfTableData() {
		// No columns at all, so the view has none and setRowWidth sets nothing.
		Object[][] strTable = new Object[][] {};
		String[] strColum = new String[] {};

		dfTable.setDataVector(strTable, strColum);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setRowWidth();

	}

	@Override
	public void resetRow() {
		Object[][] strTable = new Object[][] {};

		// Clears the rows but keeps the five standard columns, the colour one in the model only.
		dfTable.setDataVector(strTable, TableResult.strColum);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setRowWidth();
		// Widths are set while all five columns show; removing view index 4 afterwards drops the
		// colour column.
		this.removeColumn(this.getColumnModel().getColumn(4));
	}

	@Override
	public void setRowWidth() {
		// Sets the view's columns in strColum order, as many as it has. The widths are 150, 200,
		// 50, 300 and 10 pixels.
		for (int cntB = 0; cntB < this.getColumnCount(); cntB++) {
			this.column = this.getTableHeader().getColumnModel().getColumn(cntB);

			switch (cntB) {
			case 0:
				this.column.setPreferredWidth(150);
				break;
			case 1:
				this.column.setPreferredWidth(200);
				break;
			case 2:
				this.column.setPreferredWidth(50);
				break;
			case 3:
				this.column.setPreferredWidth(300);
				break;
			case 4:
				this.column.setPreferredWidth(10);
				break;
			}
		}

	}

	@Override
	public void setGrepTab(SearchApp sApp) {
		// The tab is only stored here; nothing in this class reads gTab.
		gTab = sApp.getGrepTab();
	}

}
