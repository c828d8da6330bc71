/*
 * Declares what a grep result table offers its owner: progress-bar text, the search string and
 * case flag, a check flag, row operations on its DefaultTableModel such as replacing, appending
 * and clearing, and column sizing and binding to a SearchApp.
 */
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public interface ITableResult {

	//プログレスバー表示
	public String getProgresBarStr();
	public void setProgressBarStr(String str);

	//上位のクラスから検索文字列をセットする。
	public void setSearchStr(String str);

	//取得したい初めの検索文字列を返す。
	public String getSearchStr();

	//大文字小文字無視チェックロジックを渡して返す。
	public void setMojiBool(boolean mojiCheckBl);
	public boolean getChkFlg();
	public void setChkFlg(boolean chkFlg);

	//テーブルのデータ操作用メソッド
	public DefaultTableModel getDfTable();
	public void setDfTableData(ArrayList exa);
	public void setDfTableData(String[] columnNames, Object[][] rowValues);
	public void addTableRow(String[] exa);
	public void resetDfTableData();
	public void resetRow();
	public void setRowWidth();

	//カラムの幅の自動調整
	public void setAutoResizeMode(int a);

	//グリッドの行数を返す。
	public int getRowCount();

	public void setGrepTab(SearchApp se);

}
