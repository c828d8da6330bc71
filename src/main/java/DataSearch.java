import java.io.File;
import java.util.ArrayList;

//
// データ取得　clss

public class DataSearch {

	/**
	 * Each setter builds a new array, so arrays returned earlier are not changed by later calls.
	 */
	private String[] dataStr;
	private ArrayList<String> dataArr=new ArrayList<String>();
	
	//
	// DataSearch（１）
	DataSearch(){};
	
	//
	// DataSearch（２）
	DataSearch(String[] dataStr){
		this.dataStr = dataStr;
	}
	
	//
	// DataSearch（３）
	DataSearch(ArrayList<String> dataArr){
		this.dataArr = dataArr;
	}
	
	
	//
	// setGrepNaiyouStr メソッド
	// テーブルデータ格納
	public String[] setGrepNaiyouStr(File f,String rets,String str,String fpstr){

		// Columns: name, absolute path, matched line, character encoding, extension.
		dataStr = new String[5];
		dataStr[0] = f.getName();

		dataStr[1] = f.getAbsolutePath();
		dataStr[2] = rets;	//抽出した行
		dataStr[3] = str;	//文字コード
		dataStr[4] = fpstr;	//拡張子

		return dataStr;

	}

	//
	// setFileSearchNaiyouStr メソッド
	// テーブルデータ格納
	public String[] setFileSearchNaiyouStr(String stoNm,File f,String rets,String str,String tstr,String fpstr){

		// Six columns: the date and time take index 4, which moves the extension to index 5.
		dataStr = new String[6];
		dataStr[0] = f.getName();

		dataStr[1] = f.getAbsolutePath();
		dataStr[2] = rets;	//抽出した行
		dataStr[3] = str;	//文字コード
		dataStr[4] = tstr;	//日付時間
		dataStr[5] = fpstr;	//拡張子

		return dataStr;
	}
	
	//
	// getdataStr メソッド
	// テーブルデータ取得
	public String[] getdataStr(){

		return dataStr;
		
	}
}	//DataSearch clss終了
