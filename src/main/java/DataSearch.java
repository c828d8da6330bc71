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
	public String[] setGrepNaiyouStr(File f,String line,String content,String color){

		// Columns: name, absolute path, line (or place in the document), content, colour marker.
		dataStr = new String[5];
		dataStr[0] = f.getName();

		dataStr[1] = f.getAbsolutePath();
		dataStr[2] = line;	//抽出した行
		dataStr[3] = content;	//内容
		dataStr[4] = color;	//色

		return dataStr;

	}

	//
	// setFileSearchNaiyouStr メソッド
	// テーブルデータ格納
	public String[] setFileSearchNaiyouStr(String fileName,File f,String size,String extension,String date,String color){

		// Six columns: name, absolute path, size, extension, date and time, colour marker.
		dataStr = new String[6];
		dataStr[0] = f.getName();

		dataStr[1] = f.getAbsolutePath();
		dataStr[2] = size;	//サイズ
		dataStr[3] = extension;	//拡張子
		dataStr[4] = date;	//日付時間
		dataStr[5] = color;	//色

		return dataStr;
	}
	
	//
	// getdataStr メソッド
	// テーブルデータ取得
	public String[] getdataStr(){

		return dataStr;
		
	}
}	//DataSearch clss終了
