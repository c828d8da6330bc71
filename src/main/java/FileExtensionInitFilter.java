import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class FileExtensionInitFilter implements FilenameFilter
{
	 /**
	  * Static, so the extension list is shared by every filter instance.
	  */
	 static ArrayList<String> extensionArry = new ArrayList<String>();
	 private boolean flg = false;
	 public FileExtensionInitFilter(boolean flg)
	 {
		 this.flg = flg;
  	 }
     public boolean accept(File dir,String filename)
     {
     	boolean matched = false;
     	// A false constructor flag accepts matching names. A true flag accepts only names that
     	// match no entry. With an empty list, false accepts nothing and true accepts everything.
                                   //  設定テーブルの拡張子の判定
         for(int i=0 ; extensionArry.size() > i ; i++  )
         {

        	 // An entry matches as an all-lower or all-upper suffix, or as the whole name ignoring
        	 // case.
        	 if(filename.endsWith( extensionArry.get(i).toLowerCase() )   ||
        	    filename.endsWith( extensionArry.get(i).toUpperCase() )   ||
        	    filename.equalsIgnoreCase( extensionArry.get(i).toUpperCase() ) )
        	 {
        		matched = true;
        		break;
        	 }

         }

          if (matched)	{ return !this.flg; }
          else 	{ return this.flg; }

     }
}
