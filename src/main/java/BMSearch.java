/*
 * Finds the first occurrence of a stored pattern on each line of a text file and returns one
 * result row per matching line. compile stores the pattern and case flag in static fields that
 * bmSearch reads, so compile has to run before either grep entry point. grep(File, String)
 * memory-maps the whole file, decodes it with the given charset, and passes it to the private
 * grep, which splits it at CR, LF or CRLF. grepBufferR instead detects the encoding with
 * getEncoding and reads lines with a BufferedReader. Both keep the result list and the DataSearch
 * in static fields that are cleared when they finish.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

import org.mozilla.universalchardet.UniversalDetector;

public class BMSearch {
	private static Charset charset;
	private static CharsetDecoder decoder;
	private static String pattern;
	private static Boolean exactCase;
	private int lines=1;
	/**
	 * Result rows of the scan in progress; each finally sets it to null, so it holds data only
	 * during a grep or grepBufferR call.
	 */
	static ArrayList<String[]> arrKekkaRow;
	static DataSearch dataSearch;



	public static void compile(String pattern,boolean exactCase) throws Exception,PatternSyntaxException{
		BMSearch.pattern=pattern;
		BMSearch.exactCase=exactCase;
	}
	private static ArrayList<String[]> grep(File file,CharBuffer input) throws IOException, Exception{
		SearchApp.taskbarLbl.setText(file.getAbsolutePath()+"　　");


		arrKekkaRow= new  ArrayList<>();
	    dataSearch= new DataSearch();

		// line is incremented before each line is searched, so the first line is reported as 1;
		// pos is where the current line starts in input.
		int line=0; //行番号
		int pos=0;
		int endpos=pos;	//一行の末尾アドレス
		CharBuffer sample ;
		//改行記号
		try{
			while(pos<input.length()){
				sample=input.subSequence(pos, input.length());	//先頭アドレスを指定し、末尾までを抽出

				if(lineSeparator(sample)==-1) {
					endpos=input.length();
				}else {
					endpos = pos + lineSeparator(sample);	//行の末尾アドレス	＝	行の先頭＋改行までの文字数
				}

				line++;
				sample=input.subSequence(pos, endpos);
				int index = bmSearch(file,sample,BMSearch.pattern);
		        if (index != -1) {
		        	String naiyou;
					// The snippet runs from the match start for at most 30 chars and is trimmed.
					// For example, a match at index 10 of a 100-char line takes chars 10 to 39 and
					// gets " …" appended, while a match 20 chars before the end takes the rest
					// unmarked.
					if(sample.length()-index<=30){
						naiyou=sample.subSequence(index, sample.length()).toString();
						naiyou=naiyou.trim();
					}else{
						naiyou=sample.subSequence(index, index+30).toString();
						naiyou=naiyou.trim().concat(" …");
					}
		        	// The line number goes into the row as text, with an empty string as the last
		        	// argument.
		        	arrKekkaRow.add(dataSearch.setGrepNaiyouStr(file,String.valueOf(line),naiyou,""));
		        }
		        // Steps past the line end: two chars for CRLF, one for LF or CR.
		        pos = endpos + (endpos+1<input.length() && input.charAt(endpos)=='\r' && input.charAt(endpos+1)=='\n' ? 2 : 1);

			}

			return arrKekkaRow;
		}finally{
			arrKekkaRow=null;
			dataSearch=null;
		}
	}

	public static ArrayList<String[]> grep(File file,String encoding) throws IOException, Exception{
		FileInputStream finput = new FileInputStream(file);
		FileChannel fc = finput.getChannel();
		ArrayList<String[]> res = new ArrayList<String[]>();
		// 強制終了
		if (GrepTaskWorker.cancelbool == true){
			finput.close();
    		 return res;  //実行しない
    	}
		Long flsize = fc.size();
		if (flsize == 0) {
			finput.close();
			return res;
		}
		try{
			// The whole file is decoded at once, so bytes that are invalid for the charset make
			// decode throw; the finally block still closes the channel and stream.
			charset=Charset.forName(encoding);
			decoder = charset.newDecoder();
			MappedByteBuffer mappedByteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, flsize);
			CharBuffer buf= decoder.decode(mappedByteBuffer);
			res.addAll(grep(file, buf));
		}finally{
			fc.close();
			finput.close();
			finput=null;

		}
		return res;
	}

	/**
	 * Returns the index in text where the first match of pattern starts, or -1; text shorter than
	 * pattern never enters the loop and gives -1.
	 */
	public static int bmSearch(File file,CharBuffer text, String pattern) {
		// 文字と比較位置を対応付けたマップを作っておく
	    HashMap<Character, Integer> map = new HashMap<>();
	    int i,j,k = 0;
	    int result=-1;
	    String x,y = "";
	    // Maps each pattern char, keyed by shiftKey, to its distance from the pattern's end; a
	    // repeated char keeps its last, smallest distance, and the final char maps to 0.
	    for (i = 0; i < pattern.length(); i++) {
	         map.put(shiftKey(pattern.charAt(i)), pattern.length() - i - 1);
	    }

	    // 検索する
	    // 位置範囲テキスト長 - 検索文字列長
	    i = pattern.length() - 1;
	    Boolean notFound = true;  //falseで一致
	    // i is the text position compared with pattern position j; both step left while the chars
	    // agree.
	    while (i < text.length()) {
	         j = pattern.length() - 1;
	         // 文字列を比較する
	         for (k = 0; k < pattern.length(); k++) {
	        	 if (BMSearch.exactCase == true){
	        		 if (text.charAt(i) == pattern.charAt(j)) {
	        			 // j at 0 with a match means every char agreed, and i then points at the
	        			 // match start.
	        			 if (j == 0) {
	        				 notFound = false;
	        				 break;
	        			 }
	        			 i--;
	        			 j--;
	        		 }
	        	 }else{
	        		 x=String.valueOf(text.charAt(i));
	        		 y=String.valueOf(pattern.charAt(j));
	        		 if (x.equalsIgnoreCase(y)){
	        			 if (j == 0) {
	        				 notFound = false;
	        				 break;
	        			 }
	        			 i--;
	        			 j--;
	        		 }
	        	 }
	         }
	         int addNum=0;
	         if (notFound == false) {
	             result=i;
	        	 break;
	         } else {
	        	 // Trace for pattern "abc" in "xxabc": at i=2, 'a' differs from 'c'; the table
	        	 // gives 2 for 'a', which is larger than 3-2=1, so i becomes 4, where "abc"
	        	 // matches backwards and 2 is returned.
	        	 if (map.containsKey(shiftKey(text.charAt(i)))){
	                  addNum = map.get(shiftKey(text.charAt(i)));
	        	 }else{
	                  addNum=pattern.length();
	        	 }
	        	 // The shift is the larger of the table value and the count of chars from j to the
	        	 // pattern's end; since i stepped back only len-1-j places, the window always
	        	 // moves at least one place right.
	        	 if (addNum > pattern.length() - j) {
	        		 i = i + addNum;
	        	 } else {
	        		 i = i + pattern.length() - j;
	        	 }
	         }
	    }
	    return result;
	}

	// The shift table's key: without exactCase, chars that equalsIgnoreCase takes as equal share one key.
	private static char shiftKey(char c) {
		return BMSearch.exactCase ? c : Character.toLowerCase(Character.toUpperCase(c));
	}

	//-1＝終端
	//テキストからlineの区切り文字の場所を返す
	public static int lineSeparator(CharBuffer sample){
		char [] lineseparator= {'\r','\n'};

		// The result is -1 or the index of the first CR or LF, 0 for a line that is empty.
		for(int i=0;i<sample.length();i++){
			for(int d=0;d<lineseparator.length;d++){
				if(sample.charAt(i)==lineseparator[d]){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * テキストファイルのエンコードを取得します
	 * @param file 対象ファイル
	 * @return わからないときはSJISを
	 * @throws IOException
	 * @throws NoClassDefFoundError
	 * @throws Exception
	 */
		public static String getEncoding(File file) throws IOException,NoClassDefFoundError, Exception {
		    byte[] buf = new byte[4096];
		    String fileName = file.getAbsolutePath();
		    FileInputStream fis = new FileInputStream(fileName);

		    UniversalDetector detector = new UniversalDetector(null);

		    int nread;
		    // Reading stops early once the detector reports it is done.
		    while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
		      detector.handleData(buf, 0, nread);
		    }
		    fis.close();
		    detector.dataEnd();

		    String encoding = detector.getDetectedCharset();
		    if(encoding==null){
		    	encoding="SJIS";

		    }

		    detector.reset();
		    return encoding;
		}


		public static ArrayList<String[]> grepBufferR(File file) throws NoClassDefFoundError, Exception{
			SearchApp.taskbarLbl.setText(file.getAbsolutePath()+"　　");
			// A local counter, separate from the instance field lines.
			int lines = 0;
			arrKekkaRow= new  ArrayList<>();
			dataSearch= new DataSearch();
			FileInputStream finput = null;
			BufferedReader br;
			String encoding = BMSearch.getEncoding(file);
			try{
				//入力ストリーム構築
				finput = new FileInputStream(file);
				// readLine splits at LF, CR or CRLF and drops them, so line numbers agree with
				// those of the mapped-file path.
				br = new BufferedReader(new InputStreamReader(finput,encoding));
				String mojiretu;
				while((mojiretu=br.readLine())!=null){
					lines++;
					 CharBuffer buf = CharBuffer.wrap(mojiretu);
					 int index = bmSearch(file,buf,BMSearch.pattern);
					 if (index != -1) {
						 String naiyou="";
						 // Uses the same 30-char snippet rule as the private grep.
						 if(mojiretu.length()-index<=30){
							naiyou=mojiretu.substring(index,mojiretu.length());
							naiyou=naiyou.trim();
						}else{
							naiyou=mojiretu.substring(index, index+30);
							naiyou=naiyou.trim().concat(" …");
						}
						 arrKekkaRow.add(dataSearch.setGrepNaiyouStr(file,String.valueOf(lines),naiyou,""));
					 }

				}
				br.close();
				return arrKekkaRow;
			}finally{
				// The stream is closed too when the reader could not be made for the detected encoding.
				if(finput!=null) finput.close();
				arrKekkaRow=null;
				dataSearch=null;
			}
		}



		public static void main(String[] args){
		}
}
