/*
 * Draws the cells of the grep result table from a model shared through setdfTable, which must be
 * set before the first paint because every cell reads model columns 1 and 4. Column 0 shows
 * trimmed text with an icon chosen from the column-1 path, and column 3 shows text highlighted
 * against the grep string. Columns 1, 2 and 4 use the default label. Unselected rows are tinted
 * unless model column 4 holds GrepTaskWorker.SET_COLOR.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/*内容カラム表示*/

class TextFieldCellRenderer  extends DefaultTableCellRenderer{

	TextFieldHighlighter textf;

	private String grepStr = "";
	private boolean  grepMojiBool;
	private static final Color ROW_COLOR = new Color(218,211,184);

    private DefaultTableModel dfTable;

	TextFieldCellRenderer(){
	}

	public void setdfTable(DefaultTableModel dtable){
		this.dfTable = dtable;
	}

	public void setGrepStr(String grepStr){
		this.grepStr = grepStr;
	}

	public String getGrepStr(){
		return grepStr;
	}

	public void setGrepMojiBool(boolean grepMoji){
		this.grepMojiBool = grepMoji;
	}



	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus,int row, int column){

		Component f = null;

		// This first call prepares the default label; columns 1, 2 and 4 call it again to use that
		// label as the component.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		/*テキストフィールドのセルにひょうじ*/


		String val = (String)value;
		String tstVal = (String)this.dfTable.getValueAt(row, 1);//コンテンツよりパスを取り込み名前からアイコンを特定し表示

		String colorJyoutai = (String)this.dfTable.getValueAt(row, 4);
		switch (column) {
		case 0:
			/*内容カラム*/
			int width = table.getColumnModel().getColumn(0).getWidth();

			// boolGrep false makes setHighlight return at once, so this column gets the icon but
			// no highlighting.
			this.textf =new TextFieldHighlighter(grepStr,width ,grepMojiBool,false);
			this.textf.setText(val.trim(),tstVal,true);
			f = textf;
			break;
		case 1:
			/*パスカラム*/
			f = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			break;
		case 2:
			/*サイズ*/
			f = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			break;

		case 3:
			/*拡張子コンテンツ*/
			int widthEXT = table.getColumnModel().getColumn(3).getWidth();

			// Column 3 is highlighted within its current width and gets no icon.
			this.textf =new TextFieldHighlighter(grepStr,widthEXT,grepMojiBool,true);
			this.textf.setText(val.trim(),false);
			f = textf;
			break;
		case 4:
			/*変更日時*/
			f = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			break;
		}

	      if(isSelected) {
       		// セルが選択されている時の前景色と背景色を設定
	    	  f.setForeground(UIManager.getColor("Table.selectionForeground"));
	    	  f.setBackground(UIManager.getColor("Table.selectionBackground"));

	      }
	      else
	      {
	         // セルが選択されていない時の前景色と背景色を設定
	    	  f.setForeground(UIManager.getColor("Table.foreground"));
	    	  // A row whose model column 4 differs from SET_COLOR gets ROW_COLOR; a row equal to
	    	  // it gets the normal table background.
	    	  f.setBackground(!colorJyoutai.equals(GrepTaskWorker.SET_COLOR) ? ROW_COLOR : UIManager.getColor("Table.background"));

	      }
	      return f;
	}

}
