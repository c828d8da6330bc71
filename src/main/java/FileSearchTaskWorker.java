/*
 * Runs one file-name search in the background. doInBackground checks the two inputs from
 * FileSearchTab, compiles the pattern and walks the folder tree depth-first, testing each file and
 * folder, the start folder included, with FileSearch.search. Matches and progress text reach the
 * tab's table and bar through SwingUtilities.invokeLater. done shows the final counts and any
 * errors gathered. Cancellation is checked at each node and before each child.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class FileSearchTaskWorker extends SwingWorker<String, String>
{
	private FileSearch          fileSearch  = new FileSearch();
	private String              fileSearchStr="";
	private String                   folderStr="";
	/**
	 * Static, so all workers share it: set false when a search starts and true in done.
	 */
	public static boolean       cancelbool = false;

	/**
	 * Error messages gathered during the search; done shows them in one dialog if any exist.
	 */
	StringBuffer stbErr            = new StringBuffer();
	private long allFileCount      = 0;						// 総ファイル数
	private long rowCount          = 0;						// 該当ファイル数
	/**
	 * Buffer reused by getProgresStr; its last contents are the final text that done shows.
	 */
	StringBuffer stbProg           = new StringBuffer();

	private ArrayList<String[]>  arrData;
	private SearchApp seaApp;
	private FileSearchTab  fsTab;

	private String errMojiStr   = "ファイル検索文字を入力してください。";
	private String errFolderStr = "パス、場所を入力してください。";



	public FileSearchTaskWorker(SearchApp seaApp, FileSearchTab fsTab)
	{
		this.fsTab      = fsTab;
		this.seaApp     = seaApp;
	}


	@Override
	protected String doInBackground() throws Exception
	{


        cancelbool = false;

        fileSearchStr = fsTab.fileCombB.getSelectedItem().toString();
        folderStr     = fsTab.pathCombB.getSelectedItem().toString();


        // Returning null here still leads to done, which then shows only the end marker, since no
        // progress text was built.
        if(fileSearchStr.equals("")) { SearchApp.showMessage(errMojiStr); return null; }
        if(folderStr.equals(""))     { SearchApp.showMessage(errFolderStr); return null; }

        fsTab.threadStart();
        File folder = new File(folderStr);

        // PatternSyntaxException must be caught before Exception, its superclass, and
        // NoClassDefFoundError is an Error that needs its own catch. Each handler records a
        // message and resets the tab, and the walk stops at the first failure.
        try
        {
        	    // パターン解析
        	  fileSearch.compile(fileSearchStr,FileSearchTab.mojiCheck.isSelected() );
                 // 再帰処理		指定したフォルダを走査する
              fileSearchRecursive( folder );

        }
        catch(PatternSyntaxException e)
        {
        		stbErr.append(" 正規表現検索のエラー : 検索文字にエスケープ処理「￥」をしてください" + SearchApp.crlf );
        		fsTab.threadEnd();
        }
        catch (Exception e)
        {
        	    stbErr.append(" エラーです " + SearchApp.crlf);
        	    fsTab.threadEnd();
        }
        catch( NoClassDefFoundError  e)
        {
			    stbErr.append("外部jarファイルを読み込めませんでした、起動し直してください。 : " + e.toString()+ SearchApp.crlf);
		  	    fsTab.threadEnd();
        }

		       return null;
	}


    /**
     * Runs on the event thread after doInBackground returns or the worker is cancelled.
     */
    protected void done()
	{
    	fsTab.threadEnd();

        cancelbool = true;

        // Text from the last getProgresStr(long,long) call, with the counts where the walk
        // stopped. It goes to the table through setProgressBarStr, and the tab-change listener
        // reads it back with getProgresBarStr.
        String progresBarStr = getProgresStr();
        fsTab.resultTable.setProgressBarStr(progresBarStr);
        SearchApp.taskbarLbl.setText(progresBarStr+"　　");
        fsTab.progBar.setString(SearchApp.END_STR +progresBarStr);

        Runtime.getRuntime().gc();
        // 状態バー
        SearchApp.taskProBarGc.setString(SearchApp.getMemInfo());
        SearchApp.taskProBarGc.setValue((int) SearchApp.meminfoGC);
        // エラー表示
        if( stbErr.length() > 0  ){ SearchApp.showTextMessage(seaApp,stbErr ,"検索が終了しました。 検索時エラーのあった内容",JOptionPane.INFORMATION_MESSAGE); }

	}
	/**
	 * 再帰的にファイルを走査する
	 * @param file　ファイルか、フォルダー
	 */
	public void fileSearchRecursive( File file) throws Exception
	{
		  // Pre-order: the node is tested before its children, so a matching folder is listed
		  // above its contents.
		  if( isCancelled() ) { return; }							 // 何もしない、終了する

        // 再帰処理
		fileSearch(file);

        if (file.isDirectory())
        {

        	  File[] files = file.listFiles();

        	  // listFiles gives null when the folder cannot be read, and that folder's contents
        	  // are then skipped with no error recorded.
        	  if (files == null) {  return; }

              for (int i = 0; i < files.length; i++)
          	  {
      		      if( isCancelled() ) { return; }							 // 何もしない、終了する

            	    fileSearchRecursive( files[i]);
              }
        }
	}

	/**
	 * ファイルを条件検索して処理する
	 * @param file
	 */
	public void fileSearch(File file)  throws Exception
	{
	      if( isCancelled() ) { return; }							 // 何もしない、終了する

          	  allFileCount++;
                                                              // 状態表示
        	  // The table and the bar are changed on the event thread, which paints them.
        	  final String progStr = getProgresStr(allFileCount,rowCount);
        	  SwingUtilities.invokeLater(() -> fsTab.progBar.setString( progStr ));
        	                                                  //パターン解析


        	  arrData      = fileSearch.search( file   );
        	  // arrData is set to null below, so the lambda holds its own reference.
        	  final ArrayList<String[]> rows = arrData;
        	  SwingUtilities.invokeLater(() -> { for(int i=0 ; rows.size() > i ; i++ ) { fsTab.resultTable.addTableRow(rows.get(i)); } });

                // Counts matched names, at most one per node.
                rowCount   += arrData.size();
        	  // 状態表示
        	  final String endProgStr = getProgresStr(allFileCount,rowCount);
        	  SwingUtilities.invokeLater(() -> fsTab.progBar.setString( endProgStr ));
                // 状態バー
              SearchApp.taskProBarGc.setString(SearchApp.getMemInfo());
              SearchApp.taskProBarGc.setValue((int) SearchApp.meminfoGC);

          arrData = null;

	}

	public String getProgresStr(long allFileCount,long rowCount)
	{
		 // Clears and rebuilds the shared buffer, so each call replaces the text that
		 // getProgresStr() returns.
		 stbProg.delete(0,stbProg.length());

		 stbProg.append("　総ファイル,フォルダ数 : ");
         stbProg.append(SearchApp.format.format(allFileCount));
         stbProg.append("       ");

         stbProg.append("　該当ファイル,フォルダ数 : ");
         stbProg.append(SearchApp.format.format( rowCount ));
		 return stbProg.toString();
	}
	public String getProgresStr()
	{
		return stbProg.toString();
	}
}
