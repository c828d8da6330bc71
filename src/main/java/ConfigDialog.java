/*
 * Builds a modal settings dialog with three tabs: an editable list of file extensions not to
 * search, a choice of search method, and a choice of look and feel. On the extension tab, the
 * mouse listener and the Add and Delete buttons edit a DefaultListModel. The Add button's label
 * switches it between appending and replacing the selected entry. Nothing reaches the rest of the
 * program until OK, which applies the look and feel, copies the list into the shared filter,
 * stores the search method, writes the setup file and disposes. Cancel and closing the window
 * restore the search buttons, set canceld and dispose.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.synth.SynthLookAndFeel;

//
// ConfigDialog　clss

public class ConfigDialog extends JDialog{

	/**
	 * Holds the same list object that FileExtensionInitFilter.extensionArry referred to when the
	 * dialog was built, so the clear and add on OK change that shared list in place.
	 */
	ArrayList<String> arExFilter = FileExtensionInitFilter.extensionArry;
	
	/**
	 * Used on OK to write and reread the setup file; this class never assigns it, so it must be
	 * set before OK is pressed or the call throws and only the save-failure message is shown.
	 */
	Setup setup;
	
	private JPanel panelExtension;	//拡張子
	private JLabel lbExtensionNameAll;	//検索しない拡張子
	private JLabel lbExtensionNameText;	//拡張子を入力
	private JTextField txtExtension;	//拡張子を入力するテキストフィルド
	private JList lstExtension; //拡張子リスト
	/**
	 * Working copy of the extensions shown in the list; it reaches arExFilter only when OK is
	 * pressed.
	 */
	public DefaultListModel<String> model;
	private JButton btnTuikaH,btnDell;
	private LineBorder linborderK;

	private JPanel panelSearch;	//検索方法
	private LineBorder linborderSearch;	
	private JRadioButton[] rdoS;	//検索方法のラジオボタン
	/**
	 * Static, so the chosen search method outlives each dialog; the radio-button loops select the
	 * button whose label equals it, and it starts on the regular-expression label.
	 */
	public static String strSearch="正規表現";

	public JLabel warnLbl;
	
	private JPanel panelDesin;	//見た目
	private LineBorder linborderG;	//見た目のリンントボーダー
	private JRadioButton[] rdoG;	//見た目のラジオボタン
	public JLabel warnGLbl;
	
	private JPanel panelBtn;	//OK cancel ボタンのパネル
	private JButton btnOK,btnCancel;	//OK・キャンセルボタン
	
	JTabbedPane tp;
	
	/**
	 * Lets the caller tell, after the modal show returns, whether the dialog ended by OK (false)
	 * or by Cancel or closing the window (true).
	 */
	boolean canceld=false;

	GridBagLayout layout;
	GridBagConstraints gbclayout;
	
	/**
	 * Static and overwritten by every construction, so it points at the frame given to the most
	 * recently built dialog; setLookAndFeel refreshes that frame and OK passes it to getInfo.
	 */
	static SearchApp searApp;

	//
	// ConfigDialog constructor
	public ConfigDialog(JFrame frame){
		// Modal, so setVisible(true) blocks the caller until OK or Cancel calls dispose.
		super(frame," 設定 ",true);	//モーダル
		
		// The owner must be a SearchApp; any other JFrame fails this cast with a
		// ClassCastException.
		searApp = (SearchApp)frame;
		
		panelDesin = new JPanel();
		panelExtension = new JPanel();
		panelSearch = new JPanel();

		panelBtn = new JPanel();
		btnOK = new JButton("　O　K　");
		btnCancel = new JButton("キャンセル");
		FlowLayout flow = new FlowLayout();
		flow.setAlignment(FlowLayout.RIGHT);	//panelBtnパネルの配置設定
		panelBtn.setLayout(flow);
		panelBtn.add(btnOK);
		panelBtn.add(btnCancel);
		
		linborderK = new LineBorder(Color.lightGray, 1, true);	// 線を作成
		TitledBorder bor = new TitledBorder(linborderK,"拡張子",TitledBorder.LEFT,TitledBorder.TOP);
		panelExtension.setPreferredSize(new Dimension(350,400));
		panelExtension.setBorder(bor);
		tp = new JTabbedPane(); //状態に応じて切り替える
		tp.addTab("拡張子",panelExtension);
		
		btnDell = new JButton("削除");
		btnTuikaH = new JButton("追加");
		
		lbExtensionNameAll = new JLabel("検索しない拡張子");
		lbExtensionNameAll.setOpaque(true);	// ラベルを不透明にする
		lbExtensionNameText = new JLabel("拡張子を入力");
		lbExtensionNameText.setOpaque(true);	//ラベルを不透明にする
		txtExtension = new JTextField();
		// The tooltip states the rule that extentionCheck enforces: entries must begin with a dot.
		txtExtension.setToolTipText("<html>「.」を付けて記入してください。</html>");
	
		model = new DefaultListModel<String>();	// リスト初期化
		lstExtension= new JList(model);
		lstExtension.setLayoutOrientation(JList.VERTICAL);
		lstExtension.setFixedCellWidth(60);	//セルサイズを固定
		lstExtension.setFixedCellHeight(20);
		JScrollPane sp = new JScrollPane();		
		sp.getViewport().setView(lstExtension);	//スクロールバーの設定
		sp.setPreferredSize(new Dimension(200,150));

		//
		//拡張子レイアウト設定
		layout = new GridBagLayout();	// フレームレイアウト
		// One constraints object is reused for all six components; GridBagLayout keeps its own
		// copy at each setConstraints call, so every field is reset before each component rather
		// than relying on what the previous one left.
		gbclayout = new GridBagConstraints();
		this.setLayout(new BorderLayout());
		panelExtension.setLayout(layout);

		//
		//部品設定
		// ラベル 固定 左詰め
		gbclayout.gridx = 0;
		gbclayout.gridy = 0;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth = 1;		
		gbclayout.insets = new Insets(2,4,3,4); // 余白
		gbclayout.fill = GridBagConstraints.NONE;
		gbclayout.anchor = GridBagConstraints.WEST;
		layout.setConstraints(lbExtensionNameAll,gbclayout);

		// 拡張子List中央
		gbclayout.gridx = 0;
		gbclayout.gridy = 1;
		// The list spans rows 1 to 3 and four columns, which is why Delete starts at row 4 and the
		// text field, also four columns wide, sits at row 6.
		gbclayout.gridheight = 3;
		gbclayout.gridwidth = 4;
		gbclayout.insets = new Insets(4,4,3,4); // 余白
		gbclayout.fill = GridBagConstraints.BOTH;
		gbclayout.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(sp,gbclayout);

		
		//削除ボタン 固定 左詰め 
		gbclayout.gridx = 0;
		gbclayout.gridy = 4;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth = 1;
		gbclayout.insets = new Insets(4,4,3,10); // 余白
		gbclayout.fill = GridBagConstraints.NONE;
		gbclayout.anchor = GridBagConstraints.WEST;
		layout.setConstraints(btnDell,gbclayout);

		// 拡張子を入力 ラベル 固定 左詰め
		gbclayout.gridx = 0;
		gbclayout.gridy = 5;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth = 1;
		gbclayout.insets = new Insets(10,4,3,4); // 余白
		gbclayout.fill = GridBagConstraints.NONE;
		gbclayout.anchor = GridBagConstraints.WEST;
		layout.setConstraints(lbExtensionNameText,gbclayout);

		// 拡張子テキストフィルド 伸ばす 左詰め
		gbclayout.gridx = 0;
		gbclayout.gridy = 6;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth = 4;
		gbclayout.insets = new Insets(4,4,3,10); // 余白
		gbclayout.fill = GridBagConstraints.HORIZONTAL;
		gbclayout.anchor = GridBagConstraints.WEST;
		layout.setConstraints(txtExtension,gbclayout);
		
		//追加ボタン 固定 左詰め 最下段のパネルの設定
		gbclayout.gridx = 0;
		gbclayout.gridy = 7;
		gbclayout.gridheight = 1;
		gbclayout.gridwidth = 1;
		gbclayout.insets = new Insets(4,4,10,10); // 余白
		gbclayout.fill = GridBagConstraints.NONE;
		gbclayout.anchor = GridBagConstraints.WEST;
		layout.setConstraints(btnTuikaH,gbclayout);

		//拡張子パネルに部品を追加
		panelExtension.add(lbExtensionNameAll);
		panelExtension.add(sp);
		panelExtension.add(btnDell);
		panelExtension.add(lbExtensionNameText);
		panelExtension.add(txtExtension);
		panelExtension.add(btnTuikaH);

		// Frame 最終部品設定
		this.add(tp,BorderLayout.CENTER);
		this.add(panelBtn,BorderLayout.SOUTH);
		
		//
		//拡張子リスト上
		// マウスアダプタ を追加
		lstExtension.addMouseListener(new MouseAdapter(){
			// A single click on a selected entry puts the dialog in add mode; a double click
			// copies the entry into the text field and relabels Add as edit, which the Add
			// handler's switch reads to choose between appending and replacing.
			public void mouseClicked(MouseEvent e){
				String str;
				int count = e.getClickCount();
				//クリックされたとき
				if(!lstExtension.isSelectionEmpty()){
					if(count==1){	//クリックされたとき
						txtExtension.setText("");
						btnTuikaH.setText("追加");
						btnDell.setEnabled(true);
					}else if(count==2){	//ダブルクリックされたとき
						str =(String)lstExtension.getSelectedValue();
						txtExtension.setText(str);
						btnTuikaH.setText("編集");
						// Delete stays disabled while editing so the selected entry cannot be
						// removed before the edit replaces it at the same index.
						btnDell.setEnabled(false);
					}
				}
			}
		});
		
		// 「削除」ボタンを選択した時のイベント
		btnDell.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent rd){
				if(!lstExtension.isSelectionEmpty()){//拡張子を選択している場合
					int index = lstExtension.getSelectedIndex();	//選択しているindexを取得	
					model.remove(index);	//上のIndexを削除
				}else{
					SearchApp.showMessage("削除したい拡張子を選択してください。");
				}
			}
		});

		//「追加」ボタンを選択した時のイベント
		btnTuikaH.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent rd){
				// extentionCheck returns true when the input is rejected, after it has already
				// shown the reason, so the handler just stops.
				if(extentionCheck()){
					return;	//アクションを終了			
				}
				String str;
				int index;
				str = btnTuikaH.getText();
				if(str != null){
					switch(str){
					case "追加":	//「追加」が選択されたときの処理
						// Input is trimmed before storing, matching the trimmed comparisons in
						// extentionCheck; for example "  .log " is stored as ".log".
						model.addElement(txtExtension.getText().trim());
						txtExtension.setText("");
						btnDell.setEnabled(true);
						break;
					case "編集":	
						// With no selection in edit mode nothing changes and the button keeps its
						// edit label.
						if(!lstExtension.isSelectionEmpty()){	//選択した項目か場合処理を行う
							index = lstExtension.getSelectedIndex();	//選択しているindexを取得
							model.set(index,txtExtension.getText().trim()); //上のIndexに置き換え
							txtExtension.setText("");
							btnTuikaH.setText("追加");	
							btnDell.setEnabled(true);
						}
						break;
					default:
						SearchApp.showMessage("拡張子を選択してください。");
						break;
					}
				}
			}
		});

		//
		//検索方法
		linborderSearch = new LineBorder(Color.lightGray, 1, true);	// 線を作成
		TitledBorder borS = new TitledBorder(linborderK,"検索方法",TitledBorder.LEFT,TitledBorder.TOP);
		panelSearch.setPreferredSize(new Dimension(350,400));
		panelSearch.setBorder(borS);
		rdoS = new JRadioButton[4];
		rdoS[0] = new JRadioButton("正規表現");	//正規表現検索
		rdoS[1] = new JRadioButton("検索(1)");	//CharBuffer使用の検索
		rdoS[2] = new JRadioButton("検索(2)");	//BufferedReader使用の検索

		//ラジオボタンの設定
		ButtonGroup grS = new ButtonGroup();
		grS.add(rdoS[0]);	//方法（１）
		grS.add(rdoS[1]);	//方法（２）
		grS.add(rdoS[2]);	//方法（３）

		// Only indices 0 to 2 are checked, the three buttons created above; if strSearch matches
		// none of their labels, no button is selected.
		for(int i = 0;i<rdoS.length-1;i++){
			if(rdoS[i].getText().equals(strSearch)){
				rdoS[i].setSelected(true);
				break;
			}
		}
		
		String wrnStrS = "実験的にBM法による検索「検索(1)」「検索(2)」を作りました。<br>　　　設定ファイルには保存されないので再起動で正規表現検索に設定されます。<br>　　　Excel,Word,PDFでは未実装のため正規表現の検索になります。";
		rdoS[1].setToolTipText("<html>「CharBuffer使用」</html>");
		rdoS[2].setToolTipText("<html>「BufferedReader使用」</html>");
		
		panelSearch.add(rdoS[0]);
		panelSearch.add(rdoS[1]);
		panelSearch.add(rdoS[2]);
		
		warnLbl = new JLabel();
		warnLbl.setText("<html>注意: "+wrnStrS+"</html>");
		panelSearch.add(warnLbl);
		
		tp.addTab("検索方法",panelSearch);	//検索方法タブ
		
		//
		//見た目
		linborderG = new LineBorder(Color.lightGray, 1, true);	// 線を作成
		TitledBorder borG= new TitledBorder(linborderG,"外観",TitledBorder.LEFT,TitledBorder.TOP);
		panelDesin.setPreferredSize(new Dimension(350,400));
		panelDesin.setBorder(borG);
		rdoG = new JRadioButton[4];
		rdoG[0] = new JRadioButton("(紫)");
		rdoG[1] = new JRadioButton("(黒)");
		rdoG[2] = new JRadioButton("(青)");
		rdoG[3] = new JRadioButton("(Windows)");	//windows

		//ラジオボタンの設定
		ButtonGroup grG = new ButtonGroup();
		grG.add(rdoG[0]);
		grG.add(rdoG[1]);
		grG.add(rdoG[2]);
		grG.add(rdoG[3]);
		
		String wrnStrG = "実験的に作りました。設定ファイルには保存されません。</html>";
		rdoG[0].setToolTipText("<html>実験的に作りました。設定ファイルには保存されないので<br>再起動でデフォルト表示に戻ります。</html>");

		panelDesin.add(rdoG[0]);
		panelDesin.add(rdoG[1]);
		panelDesin.add(rdoG[2]);
		panelDesin.add(rdoG[3]);
		
		warnGLbl = new JLabel();
		warnGLbl.setText("<html>注意: "+wrnStrG+"</html>");
		panelDesin.add(warnGLbl);

		tp.addTab("外観",panelDesin);	//外観のLookAndFeel

		//OKボタンの処理
		btnOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent rd){			
				// While this flag is false the message tells the user a search is running; no
				// setting is applied and the dialog stays open.
				if(!GrepTaskWorker.cancelbool){
				  SearchApp.showMessage("<html>検索実行中なので変更できません。<br>キャンセルボタンを押してダイアログを閉じてください。</html>");
					return;
				}
				
				//LookAndFeel の設定
				setLookAndFeel();
						
				// After OK the shared filter list holds exactly the dialog's entries.
				arExFilter.clear();
				// Entries keep their on-screen order, and duplicates cannot appear because
				// extentionCheck rejects them ignoring case.
				for(int i = 0;i<model.getSize();i++){	//拡張子リストをリストに格納
					arExFilter.add(model.getElementAt(i));
				}
				// The ButtonGroup allows at most one selected button; if none is selected
				// strSearch keeps its previous value.
				for(int i = 0;i<rdoS.length-1;i++){
					if(rdoS[i].isSelected() ){
						strSearch = rdoS[i].getText();	//検索方法取得
					}						
				}

				// A failure to write the setup file is shown; the settings still apply and the
				// dialog still closes.
				try {
					setup.createSetupFile();	//設定ファイルの作成
					setup.getInfo(searApp, searApp.grepTab, searApp.fileTab);	//設定ファイルの取得
				} catch (Exception e) {
					SearchApp.showMessage("設定ファイルを保存できませんでした。");
				}

				//入力確定でのダイアログを終了
				canceld=false;
				// canceld was set false just above, so the caller sees an OK result.
				dispose();
			}
		});

		//Cancelボタンの処理
		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent rd){
				canceld=true;
				// Reselects the button for the stored method so a dialog shown again does not
				// display a choice that was never applied.
				for(int i = 0;i<rdoS.length-1;i++){
					if(rdoS[i].getText().equals(strSearch) ){
						rdoS[i].setSelected(true);	//検索方法保存
						break;
					}
				}
								
				dispose();	//入力キャンセルでのダイアログを終了
			}
		});
		
		//ウィンドゥクローズボタンの処理
		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as cancel, and restores the search radio buttons as
				// cancel does.
				btnCancel.doClick(0);
			}
		});
	}
	
	
	//
	// extentionCheck メソッド
	// 拡張子入力チェック
	public Boolean extentionCheck(){
		
		// Blank input is rejected first; this also guards the substring(0,1) below, which would
		// throw on an empty string.
		if(txtExtension.getText().trim().equals("")){
			SearchApp.showMessage("未入力です。拡張子を入力してください。");
			return true;
		}
		if(!txtExtension.getText().trim().substring(0,1).equals(".")){
			SearchApp.showMessage("先頭に「.」を付けて拡張子を入力してください。");
			return true;
		}		
		
		// The comparison ignores case, so ".TXT" is refused when ".txt" is listed; every entry is
		// compared, including one selected for editing.
		for(int i = 0;i<model.getSize();i++){	//リストと照らし合わす
			if(model.getElementAt(i).equalsIgnoreCase(txtExtension.getText().trim())){
				SearchApp.showMessage("同じ拡張子がすでに設定されています。");
				return true;
			}
		}
		return false;
	}

	//
	// setLookAndFeel メソッド
	// LookAndFeel の設定
	public void setLookAndFeel(){
		// Stays empty when no look-and-feel button is selected, which the switch sends to the
		// default case and so to no change.
		String str = "";

		SynthLookAndFeel slf;
		InputStream is=null;
		Boolean bln=false;	//LookAndFeelを変更しないフラグ
		
		//ラジオボタンから取得
		for(int i = 0;i<rdoG.length;i++){
			// The four buttons share one ButtonGroup, so at most one label is picked up.
			if(rdoG[i].isSelected()){
				str = rdoG[i].getText();
			}	
		}

		// Each colour choice opens a Synth XML resource located relative to SearchApp's class; a
		// missing resource leaves is null and so falls into the Windows branch below.
		if(str != null){	//選択文字列から判断して処理
			switch(str){
			case "(紫)":
				is = SearchApp.class.getResourceAsStream("Synth_purple.xml");	
				break;
	
			case "(黒)":
				is = SearchApp.class.getResourceAsStream("Synth_black.xml");	
				break;
	
			case "(青)":
				is = SearchApp.class.getResourceAsStream("Synth_blue.xml");	
				break;
				
			case "(Windows)":
				is = null;
				bln = false;
				break;
	
			default:	//デフォルトのLookAndFeel
				is = null;
				bln= true;
				break;
			}
		}

		// bln is true only when no button is selected, so the current look and feel is kept.
		if(bln){return;}	//デフォルトであればリターン
					
		try {
		     slf = new SynthLookAndFeel();
			if(is !=null){
				// The second argument is the class against which resource paths inside the XML are
				// resolved; the stream is closed only after a successful load.
				slf.load(is, SearchApp.class);
				is.close();
			    UIManager.setLookAndFeel(slf);
			}else{	//windows
				// Loads the Windows look and feel by class name; if it cannot be loaded, the empty
				// catch drops the exception and the previous look and feel stays.
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			}
			
		    // Only the main frame's component tree is refreshed; this dialog is disposed right
		    // after OK, so it is not updated.
		    SwingUtilities.updateComponentTreeUI(searApp);	//LookAndFeelの再読み込み  JFameのみ動的に変更
		    // Sets this dialog's icon from an entry of SearchApp.iconUrl, or clears it when that
		    // entry is null.
		    if(SearchApp.iconUrl[8]!=null){
			    setIconImage(Toolkit.getDefaultToolkit().createImage(SearchApp.iconUrl[8]));
		    }else{
		    	setIconImage(null);
		    }
		} catch (Exception e) {}
	}

	@Override
	public void setVisible(boolean visible) {
		// ダイアログを表示する時に呼び出されます.
		tp.setSelectedIndex(0);//最初のタブを選択
		// Selecting the first tab before showing makes every opening start on the extension list,
		// whatever tab was left open last time.
		super.setVisible(visible);
	}

}	//ConfigDialog　終了
