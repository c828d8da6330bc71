/*
 * Saves and restores the search window's layout, the recent entries of five combo boxes on the
 * grep and file search tabs, and the registered file extensions, using setup.ini in a usr folder
 * resolved against the working directory, one key=value line each. getInfo gathers the current
 * values into infoWindowsValue and writes them out. setSetupInfo reads the file back into the same
 * list and feeds the boxes, the extension dialog's model and the shared
 * FileExtensionInitFilter.extensionArry. setDefaultInfo sets the window and default extensions
 * without any file, and the five window lines are written first because reading relies on their
 * position.
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;

public class Setup {
	/**
	 * Keys for the five window lines, in the order getInfo writes them; setSetupInfo parses the
	 * line at index 4 as the JSplit_W divider position, so this order must not change.
	 */
	private final String[] strWindowInfo = { "Size_W=", "Size_H=", "Posi_Y=", "Posi_X=", "JSplit_W=" };
	/**
	 * The screen size is taken once, when Setup is built; both setSetupInfo and setDefaultInfo
	 * size the window to w/2 by h/2 at w/8, h/8, e.g. 960 by 540 at 240, 135 on a 1920 by 1080
	 * screen.
	 */
	final Dimension pcscreenSize = Toolkit.getDefaultToolkit().getScreenSize();
	final int w = pcscreenSize.width;
	final int h = pcscreenSize.height;
	/**
	 * Prefixes for saved combo box items and extensions; setSetupInfo tells the lines apart with
	 * startsWith, and none of these six prefixes is the start of another.
	 */
	private final String strfileCombB = "grepFileCombB=";
	private final String pathCombB = "pathCombB=";
	private final String filterCombB = "filterCombB=";
	private final String fileCombB = "fileCombB=";
	private final String pathCombFileB = "pathCombFileB=";
	private final String extension = "ex=";
	public DefaultListModel<String> ml;
	/**
	 * Holds the file's lines between gathering or reading and writing; getInfo clears it, while
	 * readSetupIni only appends.
	 */
	private List<String> infoWindowsValue = new ArrayList<String>();

	private final String FOLDER_USR = "usr";
	private final String SETUPFILE = "setup.ini";
	private final String FOLDER_SETUPFILE = FOLDER_USR + SearchApp.SEPARATOR + SETUPFILE;
	private URL FOLDER_URL = null;
	private URL SETUPINI_URL = null;

	Setup() {

		// -----usrフォルダのリソースが存在するか-----
		FOLDER_URL = this.getClass().getResource("usr");
		// getResource looks names up relative to this class on the class path, not in the usr
		// folder on disk that the other methods use; a null URL means the name was not found.
		SETUPINI_URL = this.getClass().getResource("setup.ini");
	}

	public void createSetupFile() throws Exception, IOException {
		// Without the usr resource the folder is made first so the file can be created inside it;
		// mkdir and createNewFile leave an existing folder or file as it is.
		if (FOLDER_URL == null) {
			new File(FOLDER_USR).mkdir();
			new File(FOLDER_SETUPFILE).createNewFile();
		} else if (FOLDER_URL != null || SETUPINI_URL == null) {
			new File(FOLDER_SETUPFILE).createNewFile();
		}
	}

	/**
	 * Reads setup.ini line by line into infoWindowsValue, after whatever the list already holds; a
	 * missing file throws FileNotFoundException.
	 */
	public void readSetupIni() throws Exception, IOException {

		FileReader fr = new FileReader(FOLDER_SETUPFILE);
		BufferedReader br = new BufferedReader(fr);
		String buf = null;
		while ((buf = br.readLine()) != null) {
			infoWindowsValue.add(buf);
		}
		fr.close();

	}

	/**
	 * Overwrites setup.ini with the list's lines, each followed by the platform line separator; an
	 * empty list leaves an empty file.
	 */
	public void writeSetupIni() throws Exception, IOException {

		FileWriter fw = new FileWriter(FOLDER_SETUPFILE);
		BufferedWriter bw = new BufferedWriter(fw);

		for (int cntB = 0; cntB < infoWindowsValue.size(); cntB++) {
			bw.write(infoWindowsValue.get(cntB));
			bw.newLine();
		}
		bw.flush();
		fw.close();

	}

	/**
	 * Rebuilds the list from the live window state and then writes it; clearing first keeps lines
	 * from an earlier read or save from being written twice.
	 */
	public void getInfo(SearchApp sApp, GrepTab gTab, FileSearchTab fTab) throws Exception, IOException {
		// -----保存内容をクリア-----
		infoWindowsValue.clear();

		// -----ウィンドウ表示系-----
		infoWindowsValue.add(strWindowInfo[0] + sApp.getWidth());
		infoWindowsValue.add(strWindowInfo[1] + sApp.getHeight());
		infoWindowsValue.add(strWindowInfo[2] + sApp.getY());
		infoWindowsValue.add(strWindowInfo[3] + sApp.getX());
		// The divider location in pixels is the fifth line, the one setSetupInfo parses back.
		infoWindowsValue.add(strWindowInfo[4] + sApp.getJSplitpane().getDividerLocation());

		// -----GrepTab関連-----
		JComboBox<String> strBfileCombB = gTab.grepFileCombB;
		for (int cntB = 0; cntB < strBfileCombB.getItemCount(); cntB++) {
			String temB = strBfileCombB.getItemAt(cntB).toString();
			if (!temB.equals("")) {
				infoWindowsValue.add(strfileCombB + temB);
			}
			// The check comes after the item is handled, so indices 0 to 10 are examined, giving
			// up to 11 lines per box; empty items are skipped but still use a slot.
			if (cntB > 9) {
				break;
			}
		}
		JComboBox<String> strpathCombB = gTab.pathCombB;
		for (int cntB = 0; cntB < strpathCombB.getItemCount(); cntB++) {
			String temB = strpathCombB.getItemAt(cntB).toString();
			if (!temB.equals("")) {
				infoWindowsValue.add(pathCombB + temB);
			}
			if (cntB > 9) {
				break;
			}
		}

		JComboBox<String> strfilterCombB = gTab.filterCombB;
		for (int cntB = 0; cntB < strfilterCombB.getItemCount(); cntB++) {
			String temB = strfilterCombB.getItemAt(cntB).toString();
			if (!temB.equals("")) {
				infoWindowsValue.add(filterCombB + temB);
			}
			if (cntB > 9) {
				break;
			}
		}

		// -----FileSearchTab関連-----
		JComboBox<String> strBFileSearchCombB = fTab.fileCombB;
		for (int cntB = 0; cntB < strBFileSearchCombB.getItemCount(); cntB++) {
			String temB = strBFileSearchCombB.getItemAt(cntB).toString();
			if (!temB.equals("")) {
				infoWindowsValue.add(fileCombB + temB);
			}
			if (cntB > 9) {
				break;
			}
		}
		JComboBox<String> strPFileSearchCombB = fTab.pathCombB;
		for (int cntB = 0; cntB < strPFileSearchCombB.getItemCount(); cntB++) {
			String temB = strPFileSearchCombB.getItemAt(cntB).toString();
			if (!temB.equals("")) {
				infoWindowsValue.add(pathCombFileB + temB);
			}
			if (cntB > 9) {
				break;
			}
		}

		// -----登録されている拡張子を保存 -----
		ml = sApp.confDialog.model;

		// Extensions have no cap; every nonempty entry of the dialog's list is saved.
		for (int index = 0; index < ml.getSize(); index++) {
			String temB = ml.getElementAt(index);
			if (!temB.equals("")) {
				infoWindowsValue.add(extension + temB);
			}
		}

		writeSetupIni();

	}

	public void setSetupInfo(SearchApp sApp, GrepTab gTab, FileSearchTab fTab) throws Exception, IOException {

		readSetupIni();

		// -----窓情報を取り出す-----

		String[] setUp = new String[infoWindowsValue.size()];
		for (int cntB = 0; cntB < infoWindowsValue.size(); cntB++) {
			String temB = infoWindowsValue.get(cntB);
			// The first five lines lose their key up to the first '=', e.g. "Posi_X=120" becomes
			// "120"; later lines keep their key so the loop below can match prefixes.
			if (cntB < (strWindowInfo.length)) {
				setUp[cntB] = temB.substring((temB.indexOf('=') + 1));
			} else {
				setUp[cntB] = temB;
			}
			// An empty line, or a window line with nothing after '=', throws a plain Exception
			// before any widget changes.
			if (setUp[cntB] == null || setUp[cntB].length() == 0) {
				throw new Exception();
			}
		}

		// Size and place come from the screen, not the file; only setUp[4] is read back. A file
		// shorter than five lines has no setUp[4] and throws here, and a non-number there throws
		// NumberFormatException.
		sApp.setSize(w / 2, h / 2);
		sApp.setLocation(w / 8, h / 8);
		sApp.getJSplitpane().setDividerLocation(Integer.parseInt(setUp[4]));

		// -----コンボボックスと拡張子を取り出す-----
		for (int cntB = strWindowInfo.length; cntB < setUp.length; cntB++) {
			if (setUp[cntB].startsWith(strfileCombB)) {
				gTab.grepFileCombB.addItem(setUp[cntB].substring((setUp[cntB].indexOf('=') + 1)));
			} else if (setUp[cntB].startsWith(pathCombB)) {
				gTab.pathCombB.addItem(setUp[cntB].substring((setUp[cntB].indexOf('=') + 1)));
			} else if (setUp[cntB].startsWith(filterCombB)) {
				gTab.filterCombB.addItem(setUp[cntB].substring((setUp[cntB].indexOf('=') + 1)));
			} else if (setUp[cntB].startsWith(fileCombB)) {

				fTab.fileCombB.addItem(setUp[cntB].substring((setUp[cntB].indexOf('=') + 1)));
			} else if (setUp[cntB].startsWith(pathCombFileB)) {
				fTab.pathCombB.addItem(setUp[cntB].substring((setUp[cntB].indexOf('=') + 1)));
			} else if (setUp[cntB].startsWith(extension)) {
				// Each extension goes both to the dialog's list, which getInfo saves, and to the
				// filter's shared list.
				sApp.confDialog.model.addElement(setUp[cntB].substring((setUp[cntB].indexOf('=') + 1)));
				FileExtensionInitFilter.extensionArry.add(setUp[cntB].substring((setUp[cntB].indexOf('=') + 1)));
			}
		}
	}

	/**
	 * Sets the same window size and place as setSetupInfo and registers 15 default extensions,
	 * leaving the combo boxes and the file untouched.
	 */
	public void setDefaultInfo(SearchApp sApp, GrepTab gTab, FileSearchTab fTab) {
		sApp.setSize(w / 2, h / 2);
		sApp.setLocation(w / 8, h / 8);

		// -----フィルターに登録する既定の拡張子-----
		FileExtensionInitFilter.extensionArry.add(".BMP");
		FileExtensionInitFilter.extensionArry.add(".JPEG");
		FileExtensionInitFilter.extensionArry.add(".JPG");
		FileExtensionInitFilter.extensionArry.add(".PNG");
		FileExtensionInitFilter.extensionArry.add(".GIF");
		FileExtensionInitFilter.extensionArry.add(".TIFF");
		FileExtensionInitFilter.extensionArry.add(".TIF");
		FileExtensionInitFilter.extensionArry.add(".dll");
		FileExtensionInitFilter.extensionArry.add(".exe");
		FileExtensionInitFilter.extensionArry.add(".dmp");
		FileExtensionInitFilter.extensionArry.add(".db");
		FileExtensionInitFilter.extensionArry.add("Thumbs.db");
		FileExtensionInitFilter.extensionArry.add(".ico");
		FileExtensionInitFilter.extensionArry.add(".ACCDU");
		FileExtensionInitFilter.extensionArry.add(".tga");
		// The dialog's list shows the defaults and saves them, as it does the entries read from setup.ini.
		for (String ex : FileExtensionInitFilter.extensionArry) {
			sApp.confDialog.model.addElement(ex);
		}
	}

}
