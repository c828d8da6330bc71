/*
 * Shows file search results in a table whose model holds six columns, of which the sixth is
 * removed from the view. A right-click menu acts on the selected row's name (model column 0) or
 * path (model column 1). The constructor builds the menu, installs a model shared with a
 * TextFieldCellRendererFile, and wires the mouse and menu listeners. Callers then fill the model
 * through the setDfTableData variants, each of which resets the column widths. Search text and the
 * match flag pass straight to the renderer, which reads them when cells are painted. setGrepTab
 * must run before the last menu item is used.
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
import javax.swing.table.TableColumnModel;

public class TableResultFile extends JTable implements ITableResult{

	private DefaultTableModel dfTable;

	/**
	 * Model header order: index 1 is read as a path by the menu actions and the renderer, and
	 * index 5 is the column removed from the view.
	 */
	static final String[] strColum ={"ファイル名","パス","サイズ バイト","拡張子","変更日時","色"};

	/**
	 * Empty row data for the initial model, which gives headers and no rows.
	 */
	static String[][] strTable = new String[][] {};

	private TableColumn column;

	private TextFieldCellRendererFile txtfCellRendFile;
	private boolean chkflg = false;


	public String progresBarStr = new String();

	private final JPopupMenu mouseMenu;
	private JMenuItem pathItem;
	private JMenuItem naiyouItem;
	private JMenuItem openItem;
	private JMenuItem openFoldItem;
	private JMenuItem setGrepItem;
	/**
	 * Obtained at construction; on a platform without desktop support getDesktop throws, so the
	 * table cannot be built there.
	 */
	Desktop desktop = Desktop.getDesktop();

	private GrepTab gTab;

	TableResultFile(){

		mouseMenu = new JPopupMenu();
		pathItem = new JMenuItem("パスをコピー");
		naiyouItem = new JMenuItem("ファイル名をコピー");
		openItem = new JMenuItem("ファイルを開く");
		openFoldItem = new JMenuItem("ファイルの場所を開く");
		setGrepItem = new JMenuItem("ファイルのパスをGREP検索パスの場所に設定する");
		mouseMenu.add(pathItem);
		mouseMenu.addSeparator();
		mouseMenu.add(naiyouItem);
		mouseMenu.addSeparator();
		mouseMenu.add(openItem);
		mouseMenu.addSeparator();
		mouseMenu.add(openFoldItem);
		mouseMenu.addSeparator();
		mouseMenu.add(setGrepItem);

		/*テーブルモデル*/
		dfTable = new DefaultTableModel();
		setModel(dfTable);
		// Gives the model its six headers and no rows before the renderer exists; the view column
		// 5 this creates is removed at the end of the constructor.
		setDfTableData(strColum, strTable);
		/*テキストフィールドCellRenderer*/
		this.txtfCellRendFile = new TextFieldCellRendererFile();
		// The renderer reads the path from model column 1 of this same model for every cell, so it
		// must share this instance.
		this.txtfCellRendFile.setdfTable(dfTable);
		this.setDefaultRenderer(Object.class, txtfCellRendFile);

		this.setRowHeight(22);

		final TableResultFile table = this;
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				// 右クリックされたセルの行を選択してメニュー表示
				if(SwingUtilities.isRightMouseButton(e)){
					// Selects the clicked row first, because every menu action reads
					// getSelectedRow and must act on the row that was right-clicked.
					int row = table.rowAtPoint(new Point(e.getX(),e.getY()));
					table.setRowSelectionInterval(row, row);
				mouseMenu.show(table, e.getX(), e.getY());
				pathItem.setVisible(true);
				}else{
					// A left or middle click hides an open menu.
					mouseMenu.setVisible(false);

				}
			}
		});
		pathItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {

	            int row = table.getSelectedRow();
				// The selected view row indexes the model directly. Column 1 is the full path, and
				// it goes to the system clipboard through SearchApp's shared clipboard fields.
				String str =(String) getDfTable().getValueAt(row, 1);
				SearchApp.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				SearchApp.selection = new StringSelection(str);
				SearchApp.clipboard.setContents(SearchApp.selection,null);
			}
		});
		naiyouItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// row
				int row = table.getSelectedRow();
				// Works like the path item but copies column 0, the name.
				String str =(String) getDfTable().getValueAt(row, 0);



				SearchApp.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				SearchApp.selection = new StringSelection(str);
				SearchApp.clipboard.setContents(SearchApp.selection,null);
			}
		});
		openItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// row
				int row = table.getSelectedRow();
				String path =(String) getDfTable().getValueAt(row, 1);
				File file = new File(path);
				try {
					desktop.open(file);
				} catch (IOException e1) {
					e1.printStackTrace();
					SearchApp.showMessage("関連付けられたアプリケーションが存在しないか、見つかりません");
				} catch (Exception e2) {
					// Other failures, such as a path that no longer exists, add a second line
					// asking the user to check the path.
					e2.printStackTrace();
					SearchApp.showMessage("関連付けられたアプリケーションが存在しないか、見つかりません" +SearchApp.crlf +
							              "パスを確認してください。");
				}
			}
		});
		openFoldItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// row
				int row = table.getSelectedRow();
				String path =(String) getDfTable().getValueAt(row, 1);
				File file = new File(path);
				try {
					// Opens the folder that holds the file. For a path with no parent,
					// getParentFile yields null, and the resulting exception lands in the second
					// catch with the same message.
					desktop.open(file.getParentFile());
				} catch (IOException ex) {
					ex.printStackTrace();
					SearchApp.showMessage("フォルダを開けません。パスを確認してください。");
				} catch (Exception ex) {
					ex.printStackTrace();
					SearchApp.showMessage("フォルダを開けません。パスを確認してください。");
				}

			}
		});
		setGrepItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {

	            int row = table.getSelectedRow();
				String folderStr =(String) getDfTable().getValueAt(row, 1);
				// gTab is set only by setGrepTab, which must have run before this item is used.
				String str = (String)gTab.pathCombB.getSelectedItem();
				// Nothing changes when the combo already shows this path. Otherwise the path is
				// pushed to the top of the combo and selected, so picking different rows stacks up
				// entries, newest first.
				if (!str.equals("") && str.equals(folderStr)) {

				} else {
					gTab.pathCombB.insertItemAt(folderStr, 0);
					gTab.pathCombB.setSelectedIndex(0);
				}

			}
		});

		table.addMouseMotionListener(new MouseInputAdapter(){
			@Override//マウス位置のメモリ状態表示
			public void mouseMoved(MouseEvent e)
			{
				// Runs on every pointer move over the table and refreshes the memory gauge.
				SearchApp.taskProBarGc.setString(SearchApp.getMemInfo());
				SearchApp.taskProBarGc.setValue((int)SearchApp.meminfoGC);
			}
		});

		/*色カラム削除*/
		TableColumnModel dfColumnModel = table.getColumnModel();
		// Removes the colour column from the view only; the model keeps it, so model index 5 stays
		// readable while the table shows five columns.
		TableColumn tColum = dfColumnModel.getColumn(5);
		//カラム削除
		dfColumnModel.removeColumn(tColum);

	}

	public String getProgresBarStr(){
		return progresBarStr;
	}

	public void setProgressBarStr(String str){
		this.progresBarStr = str;
	}


	/**
	 * Stored in the renderer and used at the next paint; this method does not repaint.
	 */
	public void setSearchStr(String str){

		txtfCellRendFile.setSearchStr(str);
	}

	public String getSearchStr(){

		return txtfCellRendFile.getSearchStr();
	}

	public void setMojiBool(boolean bool){
		// Reaches TextFieldHighlighter as the mojiFlag passed to the match search.
		txtfCellRendFile.setMojiBool(bool);
	}

	public boolean getChkFlg(){
		return chkflg;
	}

	public void setChkFlg(boolean bool){
		this.chkflg = bool;
	}


	public DefaultTableModel getDfTable(){
		return dfTable;
	}

	@SuppressWarnings("unchecked")
	public void setDfTableData(ArrayList setarrLs){

		/*テーブルカラムヘッダー*/
		String[] columnNameTabTitle = (String[])setarrLs.get(0);
		// Element 0 must be the header array and element 1 a list of rows; toArray into Object[][]
		// needs each row to be an Object array.
		ArrayList arrLs = (ArrayList)setarrLs.get(1);

		Object[][] arrObjTi = (Object[][]) arrLs.toArray(new Object[arrLs.size()][]);
		// setDataVector rebuilds the view columns from the headers, so a six-header array makes
		// the colour column visible again; resetRow is what removes it afterwards.
		dfTable.setDataVector(arrObjTi, columnNameTabTitle);
		// AUTO_RESIZE_OFF keeps the preferred widths from setRowWidth, and wide content scrolls
		// sideways instead of being squeezed.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowWidth();
	}

	@SuppressWarnings("unchecked")
	public void setDfTableDate(ArrayList list,String[] strTi){

		// Same as the list form above, with the rows and headers passed separately.
		Object[][] arrObjTi = (Object[][]) list.toArray(new Object[list.size()][]);
		dfTable.setDataVector(arrObjTi, strTi);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowWidth();

	}

	public void setDfTableData(String[] str,Object[][] obj){

		dfTable.setDataVector(obj, str);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowWidth();

	}

	public void addTableRow(String[] str){
		// Appends a row without resetting the widths, since the column set does not change.
		dfTable.addRow(str);
	}

	public void resetDfTableData() {
		Object[][] tableResult = new Object[][]{};
		String[] columnPathName = new String[]{};
		// With no headers the view has no columns, so setRowWidth sets nothing.
		dfTable.setDataVector(tableResult,columnPathName);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowWidth();

	}

	/**
	 * Clears the rows but keeps the six standard headers, the colour one in the model only.
	 */
	public void resetRow(){
		Object[][] tableResultRow = new Object[][]{};

		dfTable.setDataVector(tableResultRow,strColum);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowWidth();
		removeColumn(getColumnModel().getColumn(5));
	}

	public void setGrepTab(SearchApp sApp){

		// Keeps the grep tab for the last menu action, which writes into its path combo.
		gTab = sApp.getGrepTab();

	}





	/**
	 * Widths are set by view index, for as many columns as the view has. Index 5 has no case, so
	 * the colour column, whenever it is present, keeps its default width.
	 */
	public void setRowWidth(){

    	for(int i=0;i<getColumnCount(); i++){
			column = this.getTableHeader().getColumnModel().getColumn(i);
	    	switch (i) {
	    	case 0:
	    		// With auto-resize off, these preferred widths add up to 590 pixels for the first
	    		// five columns, and a wider content area scrolls.
	    		column.setPreferredWidth(150);
	    		break;
	    	case 1:
	    		column.setPreferredWidth(200);
	    		break;
	    	case 2:
	    		column.setPreferredWidth(70);
	    		break;
	    	case 3:
	    		column.setPreferredWidth(70);
	    		break;
	    	case 4:
	    		column.setPreferredWidth(100);
	    		break;

	    	}
    	}
	}

}
