import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * GREP検索を行うクラス
 */
public class GrepSearch {

  /** CharSet */
  private Charset charset;
  /** CharsetDecoder */
  private CharsetDecoder decoder;
  /** 行分割用パターン */
  private Pattern linePattern = Pattern.compile(".*\r?\n|.*\r|.*\\z");
  /** 検索用パターン */
  private Pattern pattern;
  /** 結果格納Array */
  ArrayList<String[]> arrKekkaRow;
  /** DataSearch */
  DataSearch dataSearch;
  /** 行位置 */
  private int lines = 0;

  /**
   * コンストラクタ
   */
  public GrepSearch() {
  }

  /**
   * 検索文字列を設定する
   * @param pattern 設定文字列
   * @param caseFlg 大文字、小文字を区別 true(区別する)　false(区別しない)
   * @exception PatternSyntaxException
   * @exception Exception
   */
  public void compile(String pattern, boolean caseFlg) throws Exception, PatternSyntaxException {
    if (caseFlg) {
      this.pattern = Pattern.compile(pattern);
    } else {
      this.pattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
    }
  }

  /**
   * grep 検索処理
   * @param file 対象ファイル
   * @param cb CharBuffer
   * @exception Exception
   * @exception IOException
   * @return arrKekkaRow 検索結果格納配列
   */
  private ArrayList<String[]> grep(File file, CharBuffer cb) throws IOException, Exception {
    // Each match is one line including its terminator (\r\n, \n or \r). The last line may have
    // none and is matched by the .*\z branch.
    Matcher lm = linePattern.matcher(cb);
    Matcher pm = null;
    SearchApp.taskbarLbl.setText(file.getAbsolutePath() + "　　");
    arrKekkaRow = new ArrayList<String[]>();
    dataSearch = new DataSearch();
    lines = 0;

    try {

      while (lm.find()) {
        if (GrepTaskWorker.cancelbool) {
          return arrKekkaRow;
        }

        // The first line of each file is numbered 1.
        lines++;
        CharSequence cs = lm.group();

        // One matcher is reused via reset for each line, so no new matcher is created per line.
        if (pm == null) {
          pm = pattern.matcher(cs);
        } else {
          pm.reset(cs);
        }

        // Only the first match in a line is recorded, so each line adds at most one row.
        if (pm.find()) {
          String strMatchPos = null;

          int startPos = 0;
          int endPos = 0;

          // The snippet runs from the match start to at most 30 characters past the match end.
          // Example: a 100-character line with the match ending at 40 leaves 60 characters (more
          // than 30), so the snippet ends at 70 and gets " …". trim also drops the line
          // terminator.
          if ((cs.length() - pm.end()) > 30) {
            endPos = pm.end() + 30;
            strMatchPos = cs.subSequence(pm.start(), endPos).toString().trim().concat(" …");
          } else {
            endPos = cs.length();
            strMatchPos = cs.subSequence(pm.start(), endPos).toString().trim();
          }

          arrKekkaRow.add(dataSearch.setGrepNaiyouStr(file, String.valueOf(lines), strMatchPos, ""));

        }

        // Once a line ends at the buffer limit, the .*\z branch could still match an empty string
        // at the very end. Without this break, that empty match would count one extra line.
        if (lm.end() == cb.limit()) {
          break;

        }
      }

      return arrKekkaRow;

    } finally {
      // The return value is already taken, so clearing these fields does not empty the list the
      // caller receives.
      arrKekkaRow = null;
      dataSearch = null;
    }
  }

  /**
   * grep 検索処理
   * @param file 対象ファイル
   * @param encoding 文字コードセット
   * @exception Exception
   * @exception IOException
   * @return list 検索結果格納配列
   */
  public ArrayList<String[]> grep(File file, String encoding) throws IOException, Exception {

    FileInputStream fis = new FileInputStream(file);
    FileChannel fc = fis.getChannel();

    ArrayList<String[]> list = new ArrayList<String[]>();

    if (GrepTaskWorker.cancelbool) {
      fis.close();
      return list;
    }

    long size = fc.size();
    // An empty file returns an empty list before any mapping or decoding.
    if (size == 0) {
      fis.close();
      return list;
    }

    try {
      // Charset.forName throws for names the platform does not know, so the encoding must be a real
      // charset name.
      charset = Charset.forName(encoding);
      decoder = charset.newDecoder();

      // The whole file is mapped and decoded at once, so memory grows with file size. A fresh
      // decoder reports malformed input by throwing.
      MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, size);
      CharBuffer cb = decoder.decode(mbb);

      list.addAll(grep(file, cb));

    } finally {

      fc.close();
      fis.close();
      fis = null;
    }

    return list;
  }

  /**
   * 既存の結果のListからgrep検索を行う
   * @param arrColumnName 元、結果のArray
   * @param list 結果格納
   * @param search GrepSearch
   * @return list 検索結果
   */
  public ArrayList<String[]> getListGrep(ArrayList<String[]> arrColumnName, ArrayList<String[]> list, GrepSearch search) {
    String strARR[] = new String[5];
    String naiyou = "";

    for (int i = 0; i < arrColumnName.size(); i++) {
      strARR = arrColumnName.get(i);
      naiyou = strARR[3];

      // Only column 3 of each row is tested. The given search object must already have been
      // compiled.
      if (search.pattern.matcher(naiyou).find()) {
        list.add(strARR);
      }
    }

    return list;
  }

  /**
   * pdf検索用
   * @param file 対象ファイル
   * @param str 対象文字列
   * @exception Exception
   * @exception IOException
   * @return arrKekkaRow 検索結果格納配列
   */
  public ArrayList<String[]> getPDFGrep(File file, String str) throws IOException, Exception {
    // PDF text reuses the line grep, so its rows are numbered and cut the same way as file rows.
    return grep(file, CharBuffer.wrap(str));
  }

  /**
   * ハイライト用[start][end]をセットする
   * @param kensakuStr 検索文字列
   * @param str 対象文字列
   * @param startLine ハイライト開始位置
   * @param caseFlg 大文字、小文字を区別 true(区別する)　false(区別しない)
   * @exception Exception
   * @return ArrayList<int[]> 結果格納配列　数分の[start][end]
   */
  public ArrayList<int[]> hightLiteGrep(String kensakuStr, String str, int startLine, boolean caseFlg) throws Exception {
    /** 結果格納配列　数分の[start][end] */
    ArrayList<int[]> arrHighlite = new ArrayList<int[]>();

    // This replaces the pattern field, so later grep calls on this instance use the new pattern.
    compile(kensakuStr, caseFlg);
    Matcher pm = pattern.matcher(str);

    while (pm.find()) {
      int highlite[] = new int[2];
      highlite[0] = pm.start();
      highlite[1] = pm.end();

      arrHighlite.add(highlite);

      // The loop stops after the first match ending past startLine, and that match is kept. With
      // matches ending at 5, 12 and 20 and a startLine of 10, the result holds the first two.
      if (highlite[1] > startLine) {
        break;
      }
    }

    return arrHighlite;
  }

  /**
   * 文字コード判定。なければSJISを返す。
   * @param srcFile エンコーディングの判定対象となるファイルのフルパス
   * @return 文字コード名
   * @exception FileNotFoundException
   * @exception IOException
   * @exception NoClassDefFoundError
   * @exception Exception
   */
  public String getEncoding(File srcFile) throws IOException, NoClassDefFoundError, Exception {

    // This is returned when the detector reaches no result.
    String encoding = "SJIS";
    byte[] buf = new byte[4096];

    FileInputStream fis = new FileInputStream(srcFile.getAbsolutePath());
    // "UniversalDetector" のオブジェクトを生成
    UniversalDetector detector = new UniversalDetector(null);

    // データ処理可能な限り(処理完了 or ファイルデータ読み取り完了まで)ループ処理
    int nread;
    // Reading stops at end of file or once the detector has decided, whichever comes first.
    while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
      detector.handleData(buf, 0, nread);
    }
    fis.close();
    detector.dataEnd();

    // データを解析し、判定された文字コードを取得
    String charset = detector.getDetectedCharset();

    // 文字コード判定成功
    if (charset != null) {
      encoding = charset;
    }
    // デコーダ内部のバッファをクリア
    detector.reset();

    return encoding;
  }
}
