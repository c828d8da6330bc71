/*
 * Builds the file-name search tab: editable combo boxes for the pattern and the start folder, a
 * case checkbox, search and cancel buttons, a progress bar and a tabbed pane of result tables. The
 * search button starts a new FileSearchTaskWorker, which reads the combos, calls threadStart once
 * the input is valid and calls threadEnd when it stops. The cancel button cancels the running
 * worker. Switching result tabs shows that tab's progress text in the shared SearchApp.taskbarLbl.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FileSearchTab extends JPanel
{

	JLabel fileName,pathName;
	MyJComboBox fileCombB;
	MyJComboBox pathCombB;
	JButton    searchBtn = new JButton(" 　検 索　 "),
	           cancelBtn = new JButton("キャンセル");
	/**
	 * Static, so every FileSearchTab shares one checkbox state, and FileSearchTaskWorker reads it
	 * directly when it compiles the pattern.
	 */
	static JCheckBox   mojiCheck = new JCheckBox("大文字を区別する");
    JProgressBar progBar         = new JProgressBar();

    /**
     * Table of the first tab; threadStart passes it with scrollTable to seaApp.creatTab.
     */
    ITableResult     resultTable;
    JScrollPane      scrollTable;
    MyJTabbedPaneS     myTabbedPane;
    JPanel                  searchPane;
    GridBagLayout            layout;
    GridBagConstraints       gbclayout;

	private String     tabName = "新規検索";
	/**
	 * Latest worker started from this tab; null before the first search and after cancel.
	 */
	SwingWorker        taskFSWorker;
	SearchApp          seaApp;

	public FileSearchTab(SearchApp seaApp)
	{
	    this.seaApp = seaApp;

	    searchPane  = new JPanel();
		fileName    = new JLabel(" 検索する文字入力 ");
		pathName    = new JLabel(" パス、場所 入力 ");
                                    //---------------結果表の項目
        resultTable  = new TableResultFile();
        // Columns keep their widths, and the table scrolls sideways instead of shrinking to fit.
        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        resultTable.setGrepTab(seaApp);
        progBar.setStringPainted(true);
        progBar.setString("");
        progBar.setValue(0);
                                    //---------------結果表
		scrollTable  = new JScrollPane();
	    // The cast needs the ITableResult implementation to be a Component; here that is
	    // TableResultFile.
	    scrollTable.getViewport().setView((Component) resultTable);
	    scrollTable.setPreferredSize(new Dimension(250,100));
                                    //---------------結果表
	    myTabbedPane  = new MyJTabbedPaneS();
	    myTabbedPane.add(tabName,scrollTable);
                                    //---------------
		fileCombB    = new MyJComboBox(new String[] {""});
        fileCombB.setEditable(true);

		pathCombB    = new MyJComboBox(new String[] {""});
        pathCombB.setEditable(true);


		// One GridBagConstraints object is reused for every component. setConstraints stores a
		// copy, and any field not reassigned carries over to the next component, as weightx 0.0
		// from cancelBtn does to progBar.
		layout    = new GridBagLayout();
		gbclayout = new GridBagConstraints();
		//--------------------------------------------------------------------
		this.setLayout(new BorderLayout());
		searchPane.setLayout(layout);
		//--------------------------------------------------------------------
        // 検索文字列入力
		gbclayout.gridx   = 0;
		// The grid has four columns: labels in column 0 and combos spanning columns 1 to 3 in rows
		// 0 and 1, the checkbox in row 2, the buttons in columns 2 and 3 of row 3, and the
		// progress bar across all four in row 4.
		gbclayout.gridy   = 0;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth  = 1;
		gbclayout.insets     = new Insets(10,30, 3,4);
		gbclayout.fill       = GridBagConstraints.NONE;
		gbclayout.anchor     = GridBagConstraints.CENTER;
        layout.setConstraints(fileName,gbclayout);	// 入力ラベル

		gbclayout.gridx   = 1;
		gbclayout.gridy   = 0;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth  = 3;
		gbclayout.insets     = new Insets(10,4, 3,10);
		gbclayout.fill       = GridBagConstraints.HORIZONTAL;
		gbclayout.anchor     = GridBagConstraints.WEST;
        layout.setConstraints(fileCombB,gbclayout);
        // パス検索場所入力
		gbclayout.gridx   = 0;
		gbclayout.gridy   = 1;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth  = 1;
		gbclayout.weightx    = 0;
		gbclayout.weighty    = 0;
		gbclayout.insets     = new Insets(4,30,  2,4);
		gbclayout.fill       = GridBagConstraints.NONE;
		gbclayout.anchor     = GridBagConstraints.CENTER;
        layout.setConstraints(pathName,gbclayout);	// 入力ラベル

		gbclayout.gridx   = 1;
		gbclayout.gridy   = 1;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth  = 3;
		gbclayout.insets     = new Insets(4,4,  2,10);
		gbclayout.fill       = GridBagConstraints.HORIZONTAL;
		gbclayout.anchor     = GridBagConstraints.WEST;
        layout.setConstraints(pathCombB,gbclayout);

        //--------------------------------------------------------------------
        // チェックボタン　大文字と小文字の区別をする
        //--------------------------------------------------------------------
		gbclayout.gridx   = 0;
		gbclayout.gridy   = 2;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth  = 1;
		gbclayout.insets     = new Insets(10,30,  10,5);
		gbclayout.fill       = GridBagConstraints.NONE;
		gbclayout.anchor     = GridBagConstraints.CENTER;
        layout.setConstraints(mojiCheck,gbclayout);	// 大文字小文字区別チェック
        //--------------------------------------------------------------------
        // 検索、キャンセルボタン
        //--------------------------------------------------------------------
		gbclayout.gridx   = 2;
		gbclayout.gridy   = 3;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth  = 1;
		// Only the search button has weight, so it takes the spare width; anchored EAST, it sits
		// at the right of its cell next to cancelBtn.
		gbclayout.weightx    = 1.0;
		gbclayout.insets     = new Insets(20,5, 10,5);
		gbclayout.fill       = GridBagConstraints.NONE;
		gbclayout.anchor     = GridBagConstraints.EAST;
        layout.setConstraints(searchBtn,gbclayout);



		gbclayout.gridx   = 3;
		gbclayout.gridy   = 3;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth  = 1;
		gbclayout.weightx    = 0.0;
		gbclayout.insets     = new Insets(20,5, 10,20);
		gbclayout.fill       = GridBagConstraints.NONE;
		gbclayout.anchor     = GridBagConstraints.WEST;
        layout.setConstraints(cancelBtn,gbclayout);


        //-----------------------------------------------------------------------------
		gbclayout.gridx   = 0;
		gbclayout.gridy   = 4;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth  = 4;
		gbclayout.insets     = new Insets(4,10,8,10);
		gbclayout.fill       = GridBagConstraints.HORIZONTAL;
		gbclayout.anchor     = GridBagConstraints.CENTER;
        layout.setConstraints(progBar,gbclayout);
        //-----------------------------------------------------------------------------
		searchPane.add(fileName);
		searchPane.add(fileCombB);
		searchPane.add(pathName);
		searchPane.add(pathCombB);
		searchPane.add(mojiCheck);
		searchPane.add(searchBtn);
		searchPane.add(cancelBtn);
		searchPane.add(progBar);

		//--------------------------------------------------------------------
		this.add(searchPane,BorderLayout.NORTH);					// 検索パラメター メインクラスにのっける
		this.add(myTabbedPane,BorderLayout.CENTER);
		//--------------------------------------------------------------------
        searchBtn.addActionListener(new ActionListener()			// 　検索ボタン
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		// A SwingWorker can be executed only once, so each click makes a new worker, and
        		// the field points at it for the cancel button. threadStart disables this button
        		// while a search runs.
        		taskFSWorker = new FileSearchTaskWorker(seaApp,FileSearchTab.this);
        		taskFSWorker.execute();
        	}
		});
        //--------------------------------------------------------------------
        cancelBtn.addActionListener(new ActionListener()			// 　キャンセルボタン
        {
        	public void actionPerformed(ActionEvent e)
        	{
                // Garbage collection is requested and the memory bar refreshed on every click,
                // even when no search is running.
                Runtime.getRuntime().gc();
                // 画面再表示
                seaApp.repaint();
                // 状態バー
                SearchApp.taskProBarGc.setString(SearchApp.getMemInfo());
                SearchApp.taskProBarGc.setValue((int) SearchApp.meminfoGC);
                // タスク終了
                if( taskFSWorker != null && ! taskFSWorker.isDone() ) { taskFSWorker.cancel(true); }
                taskFSWorker = null;
        	}
		});
        //--------------------------------------------------------------------
        // タブ切替時に選択タブの状態を表示する
        //--------------------------------------------------------------------
        myTabbedPane.addChangeListener( new ChangeListener()
        {
        	public void stateChanged(ChangeEvent cee)
            {
        		// This reassigns the field, so a later threadStart passes the selected tab's
        		// scroll pane. The table is read from that pane's view, which must be an
        		// ITableResult.
        		scrollTable = (JScrollPane)myTabbedPane.getSelectedComponent();
                ITableResult resultTable = (ITableResult) scrollTable.getViewport().getView();
	            SearchApp.taskbarLbl.setText(resultTable.getProgresBarStr()+"　　");
            }
        }
        );
	}

	public void threadStart()
	{
		// Called by the worker from doInBackground once both inputs are non-empty; the bar spins
		// until threadEnd.
		searchBtn.setEnabled(false);
        progBar.setIndeterminate(true);
        progBar.setVisible(true);
        fileCombB.setComboBoxStr();
    	pathCombB.setComboBoxStr();

        // The new tab is titled with the search text.
        seaApp.creatTab(fileCombB.getSelectedItem().toString(),resultTable,scrollTable,myTabbedPane,"");

	}

	public void threadEnd()
	{
		// Called by the worker's error handlers and again from done, so it may run twice for one
		// search; both calls set the same state.
		searchBtn.setEnabled(true);
		progBar.setIndeterminate(false);
	}

}
