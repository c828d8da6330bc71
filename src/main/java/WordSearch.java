import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Section;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFooter;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;

/**
 * Wordファイルのgrepを行う
 *
 */
public class WordSearch {
	
	InputStream inp;
	XWPFDocument xdoc;
	List<XWPFHeader> listH;
	XWPFHeader hed;
	
	List<XWPFParagraph> listP;
	XWPFParagraph para;
	
	List<XWPFTable> listT;
	XWPFTable table;
	
	List<XWPFFooter> listF;
	XWPFFooter fter;

	HWPFDocument doc;
	Range rang;
	Section sec;
	Paragraph paraDoc;

	//grep結果格納
	ArrayList<String[]> wordArrList = new ArrayList<String[]>();
	
	DataSearch dataSearch = new DataSearch();

	/**
	 * Only one of the two calls does any work. A path ending in ".docx" does not end in ".doc",
	 * and the reverse is also true, so the other call returns null before touching the results.
	 * The extension check is case-sensitive.
	 */
	public ArrayList<String[]> getWordGrep(File docFile, GrepSearch grepSearch)
			throws IOException {
		
		//初期化
		wordArrList.clear();
		
		//Docxファイルの場合の処理
		getDocxString(docFile, grepSearch);
		
		//Docファイルの場合の処理
		getDocString(docFile, grepSearch);
		
		// wordArrList was cleared above, so a file that neither reader takes gives no results.
		return wordArrList;
	}

	/**
	 * docx処理メソッド
	 * @param docFile 対象ファイル
	 * @param grepSearch 検索オブジェクト
	 * @return grep結果（.docx以外はnull）
	 * @throws IOException
	 */
	public ArrayList<String[]> getDocxString(File docFile, GrepSearch grepSearch)
			throws IOException {
		
		int i;
		String textStr;
		// Backslashes are removed before the endsWith test, so the suffix compared is ".docx".
		String docPattern = "\\.docx";
		
		//.docx以外は終了
		if (docFile.getPath().endsWith(docPattern.replaceAll("\\\\", "")) == false) {
			return null;	
		}
		
		//初期化
		wordArrList.clear();
		// This holds exactly one entry per search. It is cleared after each call, so every header,
		// paragraph, table and footer is searched on its own.
		ArrayList<String[]> listArrGrep = new ArrayList<String[]>();
		
		inp = new FileInputStream(docFile);
		try {
			xdoc = new XWPFDocument(inp);

			//ヘッダー情報を取得
			listH = xdoc.getHeaderList();
			for (i=0;i<listH.size();i++ ) {
				hed = listH.get(i);
				textStr = hed.getText();
			
				//検索文字列の設定
				listArrGrep.add(dataSearch.setGrepNaiyouStr(docFile, "ヘッダー", textStr, ""));
				//検索
				grepSearch.getListGrep(listArrGrep, wordArrList, grepSearch);
			
				//検索準備
				listArrGrep.clear();
			}

			//本文を取得
			listP = xdoc.getParagraphs();
			// Paragraph numbers start at 0. Tables are labelled "テーブル: " plus their index, and
			// footers "フッター" as headers are "ヘッダー".
			for (i=0;i<listP.size();i++) {
				para = listP.get(i);
				textStr = para.getParagraphText();
				//段落番号を取得
				String paragraphNumberStr = String.valueOf(i);
				//検索文字列の設定
				listArrGrep.add(dataSearch.setGrepNaiyouStr(docFile, paragraphNumberStr, textStr, ""));
			
				//検索
				grepSearch.getListGrep(listArrGrep, wordArrList, grepSearch);
			
				//検索準備
				listArrGrep.clear();
			}

			//表を取得
			listT = xdoc.getTables();
			for (i=0;i<listT.size();i++) {
				table = listT.get(i);
				textStr = table.getText();
				String tableNoStr = "テーブル: " + String.valueOf(i);

				//検索文字列の設定
				listArrGrep.add(dataSearch.setGrepNaiyouStr(docFile, tableNoStr, textStr, ""));
			
				//検索
				grepSearch.getListGrep(listArrGrep, wordArrList, grepSearch);
			
				//検索準備
				listArrGrep.clear();
			}
		
			//フッター情報を取得
			listF = xdoc.getFooterList();
			for (i=0;i<listF.size();i++ ) {
				fter = listF.get(i);
				textStr = fter.getText();
			
				//検索文字列の設定
				listArrGrep.add(dataSearch.setGrepNaiyouStr(docFile, "フッター", textStr, ""));
				//検索
				grepSearch.getListGrep(listArrGrep, wordArrList, grepSearch);

				//検索準備
				listArrGrep.clear();

			}

		} finally {
			inp.close();
		}
		return wordArrList;
	}

	/**
	 * doc処理メソッド
	 * @param docFile 対象ファイル
	 * @param grepSearch 検索オブジェクト
	 * @return grep結果（.doc以外はnull）
	 * @throws IOException
	 */
	public ArrayList<String[]> getDocString(File docFile, GrepSearch grepSearch)
			throws IOException {
		
		int i,j;
		// Paragraphs are numbered from 0 through the whole document, as in a .docx.
		int paragraphNo = 0;
		String textStr;
		String docPattern = "\\.doc";
		
		//.doc以外は終了
		if (docFile.getPath().endsWith(docPattern.replaceAll("\\\\", "")) == false) {
			return null;	
		}
		
		//初期化
		wordArrList.clear();
		ArrayList<String[]> listArrGrep = new ArrayList<String[]>();
		
		inp = new FileInputStream(docFile);
		try {
			rang = new HWPFDocument(inp).getOverallRange();
		
			for (i = 0; i < rang.numSections(); i++) {
				sec = rang.getSection(i);
				for (j = 0; j < sec.numParagraphs(); j++) {
					paraDoc = sec.getParagraph(j);
					textStr = paraDoc.text();
					//段落番号を取得
					String paragraphNumberStr = String.valueOf(paragraphNo++);
					//検索文字列の設定
					listArrGrep.add(dataSearch.setGrepNaiyouStr(docFile, paragraphNumberStr, textStr, ""));
					//検索
					grepSearch.getListGrep(listArrGrep, wordArrList, grepSearch);
				
					//検索準備
					listArrGrep.clear();
				}
			}

		} finally {
			inp.close();
		}
		return wordArrList;

	}
}
