/*
 * Matches file and folder names against a regular expression and finds match spans for
 * highlighting. compile stores the pattern in a field that search and hightLiteGrep both use.
 * compile must therefore run before search, and a hightLiteGrep call replaces the pattern that any
 * later search sees.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FileSearch
{
	private Pattern pattern;
	private DataSearch dataSearch = new DataSearch();
	/**
	 * Two spaces between date and time, and the hour has no leading zero.
	 */
	public  SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy'/'MM'/'dd  H':'mm");

	///////////////////////////////////////////////////////////////////////////////////
	// 引数の検索文字列をコンパイルしてpatternに保存する
	///////////////////////////////////////////////////////////////////////////////////
	public void compile(String search,boolean sw)  throws Exception,PatternSyntaxException
	{
		// sw true keeps case; false adds CASE_INSENSITIVE, so "abc" then also finds "ABC".
		if(sw)
		{
			pattern = Pattern.compile(search);
		}
		else
		{
			pattern = Pattern.compile(search, Pattern.CASE_INSENSITIVE);
		}
	}
	/**
	 * ファイル名を検索する
	 * @param file
	 */
	public ArrayList<String[]> search( File file) throws Exception
	{
		ArrayList<String[]> strArry = new ArrayList<String[]>();
		String fileName             = file.getName();
		String extension            = "";
		String length               = "";
		String date                 = sdf1.format(new Date(file.lastModified()));


		// Only the name is matched, not the path, and find accepts a match anywhere: "rep" hits
		// "report.txt".
		Matcher matcher = pattern.matcher( fileName );

		if(matcher.find())
		{

			// The extension runs from the last dot inclusive, so "a.tar.gz" gives ".gz". A name
			// with no dot keeps "", and folders keep an empty length.
			int pos = fileName.lastIndexOf(".");
			if (pos != -1)		{   extension = fileName.substring(pos);  }
			if( ! file.isDirectory() ) {length = String.valueOf( file.length() ); }

			strArry.add( dataSearch.setFileSearchNaiyouStr(fileName, file, length, extension, date, "") );

		}
		// Holds zero or one entry.
		return strArry;
	}
	///////////////////////////////////////////////////////////////////////////////////
	// 　存在することを確認する。
	// 引数の引数の検索対象文字列。変数に格納された文字列からヒットした文字列の開始位置
	///////////////////////////////////////////////////////////////////////////////////
	public ArrayList<int[]> hightLiteGrep(String matcherStr,String mojiArrayContents,boolean caseGrep) throws Exception
	{
		ArrayList<int[]> highLiteList = new ArrayList<int[]>();

		compile(matcherStr,caseGrep);

		Matcher matcher = pattern.matcher(mojiArrayContents);

		// Each match adds its start and exclusive end: "ab" in "abxab" gives [0,2] and [3,5].
		while(matcher.find())
	    {
          	highLiteList.add(new int[] { matcher.start(), matcher.end() });
		}
		return highLiteList;
	}
}
