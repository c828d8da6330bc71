/*
 * Runs a grep over a folder or a single file as a SwingWorker. doInBackground reads the search
 * string, path and options from the GrepTab controls. grepRecursive then walks the tree and hands
 * each file to grepSearch, which picks an Excel, Word, PDF or text search and queues the matched
 * rows onto the result table on the event thread. Counts of listed entries, matching files and
 * matched rows are shared across the walk and turned into progress text by getProgresStr. Errors
 * and skipped files collect in stbErr, and done() shows the elapsed time, the counts and that
 * buffer when the background work ends.
 */
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.PatternSyntaxException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

// Grep検索を処理するクラス
public class GrepTaskWorker extends SwingWorker<String, String> {

	private GrepTab grepTab;
	private GrepSearch grepSearch;
	/**
	 * One searcher of each kind is made per worker and reused for every file of the run.
	 */
	private ExcelSearch excelSearch = new ExcelSearch();
	private WordSearch wordSearch = new WordSearch();
	private PDFSearch pdfSearch = new PDFSearch();

	private String grepStr = "";
	private String folderStr = "";
	private boolean officeGrepBL = false;
	/**
	 * Counts every entry listed in each visited directory, whichever filter returned it, so it can
	 * exceed the number of files actually searched; a file given directly as the root is never
	 * counted.
	 */
	private long allFileCount = 0;
	private long fileCount = 0;
	/**
	 * Sum of matched rows over all files; fileCount counts only files with at least one matched
	 * row.
	 */
	private long rowCount = 0;
	int tableRow = 0;
	/**
	 * Reused progress buffer: the three-argument getProgresStr clears and refills it, and the
	 * no-argument one returns whatever it last held.
	 */
	StringBuffer stbProg = new StringBuffer();
	// エラーメッセージバッファ
	StringBuffer stbErr = new StringBuffer();
	SearchApp seaApp;
	String strErr = " : はエラーのため検索できませんでした : ";
	/**
	 * Static, so it is readable outside this worker: false while a search runs, set back to true
	 * in done().
	 */
	public static boolean cancelbool = true;
	/**
	 * Marker written into the last column of every row of one file; it alternates between empty
	 * and SET_COLOR from one file's group of rows to the next.
	 */
	String strTempSetColor = "";
	public static final String SET_COLOR = "iro";
	// 拡張子コンボボックスに入力された文字列
	public String inputExtentionStr = "";
	// 上記を半角、全角スペースで区切った配列
	public String[] extentionStr;
	// Grep検索に引っかかった行の配列
	ArrayList<String[]> arrData;

	// 大文字小文字無視フラグ
	public boolean mojiCheckBl = GrepTab.mojiCheck.isSelected();

	private String errMojiStr = "Grep文字列を入力してください。", errFolderStr = "パス、場所を入力してください。";

	/**
	 * Wall-clock times in milliseconds; BTime is their difference, computed in done().
	 */
	public long startTime, endTime, BTime;
	public Long LHours;
	public Long LMinutes;
	public Long LSeconds;
	public StringBuffer stbTime = new StringBuffer();

	// コンストラクタ
	public GrepTaskWorker(SearchApp seaApp, GrepTab grepTab) {
		this.grepTab = grepTab;
		this.seaApp = seaApp;
		// The extension filter is read once here, so changing the combo box during a run does not
		// affect this worker.
		inputExtentionStr = this.grepTab.filterCombB.getSelectedItem()
				.toString();
		// 半角、全角スペースで区切ってStringの配列に格納する
		extentionStr = inputExtentionStr.split(" |　");
	}

	// 非同期処理を行う場所。通常Taskクラスをextendsして上書きしたdoInBackgroudを使う
	@Override
	protected String doInBackground() throws Exception { // 非同期処理

		// 検索中断のとき、trueになる。
		cancelbool = false;
		startTime = System.currentTimeMillis();

		grepStr = this.grepTab.grepFileCombB.getSelectedItem().toString();
		mojiCheckBl = GrepTab.mojiCheck.isSelected();
		folderStr = this.grepTab.pathCombB.getSelectedItem().toString();
		// エラーチェック
		if (grepStr.equals("")) {
			SearchApp.showMessage(errMojiStr);
			this.grepTab.threadEnd();
			return null;
		}
		if (folderStr.equals("")) {
			SearchApp.showMessage(errFolderStr);
			this.grepTab.threadEnd();
			return null;
		}
		this.grepTab.threadStart();

		File file = new File(folderStr);
		try {

			// The subfolder checkbox is read once here and the value is passed down the whole
			// recursion.
			grepRecursive(file, GrepTab.subFolderCheck.isSelected());

		} catch (PatternSyntaxException e2) {
			// 正規表現の例外用
			// 置換パターンの記述にエラーがあった場合
			System.err.println(e2.getMessage());
			stbErr.append(" 正規表現検索のエラー : " + "検索文字にエスケープ処理「￥」をしてください"
					+ SearchApp.crlf);
			this.grepTab.threadEnd();
		} catch (Exception e) {
			stbErr.append(" エラーです " + SearchApp.crlf);
			this.grepTab.threadEnd();

		} // 外部jarのロードに失敗したとき
		catch (NoClassDefFoundError e) {
			stbErr.append("外部jarファイルを読み込めませんでした、起動し直してください。 : "
					+ e.toString() + SearchApp.crlf);
			this.grepTab.threadEnd();
		} catch (OutOfMemoryError e) {
			// Unlike the other branches, this one cancels the worker; done() then runs as after a
			// normal finish.
			stbErr.append(strErr + e.toString() + SearchApp.crlf);
			// メモリ不足の管理外エラーが出た場合はタスクを中止する
			if (!isDone()) {
				cancel(true);
			}
		}
		// The result is always null; matched rows reach the table directly from grepSearch.
		return null;
	}// end of doBackGround

	@Override
	// ダイアログボックスで全ファイルナンバーを表示する
	protected void done() { // 完了後処理

		// done() runs on the event thread after doInBackground returns or the task is cancelled.
		grepTab.threadEnd();

		cancelbool = true;
		endTime = System.currentTimeMillis();
		BTime = endTime - startTime;
		// 秒、分、時間に分ける。
		LSeconds = TimeUnit.SECONDS.convert(BTime, TimeUnit.MILLISECONDS) % 60;
		LMinutes = TimeUnit.MINUTES.convert(BTime, TimeUnit.MILLISECONDS) % 60;
		LHours = TimeUnit.HOURS.convert(BTime, TimeUnit.MILLISECONDS);
		stbTime = stbTime.append("処理時間: " + BTime + "ms  ("
				+ String.format("%d時間%d分%d秒", LHours, LMinutes, LSeconds) + ") ");

		// Uses the text last built by grepSearch, so it shows the counts as they stood after the
		// last file that reached grepSearch.
		String progresStr = getProgresStr();
		grepTab.resultGrepTable.setProgressBarStr(stbTime + progresStr);
		SearchApp.taskbarLbl.setText(stbTime + progresStr + "　　");
		grepTab.progBar.setString(SearchApp.END_STR + progresStr);

		// ガーべッジコレクションの実行
		Runtime.getRuntime().gc();

		SearchApp.taskProBarGc.setString(SearchApp.getMemInfo());
		SearchApp.taskProBarGc.setValue((int) SearchApp.meminfoGC);

		// The elapsed time is appended before the length check, so the dialog opens after every
		// run, with the errors and the time.
		stbErr.append(stbTime + SearchApp.crlf);
		if (stbErr.length() > 0) {
			SearchApp.showTextMessage(seaApp, stbErr,
					"GREP検索の終了。 検索時エラーのあった内容", JOptionPane.INFORMATION_MESSAGE);
		}

	}// done

	// 再帰呼び出しで、指定フォルダ以下の全ファイルを検索する。Grep検索に入る。subFlg:fasle、サブディレクトリ有無 true:サブフォルダ有り
	public void grepRecursive(File file, boolean subFlg)
			throws IOException, Exception, NoClassDefFoundError,
			OutOfMemoryError {

		// Cancellation is checked on every call, so a cancelled walk stops at the next directory
		// or file.
		if (isCancelled())
			return;
		// 検索対象のファイル数取得。
		File[] subFiles = file.listFiles(new FileExtensionInitFilter(true));
		if (subFiles != null) {
			// For example a folder with 3 entries from the true filter and 2 from the false filter
			// adds 5.
			allFileCount = allFileCount + subFiles.length;
		}
		// 指定以外ファイル数取得。
		File[] files = file.listFiles(new FileExtensionInitFilter(false));
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				stbErr.append("検索対象外: " + files[i].getAbsolutePath()
						+ SearchApp.crlf);
			}
			allFileCount = allFileCount + files.length;
		}

		// A file root, or a file reached through recursion, is searched directly; its count was
		// already added by its parent's listing.
		if (file.isFile()) { // ファイルかどうか
			grepSearch(file);
		} else {
			// ディレクトリが存在しないとき
			if (subFiles == null) {
				return;
			}
			// ディレクトリから1つファイルを取り出しまず検索後次のファイルに移る
			for (int i = 0; i < subFiles.length; i++) {
				// サブフォルダも検索するとき再帰呼び出し
				if (subFlg) {
					grepRecursive(subFiles[i], true);
				} else {
					// ファイルならばgrep検索へ
					grepSearch(subFiles[i]);
				}
			} // for
		} // end of if
	}// grepRecursive

	// 第1引数、総ファイル数、第2引数、マッチファイル数、第3引数、マッチした行数
	public String getProgresStr(long allFiles, long matchedFiles,
			long matchedRows) {
		// The buffer is cleared first, so each call yields only the three current numbers.
		stbProg.delete(0, stbProg.length());
		stbProg.append("　総ファイル,フォルダ数 : ");
		stbProg.append(SearchApp.format.format(allFiles));
		stbProg.append("　該当ファイル数 : ");
		stbProg.append(SearchApp.format.format(matchedFiles));
		stbProg.append("　該当した行数 : ");
		stbProg.append(SearchApp.format.format(matchedRows));
		return stbProg.toString();
	}

	// grep検索 引数 file,:grep検索するファイルオブジェクト
	// extentionStr,:グローバル変数のテキストフィールドに指定された拡張子群格納変数
	public void grepSearch(File file) throws NoClassDefFoundError,
			OutOfMemoryError, Exception {

		File absFile = new File(file.getAbsolutePath());
		// Progress is refreshed before the skip checks, so skipped files still update the bar. The
		// text is made here and set on the event thread, which paints the bar.
		final String progStr = getProgresStr(allFileCount, fileCount, rowCount);
		SwingUtilities.invokeLater(() -> this.grepTab.progBar.setString(progStr));
		// The office checkbox is read for every file, so toggling it during a run affects the
		// files still to come.
		officeGrepBL = GrepTab.officeCheck.isSelected();

		if (isCancelled()) {
			return;
		}
		// フォルダの時は自動に返す。必要ないかも
		if (file.isDirectory()) {
			return;
		}
		// 指定ファイル以外返す。
		if (getFlgExtension(absFile) == false) {
			return;
		}
		// Files for which the tab's getGrepFlg returns true are logged and skipped without being
		// read.
		if (this.grepTab.getGrepFlg(file)) {
			stbErr.append(absFile
					+ " はファイルサイズオーバー(80Mb以上)のため検索できません"
					+ SearchApp.crlf);
			return;
		}

		// A new GrepSearch and the static BMSearch pattern are compiled for every file from the
		// same string and case flag; getEncode depends on the grepSearch field set here.
		grepSearch = new GrepSearch();
		grepSearch.compile(grepStr, mojiCheckBl);
		BMSearch.compile(grepStr, mojiCheckBl);

		// Grep検索に引っかかった行丸ごとの保存配列の生成と初期化
		arrData = new ArrayList<String[]>();

		boolean textFileBL = true;

		try {
			// Office and PDF files are told apart by path suffix and searched only when the office
			// checkbox is on; otherwise they add no rows and skip the text search.
			if (absFile.getPath().endsWith(".xls")
					|| absFile.getPath().endsWith(".xlsx")) {
				textFileBL = false;
				if (officeGrepBL) {
					this.arrData = excelSearch.getExcelGrepString(absFile,
							grepSearch, this);
				}
			} else if (absFile.getPath().endsWith(".doc")
					|| absFile.getPath().endsWith(".docx")) {
				textFileBL = false;
				if (officeGrepBL) {
					this.arrData = wordSearch.getWordGrep(absFile, grepSearch);
				}
			} else if (absFile.getPath().endsWith(".pdf")
					|| absFile.getPath().endsWith(".PDF")) {
				textFileBL = false;
				if (officeGrepBL) {
					this.arrData = pdfSearch.getPDFFileGrep(absFile, grepSearch);
				}
			}

			if (textFileBL) {
				// 設定ボックスで選択された検索方法でgrep検索実行

				if (ConfigDialog.strSearch.equals("正規表現")) {
					// 設定ボックスで正規表現を選択した時
					arrData = grepSearch.grep(absFile, getEncode(absFile));

				} else if (ConfigDialog.strSearch.equals("検索(1)")) {
					// 設定ボックスで検索(1)を選択した時
					arrData = BMSearch.grep(absFile, getEncode(absFile));

				} else if (ConfigDialog.strSearch.equals("検索(2)")) {
					// BufferedReaderを使う検索
					arrData = BMSearch.grepBufferR(absFile);

				} else {
					// ConfigDialog.strSearch が何もセットされてなかった場合・・
					SearchApp.showMessage("「メニュー」「プロパティ」「検索方法タブ」から検索方法を選択してください。");

				}
			}

			// 実際にgrep検索に引っかかったファイルの数
			if (arrData.size() > 0) {
				fileCount++;
			}
			rowCount += arrData.size();

			// ファイルのgrep検索実行後累計ファイルナンバーを更新させる
			final String endProgStr = getProgresStr(allFileCount, fileCount, rowCount);
			SwingUtilities.invokeLater(() -> this.grepTab.progBar.setString(endProgStr));
			SearchApp.taskProBarGc.setString(SearchApp.getMemInfo());
			SearchApp.taskProBarGc.setValue((int) SearchApp.meminfoGC);
		} catch (IOException e) {
			// Exception,IOExceptionの違いは特になし、一括処理出来る。
			stbErr.append(absFile + strErr + e.toString() + SearchApp.crlf);
		} catch (Exception e) {
			stbErr.append(absFile + strErr + e.toString() + SearchApp.crlf);
		}

		// テーブルに表示させる
		// The rows go into the table on the event thread, which paints it. The runs keep the order
		// of the files, so each one reads the colour marker after the rows before it are in. The
		// list is copied, since WordSearch hands back the same list for every file.
		final ArrayList<String[]> rows = new ArrayList<String[]>(arrData);
		SwingUtilities.invokeLater(() -> {
			DefaultTableModel dfTable = this.grepTab.resultGrepTable.getDfTable();
			// 色付け処理
			if (dfTable != null && dfTable.getRowCount() != 0) {
				// 最下行の最終列の文字列（色付け用の値が入っている）を取得。
				// 同一ファイルのグループのセルの色を変える処理用の変数
				strTempSetColor = dfTable.getValueAt(
						dfTable.getRowCount() - 1, dfTable.getColumnCount() - 1) == SET_COLOR ? ""
						: SET_COLOR;
			}
			for (int row = 0; rows.size() > row; row++) {
				String[] ss = rows.get(row);
				// Overwrites the last element of each row array, so every row must carry a slot
				// for the marker at its end.
				ss[ss.length - 1] = strTempSetColor;
				this.grepTab.resultGrepTable.addTableRow(rows.get(row));
				tableRow = this.grepTab.resultGrepTable.getRowCount();
			}
		});

		// ArrayListをnullにするだけでガーベッジコレクター管理下だから任せる
		arrData = null;

		SearchApp.getMemInfo();
		// getMemInfo is called first so that meminfoGC is current when it is compared with 85.
		if (SearchApp.meminfoGC > 85) {
			// ガーべッジコレクションの実行、追加実装
			Runtime.getRuntime().gc();
		}

	}

	// エンコーディングを返す。自動判別の場合はファイルから判定する
	public String getEncode(File file) throws IOException, NoClassDefFoundError,
			Exception {
		String encodeStr = "";
		// With automatic detection the encoding is taken from the file through the grepSearch
		// field; otherwise the combo box text is used as the encoding name.
		if (grepTab.codeCombB.getSelectedItem().toString().equals("自動判別")) {
			encodeStr = grepSearch.getEncoding(file);
		} else {
			encodeStr = grepTab.codeCombB.getSelectedItem().toString();
		}

		return encodeStr;
	}

	// 検索対象拡張子の判定
	public boolean getFlgExtension(File extensionFile) {

		boolean flg = false;

		// 全部検索ができるように、指定拡張子が無い場合は以下の処理を無視し自動的にtrueにする
		if (inputExtentionStr == null | inputExtentionStr == "") {
			return true;
		}

		// An entry matches when the path ends with its lower- or upper-case form or equals it
		// ignoring case: ".txt" matches "a.txt" and "A.TXT" but not "a.Txt". An empty entry, from
		// empty input or two spaces in a row, matches every path.
		for (int i = 0; i < extentionStr.length; i++) {
			if (extensionFile.getPath().endsWith(
					extentionStr[i].toLowerCase())
					| extensionFile.getPath().endsWith(
							extentionStr[i].toUpperCase())
					| extensionFile.getPath().equalsIgnoreCase(
							extentionStr[i].toUpperCase())) {
				return true;
			}
		}
		return flg;
	}

	// 進捗状況を返す。
	public String getProgresStr() {
		// Returns the last text built by the three-argument version, without recomputing it.
		return stbProg.toString();
	}

}// end of GrepTask Class
