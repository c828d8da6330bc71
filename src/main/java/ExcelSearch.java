/*
 * Collects searchable text from an Excel workbook: getExcelGrepString opens an .xls or .xlsx file
 * and, sheet by sheet, passes first the sheet's cell comments and then each row's string, number
 * and date cell values to grep.getListGrep together with the shared excelList. Each entry comes
 * from dataSearch.setGrepNaiyouStr with a label of sheet name and 1-based row and column. The
 * cursor fields row, cell, com, rowLastCount and cellLastCount are instance state that all three
 * methods rewrite. getRowString therefore relies on the caller having set row first, and calls on
 * one instance must not overlap.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelSearch
{

	Workbook wb = null;
	InputStream       inp                 = null;
	Sheet             sheet               = null;
	/**
	 * Current row, shared by all three methods: getSheetComents and the row loop both move it, and
	 * getRowString reads it for its labels.
	 */
	Row               row                 = null;
	Cell              cell                = null;
	Comment           com                 = null;

	int sheetLastCount                    = 0;
	int rowLastCount                      = 0;
	int cellLastCount                     = 0;

	/**
	 * Replaced with a new list at the start of each getExcelGrepString call, so a list returned
	 * earlier is not changed by later scans.
	 */
	ArrayList<String[]> excelList = new ArrayList<String[]>();
	DataSearch dataSearch = new DataSearch();

	/**
	 * Excelファイル検索
	 * @param  file ブックファイル
	 * @return  ArrayList<String[]> 全データ
	 */
	public ArrayList<String[]> getExcelGrepString( File file,GrepSearch grep,GrepTaskWorker taskGrepWorker)  throws InvalidFormatException,IOException
	{

		excelList                                     = new ArrayList<String[]>();
															// 対象のファイル名称
		String fileName                               = "";

		// The check is case-sensitive on the whole path: "a.xls" and "b.xlsx" pass, but "C.XLS"
		// returns an empty list without opening the file.
		fileName                                      = file.getPath();
															// 拡張子でExcelファイルか調べる
		if(! fileName.endsWith(".xls") && ! fileName.endsWith(".xlsx") )
		{ return excelList; }

															//-- 入力ストリーム生成
		inp = new FileInputStream(file);

		// The workbook and the stream are closed on every return, on cancel and on a parse error too.
		// The workbook is reset so that finally never closes one left from an earlier file.
		wb = null;
		try
		{
																//-- ブック生成
			wb = WorkbookFactory.create(inp);
																//-- sheet数
			sheetLastCount = wb.getNumberOfSheets();
																// シート
			for(int intC = 0 ; intC <= sheetLastCount - 1 ; intC++ )
			{

																// グレップ処理を停止か(ユーザにより)
	             if( taskGrepWorker.isCancelled() )           { return excelList; }

			    // Comments are searched before cells, so a sheet's comment hits come before its
			    // cell hits in excelList. getSheetComents also moves row and rowLastCount, which
			    // is why rowLastCount is read again below.
			    sheet = wb.getSheetAt(intC);
																//-- コメント行毎の検索
				grep.getListGrep( getSheetComents(file, sheet), excelList,grep );

																//-- 最終行番号
		        rowLastCount = sheet.getLastRowNum();

		        // getLastRowNum is the 0-based index of the last row, hence the inclusive bound;
		        // gaps come back as null rows and are skipped.
		        for(int intR = 0 ; intR <= rowLastCount ; intR++ )
			    {

																// グレップ処理を停止か(ユーザにより)
		             if( taskGrepWorker.isCancelled() )         { return excelList; }

			         // This must be the field, not a local, because getRowString builds its row
			         // number from this.row.
			         row = sheet.getRow(intR);

			         if( row != null )
			         {

			        	    													// Excel文字判定毎検索
			        	grep.getListGrep( getRowString(file, row), excelList,grep );

			         }
			    }
			}

			return excelList;
		}
		finally
		{
			if( wb != null ) { wb.close(); }
			inp.close();
		}
	}

	/**
	 * 指定行のデータを取得する。
	 * @param  row 指定行
	 * @return  ArrayList<String[]> セルデータを含むリスト
	 */
	public ArrayList<String[]> getRowString(File file, Row row)
	{

		ArrayList<String[]> stringList = new ArrayList<String[]>();
		// getLastCellNum is one past the last cell index, so the inclusive loop also asks for one
		// absent cell, which is null and skipped. With cells in columns 0 to 2 it is 3 and the
		// loop runs 0 to 3; an empty row gives -1 and no pass.
		cellLastCount = row.getLastCellNum();
		String sheetName = row.getSheet().getSheetName();

		for( int intC = 0 ; intC <= cellLastCount ;intC++)
		{
			cell = row.getCell(intC);
			if( cell == null ) { continue; }

															// セルの種類により処理を分ける
			switch( cell.getCellType() )
			{
				// Labels are 1-based: the cell at row index 0, column index 2 is labelled "1行,3列".
				case Cell.CELL_TYPE_STRING:					// 文字列　セルの取得


															// Excel文字判定毎検索
					stringList.add(
							dataSearch.setGrepNaiyouStr(file,
									"シート名: "+sheetName+" : "+(this.row.getRowNum()+1)+"行,"+(intC+1)+"列",
									cell.toString(),""));

					break;

				case Cell.CELL_TYPE_NUMERIC:						// 数字

					// Numbers with a date format are searched as Date.toString text in the default
					// time zone, not as Excel shows them. Other numbers go through
					// Double.toString, so 5 becomes "5.0" and 10000000 becomes "1.0E7".
					if( DateUtil.isCellDateFormatted(cell) )		// 日付かそれ以外か判定

					{
						Date date = cell.getDateCellValue();

															// Excel文字判定毎検索
						stringList.add(
								dataSearch.setGrepNaiyouStr(file,
										"シート名: "+sheetName+" : "+(this.row.getRowNum()+1)+"行,"+(intC+1)+"列",
										date.toString(),""));
					}
					else
					{
															// Excel文字判定毎検索
						stringList.add(
								dataSearch.setGrepNaiyouStr(file,
										"シート名: "+sheetName+" : "+(this.row.getRowNum()+1)+"行,"+(intC+1)+"列",
										Double.toString(cell.getNumericCellValue()),""));

					}


					break;

				// Formula, boolean, blank and error cells add nothing, so a formula's cached
				// result is not searched.
				default:									// その他の種類は対象外
					break;

			}
		}

	    return stringList;
	}

	/**
	 * 指定sheetのコメントデータを取得する。
	 * @param sheet sheetオブジェクト
	 * @return  ArrayList<String[]> コメントデータ
	 */
	public ArrayList<String[]> getSheetComents (File file, Sheet sheet)
    {
		String sheetName = sheet.getSheetName();
		String grepLabel = "";
		String grepValue = "";
		ArrayList<String[]> stringList  = new ArrayList<String[]>();
							// 最終行番号
        rowLastCount = sheet.getLastRowNum();
							// 指定シートの行数
        for (int rn = 0; rn <= rowLastCount; rn++)
        {
    	     row = sheet.getRow(rn);
    	     if (row == null) { continue; }

    	     cellLastCount = row.getLastCellNum();

    /////////////////////////////////////////////////////
    //Excelはセルに対してコメントをつけることができる
    //ここに１行の列数を指定する
    /////////////////////////////////////////////////////
    	     for (int i = 0; i <= 256; i++)
    	     {
    	    	 // Columns 0 to 256 inclusive, 257 in all, are asked for a comment whatever this
    	    	 // row's length. Rows with no Row object are skipped before this, so their
    	    	 // comments are not read.
    	    	 com = sheet.getCellComment(rn, i);
    	    	 if (com != null)
    	    	 {
    	    		 // Same 1-based label form as getRowString; row.getRowNum() equals rn here.
    	    		 grepLabel =  "シート名: "+sheetName+" : "+(row.getRowNum()+1)+"行,"+(i+1)+"列";
    	    		 // getString returns rich text, and toString turns it into its plain
    	    		 // characters.
    	    		 grepValue = com.getString().toString() ;

    	    		 stringList.add(dataSearch.setGrepNaiyouStr(file,grepLabel,grepValue,""));
    	    	 }
    	     }
        }
		return stringList;
	}

}
