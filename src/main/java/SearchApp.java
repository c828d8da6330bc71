/*
 * Builds the main search window: a folder tree on the left and two search tabs, grep and file or
 * folder name, in a split pane on the right, with a menu bar and a status strip along the bottom.
 * A single click on a folder in the tree puts its path into the path combo box of whichever search
 * tab is showing. creatTab turns each search into a result table, reusing the first table while it
 * is still unused and otherwise adding a new result tab. Static fields such as searApp,
 * taskbarLbl, taskProBarGc and iconUrl are shared with the static dialog helpers and the tabs, so
 * the constructor has to run before those are used. Setup loads settings at the end of
 * construction, and exitApp writes them back before the JVM stops.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

public class SearchApp extends JFrame {
    private Container con;
    /**
     * Shared status label, right-aligned in the bottom strip; clicking it copies its trimmed text,
     * and switching tabs can replace that text with the shown result table's progress string.
     */
    static JLabel taskbarLbl;
    JPanel taskpane;
    
    /**
     * Memory gauge; its value is the used-memory percentage that getMemInfo leaves in meminfoGC,
     * and its painted string is the text that method returns.
     */
    static JProgressBar taskProBarGc;

    private JMenuBar mbar; 										// メニューバー
    private JMenu filemenu, searchmenu, fontmenu, help;			// フアイルメニュー,ツールメニュー,サーチメニュー,フォント,ヘルプ
    private JMenuItem openmitem, newitem, savemitem, exitmitem;	// オープン,新規,保存,終了
    private JMenuItem searchmitem, fontmitem;
    private JMenuItem helpReadMe,dellitem, option;
    private JScrollPane myScroll, scrollTree;
    private JSplitPane myspane;
    final JFileChooser myFileChooser;
    private JTabbedPane myTab;

    private String titlestr = "";

    public static final String GREP_TAB = "GREP検索";
    public static final String FILE_SEARCH_TAB = "ファイル名、フォルダ名検索";
    public static final String NEW_TAB = "未タイトル";

    protected static final Component MySearchApp = null;

    private DirTree myTree;

    private ITableResult tableResult = new TableResult();

    public GrepTab grepTab;
    public FileSearchTab fileTab;
                            
    private StringBuffer errStrBuf = new StringBuffer();                            
    
    /**
     * Set near the end of the constructor and used as the parent of the static dialogs; until then
     * it is null, and JOptionPane then uses its default frame.
     */
    static SearchApp searApp;
    private static String versionStr = "            Ver. 17.01";
    private static String nameStr = "SearchApp";
    public static String END_STR = "検索終了  ";
    
    /**
     * Both clipboard fields are overwritten by every copy action, from the status label and from
     * the text dialog alike.
     */
    static Clipboard clipboard;
    static StringSelection selection;
    
    Desktop desktop = Desktop.getDesktop();
	    
    static NumberFormat format = NumberFormat.getNumberInstance();
    /**
     * Written after each cell that fileCreate outputs, which makes the saved file tab-separated
     * text.
     */
    private final String DELIMITER = "\t";

    static String crlf = System.getProperty("line.separator");
    static String SEPARATOR = System.getProperty("file.separator");
    Setup setup;

    /**
     * Memory figures in whole megabytes, plus meminfoGC as a 0 to 100 percentage; getMemInfo
     * refreshes all of them on every call.
     */
    static long freeMem;
    static long totalMem;
    static long maxMem;
    static long usedMem;
    static double meminfoGC;

    /**
     * iconUrl holds ten image resources by fixed index, for example 8 for the window icon;
     * boolIcon is true only if every one of them was found.
     */
    static boolean boolIcon;
    static URL[] iconUrl = new URL[10];

    public ConfigDialog confDialog;
    
    /**
     * iniTabTile becomes the first frame title, and main replaces it. The panels, tabs and menus
     * are built first, and the listeners are attached after that. Settings are loaded last, so
     * Setup sees the finished tabs.
     */
    public SearchApp(String iniTabTile) {
        super(iniTabTile);

        //アイコンの準備
        iconUrl[0] = getClass().getResource("img/folder12.gif");
        iconUrl[1] = getClass().getResource("img/file7.gif");
        iconUrl[2] = getClass().getResource("img/fileExcel2.gif");
        iconUrl[3] = getClass().getResource("img/fileWd.gif");
        iconUrl[4] = getClass().getResource("img/fileHtml.gif");
        iconUrl[5] = getClass().getResource("img/filePowerP.gif");
        iconUrl[6] = getClass().getResource("img/filePdf.gif");
        iconUrl[7] = getClass().getResource("img/fileOther.gif");
        iconUrl[8] = getClass().getResource("img/SearchApp.gif");
        iconUrl[9] = getClass().getResource("img/folderClose.gif");

        boolIcon = true;
        // Stops at the first missing resource, so a single absent image sets boolIcon to false.
        for(int i = 0; i < iconUrl.length; i++) {
            if(iconUrl[i] == null) {
                boolIcon = false;
                break;
            }
        }
        
        // Any exception from the look-and-feel switch or the icon setup is ignored, and the window
        // keeps whatever look and icon it already has.
        try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// The frame already exists when the look and feel changes, so its component tree must
			// be refreshed to take on the new look.
			SwingUtilities.updateComponentTreeUI(this);
			
			// Index 8 is also the image that showMessageHelp scales for the about dialog.
			if(iconUrl[8] != null) {
                setIconImage(Toolkit.getDefaultToolkit().createImage(iconUrl[8]));
            } else {
                setIconImage(null);
            }

		} catch (Exception e) {
		}
        // The frame must not close by itself. windowClosing calls exitApp, which asks for
        // confirmation and saves settings first.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);		// 終了処理はウィンドウリスナーで行う
        
        //taskbar作成
        taskpane = new JPanel();
        taskpane.setLayout(new BorderLayout());   // 処理進行のバー

        taskbarLbl = new JLabel("   ");	  		// 表示URL
        taskbarLbl.setHorizontalAlignment(SwingConstants.RIGHT);

        // String painting has to be on, or the memory text set by the mouse-move handler and by
        // main would not appear.
        taskProBarGc = new JProgressBar();
        taskProBarGc.setPreferredSize(new Dimension(200, 18));
        taskProBarGc.setStringPainted(true);
        taskProBarGc.setString("");
        taskProBarGc.setValue(0);
        
        taskpane.add(taskProBarGc, BorderLayout.WEST);
        taskpane.add(taskbarLbl, BorderLayout.CENTER);

        titlestr = NEW_TAB;

		myTree = new DirTree();
		

        scrollTree = new JScrollPane(myTree);

        // The preferred width of 130 sets the starting width of the tree side of the split.
        scrollTree.setPreferredSize (new Dimension(130, 120));
  
        // Each tab gets this frame so it can call back into creatTab and reach the shared helpers.
        grepTab = new GrepTab(SearchApp.this);
        fileTab = new FileSearchTab(SearchApp.this);
        
        myTab = new JTabbedPane();
		
        //GREP検索
        myTab.add(GREP_TAB, grepTab);
        //ファイル検索、フォルダ検索
        myTab.add(FILE_SEARCH_TAB, fileTab);
        
        //JSplitPane内に配置するScrollPaneを作成
        myScroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // With both scroll bars turned off, the tab pane simply fills the right side of the split.
        myScroll.getViewport().setView(myTab);

        // Continuous layout is on, so the tree and the tabs are redrawn while the divider is being
        // dragged.
        myspane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, scrollTree, myScroll);

        myspane.setOneTouchExpandable(true);

        // The dialog is created before Setup exists; its setup field is filled in further down,
        // once Setup has been built.
        confDialog = new ConfigDialog(SearchApp.this);

        mbar = new JMenuBar();   		

        filemenu = new JMenu("ファイル");
        savemitem = new JMenuItem("保存");
        dellitem = new JMenuItem("履歴を消去");
        exitmitem = new JMenuItem("終了");

        filemenu.add(savemitem);

        filemenu.add(dellitem);
        filemenu.add(exitmitem);

        help = new JMenu("ヘルプ");
        helpReadMe = new JMenuItem("「SearchApp」について");

        option = new JMenuItem("プロパティ");

        mbar.add(filemenu);
        mbar.add(help);
        help.add(helpReadMe);
        help.addSeparator();
        help.add(option);
        
        con = getContentPane();
 
        con.add(mbar, BorderLayout.NORTH);
        con.add(myspane, BorderLayout.CENTER);

        con.add(taskpane, BorderLayout.SOUTH);

        // ファイルチューザー生成
        myFileChooser = new JFileChooser();
        // ファイルチューザーのカレントディレクトリ設定
        myFileChooser.setCurrentDirectory(new File("."));

        setup = new Setup();
        confDialog.setup = setup;
        
        // TreePanelのマウスクリックイベント追加
        myTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	
                // Returns null when the click misses every node, and the next check stops on that.
                TreePath selPath = myTree.getPathForLocation(e.getX(),e.getY());
                
                String searchPath = "";
                String currentPath ="";
                int selectedIndex;

                if(selPath==null) return;    // ここでnullだった場合何もしない
                
                // A double click delivers a count of 1 and then a count of 2, so only its first
                // click is handled here.
                if(e.getClickCount() == 1)
                {
                    // 選択されたパス取得
                    File dirFile = myTree.getSubDirList(selPath);
                    myTree.setSelectionPath(selPath);
                    
                    searchPath = dirFile.getAbsolutePath();

                    selectedIndex = myTab.getSelectedIndex();
                    // The target tab is chosen by its title string, so these constants must stay
                    // the same as the titles given to myTab.add.
                    if(myTab.getTitleAt(selectedIndex).equals(GREP_TAB)) {
                       
                        currentPath = (String)grepTab.pathCombB.getSelectedItem();
                        // A different folder is inserted at the top and selected; clicking the
                        // folder that is already selected does nothing. Example: with "/data/a"
                        // shown, clicking "/data/b" makes the list "/data/b", "/data/a" and so on.
                        if(currentPath.equals("") || (!currentPath.equals(searchPath))) {
                            grepTab.pathCombB.insertItemAt(searchPath, 0);
                            grepTab.pathCombB.setSelectedIndex(0);
					    
					    
                        }					    
                    } else {
                        //ファイル検索
                        currentPath = (String)fileTab.pathCombB.getSelectedItem();
                        if(currentPath.equals("") || (!currentPath.equals(searchPath))) {
                            fileTab.pathCombB.insertItemAt(searchPath, 0);
                            fileTab.pathCombB.setSelectedIndex(0);
					    
					    
                        }				    
                    }
                }                
            }
        });
        
        helpReadMe.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(ActionEvent e)
            {
                // Joins the name, the version and the licence notes with platform line breaks for
                // the about dialog.
                StringBuffer strBuf = new StringBuffer();

                strBuf.append(nameStr);
                strBuf.append(versionStr);
                strBuf.append(crlf);
                strBuf.append(crlf);
                strBuf.append("Copyright(C) 2011 Kenji Sample");
                strBuf.append(crlf);
                strBuf.append(crlf);
                strBuf.append("「SearchApp」 is Open Source Software released under");
                strBuf.append(crlf);
                strBuf.append("the GNU General Public License version 3 GPL v3.");
                strBuf.append(crlf);
                strBuf.append("The original author is Kenji Sample.");
                strBuf.append(crlf);
                strBuf.append(crlf);
                strBuf.append("使用ライブラリ、参考ソースなどのライセンス");
                strBuf.append(crlf);
                strBuf.append("についてはDocumentフォルダ内のNOTICE.txtファイルをご覧ください  ");
                strBuf.append(crlf);
                strBuf.append(crlf);

                showMessageHelp(strBuf.toString(),"SearchApp について ");

            } 
        });
	
        // プロパティイベント生成
        option.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {

                // Sized to 480 by 450 and centred on the main frame; the UI refresh makes the
                // dialog follow the look and feel set in the constructor.
                confDialog.setSize(480, 450);
                confDialog.setLocationRelativeTo(searApp);
                SwingUtilities.updateComponentTreeUI(confDialog);
                confDialog.setVisible(true);

            }
        });                     
	
	    // Each history combo box is left holding one empty entry, so its selected item is the
	    // empty string, which the tree-click handler compares against.
	    dellitem.addActionListener(new ActionListener(){
				
                public void actionPerformed(ActionEvent e)
                {
                    grepTab.grepFileCombB.removeAllItems();
                    grepTab.grepFileCombB.addItem("");					    
					
                    grepTab.pathCombB.removeAllItems();
                    grepTab.pathCombB.addItem("");
					        
                    grepTab.filterCombB.removeAllItems();
                    grepTab.filterCombB.addItem("");
					
                    fileTab.fileCombB.removeAllItems();
                    fileTab.fileCombB.addItem("");					    
					
                    fileTab.pathCombB.removeAllItems();
                    fileTab.pathCombB.addItem("");
							
                }
            });
	    
	    // 「終了」を処理するイベント
        exitmitem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    exitApp();    			
                }
            });

        addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) { 
                    exitApp();
                }
            });
	    
        // Only mouse movement delivered to the frame itself refreshes the gauge; movement over
        // child components that take the events does not.
        addMouseMotionListener(new MouseInputAdapter()
        {
            public void mouseMoved(MouseEvent me)
            {
                taskProBarGc.setString(getMemInfo());
                taskProBarGc.setValue((int)meminfoGC);
            }
        });

        // Once the user approves a save location, the table in the result tab selected inside the
        // active search tab is written out.
        savemitem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {

                    JScrollPane scroll = null;
						
                    JFileChooser chooser = new JFileChooser();
                    int choice = chooser.showSaveDialog(SearchApp.this);

                    if (choice == JFileChooser.APPROVE_OPTION) {
                        int selectedIndex = myTab.getSelectedIndex();
			 	  
                        if(myTab.getTitleAt(selectedIndex).equals(GREP_TAB)) {
                            scroll = (JScrollPane)grepTab.myTabbedPane.getSelectedComponent();				
                        }else {
                            //ファイル検索
                            scroll = (JScrollPane)fileTab.myTabbedPane.getSelectedComponent();
                        }
							
                        // The view inside each result scroll pane is the ITableResult that
                        // creatTab placed there.
                        DefaultTableModel dfTable = ((ITableResult)scroll.getViewport().getView()).getDfTable();
                        fileCreate(dfTable, chooser);
							
                    }
                }
            });

        // The label shows a table's progress string only after that table has been marked as used
        // by creatTab.
        myTab.addChangeListener(new ChangeListener(){
			
                public void stateChanged(ChangeEvent event){
                    int selectedIndex;
					
                    JScrollPane scroll = null;
                    selectedIndex = myTab.getSelectedIndex();

                    if(myTab.getTitleAt(selectedIndex).equals(GREP_TAB)) {
                        scroll = (JScrollPane)grepTab.myTabbedPane.getSelectedComponent();				
                    }else {   
                        scroll = (JScrollPane)fileTab.myTabbedPane.getSelectedComponent();                        
                    }
                    ITableResult resultTable = ((ITableResult)scroll.getViewport().getView());
                    if(resultTable.getChkFlg()) taskbarLbl.setText(resultTable.getProgresBarStr() + "　　");
                }
            });

        // Must be set before Setup runs, because Setup is handed this frame.
        searApp = this;

        // If loading the saved settings throws, defaults are applied to the same frame and tabs
        // instead.
        try{
        	setup.setSetupInfo(searApp, grepTab, fileTab);         	
        } catch(Exception e) {
           setup.setDefaultInfo(searApp, grepTab, fileTab);
        }

        taskbarLbl.setToolTipText("<html>マウスクリックで表示URLをコピー</html>");
        
        taskbarLbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                selection = new StringSelection(taskbarLbl.getText().trim());
                clipboard.setContents(selection, null);
            }
        });

    }

    /**
     * Returns at once, leaving the window open, unless the user answers Yes. Otherwise it writes
     * the setup file, collects the current state through getInfo, and exits. The finally block
     * ends the process whether or not saving succeeded.
     */
    public void exitApp() {

        if(!showMyConfirm("終了しますか？")) return;

        try{
            setup.createSetupFile();
            setup.getInfo(SearchApp.this, grepTab, fileTab);
            System.exit(0);
        } catch (Exception ev) {
        } finally{
            System.exit(0);
        }
			
    }

    /**
     * Writes one line per table row, with the inner loop stopping one short of getColumnCount().
     * An empty or null cell writes only a tab, and any other cell writes its text followed by a
     * tab. Example: cells "a", null and "c" give the line "a\t\tc\t".
     */
    public void fileCreate(TableModel tableModel, final JFileChooser chooser) {

        try{

            File file = chooser.getSelectedFile();
            // FileWriter replaces any existing file at this path and uses the platform's default
            // encoding.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file.getAbsolutePath())));
						
            Object obj = null;
						
            for(int v = 0; v < tableModel.getRowCount(); v++) {
                for(int s = 0; s < tableModel.getColumnCount() - 1; s++) {
                    obj = tableModel.getValueAt(v, s);
							
                    if(obj == null || obj.equals("")) {
                        if(s != tableModel.getColumnCount() - 1) {
                            out.print("\t");
                        }else {
                            out.print(" ");
                        }
                    } else {
                        if(s != tableModel.getColumnCount() - 1) {
                            out.print(obj + DELIMITER);
                        }else {
                            out.print(obj);
                        }
                    }
                }
                out.println();
            }
						
            // The writer is closed only when the loop finishes. On an IOException the stack trace
            // is printed and the user is told the file was not saved.
            out.close();
						
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("ファイルを保存できません。パスを確認してください。");
        }


    }

    /**
     * True only for Yes; No, Cancel and closing the dialog all give false.
     */
    boolean showMyConfirm(String msg) {
        boolean bool = true;
				
        if (JOptionPane.showConfirmDialog(SearchApp.this, msg) != JOptionPane.YES_OPTION) {
            bool = false;
        }
		
        return bool;
    }
    
    // ヘルプ画面情報の表示メソッド
    public static void showMessageHelp(String msg, String title){
        JOptionPane.showMessageDialog(searApp, msg, title,
                                      JOptionPane.INFORMATION_MESSAGE,
                                      new ImageIcon(new ImageIcon(iconUrl[8]).getImage().getScaledInstance(50, 50, Image.SCALE_DEFAULT)));

    }
	
    // 情報の表示メソッド
    public static void showMessage(String msg) {
        JOptionPane.showMessageDialog(searApp, msg);
    }
    
    // 情報の表示メソッド
    public static void showTextMessage(JFrame jframe, StringBuffer strBuf, 
                                       String title, int option) {
			
        final JTextArea txtArea = new JTextArea();
        txtArea.setEditable(false);		
        txtArea.setText(strBuf.toString());			
        // Moving the caret to 0 makes long text open scrolled to its top.
        txtArea.setCaretPosition(0);		
			
        JScrollPane scSp = new JScrollPane(txtArea);	
        scSp.setPreferredSize(new Dimension(400, 320));	

        JPopupMenu pop = new JPopupMenu();
			
        JMenuItem printMenuItem = new JMenuItem("すべて選択");
        JMenuItem fillMenuItem  = new JMenuItem("コピー");	 
			
        pop.add(printMenuItem);
        pop.addSeparator();
        pop.add(fillMenuItem);
			
        txtArea.setComponentPopupMenu(pop);
 							
        fillMenuItem.addActionListener(new ActionListener() {
			
                public void actionPerformed(final ActionEvent e) {

                    // Copies only the highlighted part of the text, not the whole area.
                    String str = txtArea.getSelectedText();
						
                    clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    selection = new StringSelection(str);
                    clipboard.setContents(selection, null);	
                }
            });
			
        printMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Focus is requested first so that the selection highlight can be seen.
                    txtArea.requestFocusInWindow();
                    txtArea.selectAll();
                }
            });
			
        JOptionPane.showMessageDialog(jframe, scSp, title, option);
		   
    }
    
    /**
     * Reuses resultTable when it exists, the tab pane has at least one tab and the table is not
     * yet marked used: it marks the table, records the search text and the mojiCheck state, and
     * renames tab 0. Otherwise it builds a fresh table for the search kind, wraps it in a new
     * scroll pane, adds that as a tab titled strGrepFile, selects it and marks it used. Example:
     * the first search reuses the starting tab, and every later search adds a tab.
     */
    public void creatTab(String strGrepFile, 
    		ITableResult resultTable, JScrollPane scroll,
    		MyJTabbedPaneS tabPane, String searchName) {
        ITableResult newTable = null;
        
        if(resultTable !=null && tabPane.getTabCount() > 0 && (!resultTable.getChkFlg())) {

            resultTable.setChkFlg(true);

            if(searchName.equals(GrepTab.GREP_TAB)) {
                resultTable.setSearchStr(grepTab.grepFileCombB.getSelectedItem().toString());
                resultTable.setMojiBool(grepTab.mojiCheck.isSelected());

            } else {
                resultTable.setSearchStr(fileTab.fileCombB.getSelectedItem().toString());
                resultTable.setMojiBool(fileTab.mojiCheck.isSelected());
                
            }

            tabPane.setTabListTitle(0, strGrepFile);			
            
        } else {
        	
            if(searchName.equals(GrepTab.GREP_TAB)) {

                grepTab.resultGrepTable = new TableResult();
                newTable = grepTab.resultGrepTable;
                newTable.setSearchStr(grepTab.grepFileCombB.getSelectedItem().toString());
                newTable.setMojiBool(grepTab.mojiCheck.isSelected());

            } else {
            	
                fileTab.resultTable = new TableResultFile();
                // Gives the file-search table a reference back to this frame.
                fileTab.resultTable.setGrepTab(this);
                newTable = fileTab.resultTable;
                newTable.setSearchStr(fileTab.fileCombB.getSelectedItem().toString());
                newTable.setMojiBool(fileTab.mojiCheck.isSelected());
            }
		
            // The scroll parameter is only a local copy, so the new pane reaches the caller
            // through tabPane and not through this argument.
            scroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
	                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            scroll.getViewport().setView((Component)newTable);
						
            scroll.setPreferredSize(new Dimension(300, 250));
			
            tabPane.add(strGrepFile, scroll);

            tabPane.setSelectedComponent(scroll);
						
            newTable.setChkFlg(true);
						
        }

    }

    public GrepTab getGrepTab() {
        return this.grepTab;
    }

    public JSplitPane getJSplitpane(){
        return this.myspane;
    }


    // メモリ情報
    public static String getMemInfo() {

        freeMem = Runtime.getRuntime().freeMemory() / 1048576; //空きメモリ
        totalMem = Runtime.getRuntime().totalMemory() / 1048576;//総メモリ
        maxMem = Runtime.getRuntime().maxMemory() / 1048576; //Maxメモリ 未使用
        usedMem = totalMem - freeMem; //使用メモリ
        meminfoGC = (usedMem * 100l) / (double)totalMem;
        return " メモリ: " + totalMem + " MB 中の " + usedMem + " MB " 
        + (int)Math.floor(meminfoGC) +"%";
					
    }

    /**
     * Builds the window on the Swing event thread and fills the memory gauge once right away,
     * since no mouse movement has updated it yet.
     */
    public static void main(String[] args) {

        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {  
						
                    final JFrame frame = new SearchApp("ファイル検索");

                    // Replaces the title passed to the constructor with the application name and
                    // version.
                    frame.setTitle(nameStr + versionStr);

                    frame.pack();
                    frame.setVisible(true);

                    taskProBarGc.setString(getMemInfo());
                    taskProBarGc.setValue((int)meminfoGC);
                }
            });

    }			
}
