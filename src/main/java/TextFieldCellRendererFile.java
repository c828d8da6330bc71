/*
 * Draws the file search result cells, reading each row's path from model column 1 of the model
 * given through setdfTable. Columns 0 and 1 are highlighter text fields that mark matches of the
 * search string, and column 0 also carries an icon for that path. The other columns use the
 * default label. Selected rows take the look-and-feel selection colours, and every other row takes
 * one fixed tint.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

class TextFieldCellRendererFile  extends DefaultTableCellRenderer{

	TextFieldHighlighter textf;
	private String searchStr = "";
	private boolean mojiBool;
	  private static final Color ROW_COLOR = new Color(252,251,239);

	private DefaultTableModel dfTable;

	TextFieldCellRendererFile(){
	}

	public void setdfTable(DefaultTableModel dtable){
		this.dfTable = dtable;
	}


	public void setSearchStr(String searchStr){
		this.searchStr = searchStr;
	}

	public String getSearchStr(){
		return searchStr;
	}

	public void setMojiBool(boolean searchMoji){
		this.mojiBool = searchMoji;
	}



	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus,int row, int column){

		Component f = null;
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		/*テキストフィールドのセルにひょうじ*/


		String val = (String)value;
		// Read for every cell, so setdfTable must be called first; row is a view index and is used
		// on the model as it stands.
		String tstVal = (String)this.dfTable.getValueAt(row, 1);//コンテンツよりパスを取り込み名前からアイコンを特定し表示

		switch (column) {
		case 0:
			// The current column width bounds how many characters the highlighter considers for
			// matches.
			int width = table.getColumnModel().getColumn(0).getWidth();
			this.textf =new TextFieldHighlighter(searchStr,width ,mojiBool,true);
			this.textf.setText(val.trim(),tstVal,true);
			f = textf;
			break;
		case 1:
			int widthPa = table.getColumnModel().getColumn(1).getWidth();
			this.textf =new TextFieldHighlighter(searchStr,widthPa ,mojiBool,true);
			// The path text gets highlights but no icon.
			this.textf.setText(val.trim(),false);
			f = textf;
			break;
		case 2:
			f = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			break;
		case 3:
			f = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			break;
		case 4:
		case 5:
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
	    	  f.setBackground(ROW_COLOR);

	      }
	      return f;

	}

}
