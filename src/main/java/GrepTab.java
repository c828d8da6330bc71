/*
 * Builds the GREP search panel. At the top is a form with editable combo boxes for the search
 * text, path, extension filter and charset, plus check boxes, buttons and a progress bar. Below it
 * is a tabbed pane of result tables. The search button starts a new GrepTaskWorker that is given
 * this panel, and the cancel button cancels that worker if it is still running. threadStart and
 * threadEnd switch the button and the progress bar between their busy and idle states. threadStart
 * also asks SearchApp to open a result tab named after the search text. Selecting a tab shows that
 * tab's own progress string in the SearchApp task bar.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GrepTabクラス
 */
public class GrepTab extends JPanel {

  /** Labelグレップ検索文字列 */
  JLabel grepName;
  /** Labelパス */
  JLabel pathName;
  /** Labelフィルター */
  JLabel filterName;
  /** Label文字コード */
  JLabel codeName;

  /** ComboBoxコンボボックス */
  MyJComboBox grepFileCombB;
  /** ComboBoxコンボボックス */
  MyJComboBox pathCombB;
  /** ComboBoxコンボボックス */
  MyJComboBox filterCombB;
  /** ComboBoxコンボボックス */
  MyJComboBox codeCombB;

  /** サブフォルダ検索チェックボックス */
  static JCheckBox subFolderCheck = new JCheckBox("サブフォルダも検索する");
  /** 文字列区別チェックボックス */
  static JCheckBox mojiCheck = new JCheckBox("大文字を区別する");
  /** Officeチェックボックス */
  static JCheckBox officeCheck = new JCheckBox("Office,PDFも検索する(Excel,Word,PDF)");

  /** 検索ボタン */
  JButton searchGrepBtn = new JButton(" GREP検索 ");
  /** 停止ボタン */
  JButton cancelGrepBtn = new JButton(" キャンセル ");
  /** ProgressBar */
  JProgressBar progBar = new JProgressBar();

  /** ITableResult */
  ITableResult resultGrepTable;
  /** ScrollPane */
  JScrollPane scrollTable;

  /** MyJTabbedPaneS */
  MyJTabbedPaneS myTabbedPane;
  /** JPanelコントローラー */
  JPanel searchGPane;
  /** GridBagLayout */
  GridBagLayout layout;
  /** GridBagConstraints */
  GridBagConstraints gbclayout;

  /** 文字コードDefault値 */
  final static String[] strCode = { "自動判別", "SHIFT-JIS", "JIS", "EUC-JP", "Unicode", "UTF-8" };

  /** タブ名(新規検索) */
  private String tabName = "新規検索";

  /** Grepのタブパッケージ確認用 */
  public static String GREP_TAB = "GREPTAB";

  /** SwingWorker */
  SwingWorker taskWorker;
  /** SearchApp */
  SearchApp seaApp;

  /**
   * コンストラクタ
   * @param searchApp SearchApp
   */
  public GrepTab(SearchApp searchApp) {

    // The SearchApp is kept so the button listeners and threadStart can pass it to the worker, to
    // message dialogs and to creatTab.
    seaApp = searchApp;

    searchGPane = new JPanel();

    grepName = new JLabel(" 検索する文字を入力 ");
    pathName = new JLabel(" パス、場所 ");
    filterName = new JLabel("<html>拡張子フィルター入力<br> (例)　.txt .java .html");
    codeName = new JLabel("文字コード入力");

    // This is the table of the first tab; getTableResult returns it, and threadStart passes it to
    // creatTab.
    resultGrepTable = new TableResult();

    progBar.setStringPainted(true);
    progBar.setString("");
    progBar.setValue(0);

    // ScrollPanel
    scrollTable = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    // ScrollPanelに結果を出すテーブルを入れる
    scrollTable.getViewport().setView((Component) resultGrepTable);
    // ScrollPanelのサイズを設定(スクロールバーを表示させるのに必要)
    scrollTable.setPreferredSize(new Dimension(300, 250));

    // 新規検索TABの作成
    myTabbedPane = new MyJTabbedPaneS();
    // The first tab wraps scrollTable, whose viewport view is resultGrepTable; the tab change
    // listener relies on this JScrollPane-around-ITableResult shape.
    myTabbedPane.add(tabName, scrollTable);

    grepFileCombB = new MyJComboBox(new String[] { "" });
    grepFileCombB.setEditable(true);

    pathCombB = new MyJComboBox(new String[] { "" });
    pathCombB.setEditable(true);
    filterCombB = new MyJComboBox(new String[] { "" });
    filterCombB.setEditable(true);

    // The tooltip says extensions are separated by spaces and that an empty filter searches every
    // file.
    String toolText = "<html>複数指定する場合スペースで区切って入力<br>.java .txt .html<br>(入力値無い場合は全部検索対象)</html>";
    filterCombB.setToolTipText(toolText);
    // Starts with the fixed strCode entries; being editable, it also accepts a charset name typed
    // by the user.
    codeCombB = new MyJComboBox(strCode);
    codeCombB.setEditable(true);

    layout = new GridBagLayout();
    gbclayout = new GridBagConstraints();

    this.setLayout(new BorderLayout());
    searchGPane.setLayout(layout);

    // One GridBagConstraints object is reused for every component. setConstraints stores a copy,
    // so each block only has to reset the fields it changes. Any field left alone carries over:
    // weightx and weighty keep their default 0 until 435, and the three check boxes inherit anchor
    // WEST from the pathCombB block.
    gbclayout.gridx = 0; // x座標
    gbclayout.gridy = 0; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    gbclayout.insets = new Insets(10, 4, 3, 4);
    gbclayout.fill = GridBagConstraints.NONE; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.CENTER; // コンポーネントの配置
    layout.setConstraints(grepName, gbclayout);

    gbclayout.gridx = 1; // x座標
    gbclayout.gridy = 0; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 3; // 横幅
    gbclayout.insets = new Insets(10, 4, 3, 10);
    gbclayout.fill = GridBagConstraints.HORIZONTAL; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.WEST; // コンポーネントの配置
    layout.setConstraints(grepFileCombB, gbclayout);

    gbclayout.gridx = 0; // x座標
    gbclayout.gridy = 1; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    gbclayout.weightx = 0.0; // 横スペース
    gbclayout.weighty = 0.0; // 縦スペース
    gbclayout.insets = new Insets(4, 4, 2, 4);
    gbclayout.fill = GridBagConstraints.NONE; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.CENTER; // コンポーネントの配置
    layout.setConstraints(pathName, gbclayout);

    gbclayout.gridx = 1; // x座標
    gbclayout.gridy = 1; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 3; // 横幅
    gbclayout.insets = new Insets(4, 4, 2, 10);
    gbclayout.fill = GridBagConstraints.HORIZONTAL; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.WEST; // コンポーネントの配置
    layout.setConstraints(pathCombB, gbclayout);

    gbclayout.gridx = 0; // x座標
    gbclayout.gridy = 2; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    gbclayout.insets = new Insets(3, 30, 2, 10);
    gbclayout.fill = GridBagConstraints.NONE; // 余白の埋め方
    layout.setConstraints(subFolderCheck, gbclayout);

    gbclayout.gridx = 1; // x座標
    gbclayout.gridy = 2; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    gbclayout.insets = new Insets(3, 15, 2, 4);
    gbclayout.fill = GridBagConstraints.NONE; // 余白の埋め方
    layout.setConstraints(mojiCheck, gbclayout);

    gbclayout.gridx = 2; // x座標
    gbclayout.gridy = 2; // y座標
    gbclayout.gridheight = 1; // 縦幅
    // REMAINDER makes officeCheck the last cell of row 2, so it takes the rest of that row after
    // the two other check boxes.
    gbclayout.gridwidth = GridBagConstraints.REMAINDER; // 横幅
    gbclayout.insets = new Insets(3, 10, 2, 4);
    gbclayout.fill = GridBagConstraints.NONE; // 余白の埋め方
    layout.setConstraints(officeCheck, gbclayout);

    gbclayout.gridx = 0; // x座標
    gbclayout.gridy = 3; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    gbclayout.insets = new Insets(2, 4, 3, 1);
    gbclayout.fill = GridBagConstraints.NONE; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.CENTER; // コンポーネントの配置
    layout.setConstraints(filterName, gbclayout);

    gbclayout.gridx = 1; // x座標
    gbclayout.gridy = 3; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    // weightx 1.0 lets the filter field take extra width in row 3; it stays 1.0 for codeCombB
    // below until it is reset to 0.0 at 517.
    gbclayout.weightx = 1.0; // 横スペース
    gbclayout.insets = new Insets(2, 4, 3, 10);
    gbclayout.fill = GridBagConstraints.HORIZONTAL; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.WEST; // コンポーネントの配置
    layout.setConstraints(filterCombB, gbclayout);

    gbclayout.gridx = 2; // x座標
    gbclayout.gridy = 3; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    gbclayout.insets = new Insets(2, 1, 3, 1);
    gbclayout.fill = GridBagConstraints.NONE; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.CENTER; // コンポーネントの配置
    layout.setConstraints(codeName, gbclayout);

    gbclayout.gridx = 3; // x座標
    gbclayout.gridy = 3; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    gbclayout.weightx = 1.0; // 横スペース
    gbclayout.insets = new Insets(2, 2, 3, 10);
    gbclayout.fill = GridBagConstraints.HORIZONTAL; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.EAST; // コンポーネントの配置
    layout.setConstraints(codeCombB, gbclayout);

    gbclayout.gridx = 2; // x座標
    gbclayout.gridy = 4; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    gbclayout.weightx = 0.0; // 横スペース
    gbclayout.insets = new Insets(2, 5, 2, 5);
    gbclayout.fill = GridBagConstraints.NONE; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.EAST; // コンポーネントの配置
    layout.setConstraints(searchGrepBtn, gbclayout);

    gbclayout.gridx = 3; // x座標
    gbclayout.gridy = 4; // y座標
    gbclayout.gridheight = 1; // 縦幅
    gbclayout.gridwidth = 1; // 横幅
    gbclayout.insets = new Insets(2, 5, 2, 5);
    gbclayout.fill = GridBagConstraints.NONE; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.WEST; // コンポーネントの配置
    layout.setConstraints(cancelGrepBtn, gbclayout);

    gbclayout.gridx = 0; // x座標
    gbclayout.gridy = 5; // y座標
    gbclayout.gridheight = 1; // 縦幅
    // A width of 5 spans all four form columns, so the progress bar stretches across the whole
    // form.
    gbclayout.gridwidth = 5; // 横幅
    gbclayout.weightx = 1.0; // 横スペース
    gbclayout.insets = new Insets(4, 10, 8, 10);
    gbclayout.fill = GridBagConstraints.HORIZONTAL; // 余白の埋め方
    gbclayout.anchor = GridBagConstraints.CENTER; // コンポーネントの配置
    layout.setConstraints(progBar, gbclayout);

    // コントローラーセット
    searchGPane.add(grepName);
    // The constraints were stored per component above, so the order of these add calls does not
    // change grid positions.
    searchGPane.add(grepFileCombB);
    searchGPane.add(pathName);
    searchGPane.add(pathCombB);
    searchGPane.add(filterName);
    searchGPane.add(filterCombB);
    searchGPane.add(codeName);
    searchGPane.add(codeCombB);
    searchGPane.add(subFolderCheck);
    searchGPane.add(mojiCheck);
    searchGPane.add(officeCheck);
    searchGPane.add(searchGrepBtn);
    searchGPane.add(cancelGrepBtn);
    searchGPane.add(progBar);

    // The form sits in NORTH at its preferred height, and the tabs in CENTER take all the space
    // that remains.
    this.add(searchGPane, BorderLayout.NORTH);
    this.add(myTabbedPane, BorderLayout.CENTER);

    // =============
    // = GREP検索ボタン =
    // =============
    searchGrepBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {

          // Grep用スレッド
          taskWorker = new GrepTaskWorker(seaApp, GrepTab.this);
          taskWorker.execute();
        } catch (Exception ex) {
          // Any exception raised while building or starting the worker is shown as text in a
          // dialog instead of escaping the event thread.
          SearchApp.showTextMessage(seaApp, new StringBuffer(ex.toString()), "エラー内容", JOptionPane.INFORMATION_MESSAGE);
        }

      }
    });

    // =============
    // = キャンセルボタン =
    // =============
    cancelGrepBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ex) {
        // A garbage collection is requested on every cancel click, even with no worker, and the
        // task bar's memory gauge is then refreshed.
        Runtime.getRuntime().gc(); // ガーベージコレクション
        seaApp.repaint();
        SearchApp.taskProBarGc.setString(SearchApp.getMemInfo()); // メモリ情報表示
        // meminfoGC is cast to int because JProgressBar.setValue takes an int.
        SearchApp.taskProBarGc.setValue((int) SearchApp.meminfoGC);

        // The worker is cancelled only if it has not finished; cancel(true) also interrupts its
        // thread if it is running.
        if (taskWorker != null) {
          if (taskWorker.isDone() == false) {
            taskWorker.cancel(true);
          }
        }
        // The reference is cleared even when nothing was cancelled, so later cancel clicks do not
        // touch the worker again.
        taskWorker = null;

      }
    });

    // =================
    // = 切り替え時のプログレスバー =
    // =================
    myTabbedPane.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent ce) {
        // Each tab must be a JScrollPane whose view is an ITableResult, or these casts throw. This
        // line also reassigns the scrollTable field, so the next threadStart passes the selected
        // tab's scroll pane to creatTab.
        scrollTable = (JScrollPane) myTabbedPane.getSelectedComponent();
        ITableResult kekkaTable = (ITableResult) scrollTable.getViewport().getView();

        SearchApp.taskbarLbl.setText(kekkaTable.getProgresBarStr() + "　　");

      }

    });

  }

  /**
   * GREP 開始処理
   */
  public void threadStart() {
    // The search button stays disabled until threadEnd, which stops a second worker from being
    // started from this panel meanwhile.
    searchGrepBtn.setEnabled(false);
    // Indeterminate mode animates the bar without a value, since the total work is not known at
    // start.
    progBar.setIndeterminate(true);
    progBar.setVisible(true);

    grepFileCombB.setComboBoxStr();
    pathCombB.setComboBoxStr();
    filterCombB.setComboBoxStr();
    codeCombB.setComboBoxStr();

    // スレッド開始時にタブ作成
    seaApp.creatTab(grepFileCombB.getSelectedItem().toString(), resultGrepTable, scrollTable, myTabbedPane,
          GrepTab.GREP_TAB);
  }

  /**
   * ファイルサイズによるGrep検索のフラグ処理
   * @param file 対象ファイル
   * @return grepフラグ true(80MB超) false(80MB以下)
   */
  public boolean getGrepFlg(File file) {
    // 83886080 is 80 × 1024 × 1024 bytes. The test is strictly greater-than, so a file of exactly
    // 83886080 bytes returns false and one of 83886081 bytes returns true.
    if (file.length() > 83886080l) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 停止時処理
   */
  public void threadEnd() {
    // Resets the busy state set by threadStart. The progress bar stays visible with its current
    // string.
    searchGrepBtn.setEnabled(true);
    progBar.setIndeterminate(false);
  }

  /**
   * TableResultを取得する
   * @return resultGrepTable ITableResult
   */
  public ITableResult getTableResult() {

    // Returns the table built in the constructor, not the table of whichever tab is selected.
    return resultGrepTable;
  }

}
