/*
 * Editable combo box whose text editor gets a right-click menu for copy, paste and delete, plus a
 * history method that puts new entries first. A mouse click on the editor stores the clipboard
 * text, the editor text and its selection range in fields. The menu actions then work on those
 * stored values, so each action uses the state from the click that opened the menu.
 */
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;

// コンボボックスの文字列のコピペ用
public class MyJComboBox extends JComboBox {

	private JPopupMenu mouseMenu;
	private JMenuItem copyItem, haritukeItem, dellItem;
	private String paste, selectStr;
	private StringBuffer currentStr;
	private int selectStart, selectEnd;
	private JTextField jt;
	BasicComboBoxEditor BcombEditor;

	public MyJComboBox(String[] strs) {

		super(strs);

		this.setEditable(true);
		paste = "";
		selectStr = "";
		currentStr = new StringBuffer();
		selectStart = 0;
		selectEnd = 0;

		mouseMenu = new JPopupMenu();
		copyItem = new JMenuItem("コピー");
		haritukeItem = new JMenuItem("貼り付け");
		dellItem = new JMenuItem("削除");
		mouseMenu.add(copyItem);
		mouseMenu.addSeparator();
		mouseMenu.add(haritukeItem);
		mouseMenu.addSeparator();
		mouseMenu.add(dellItem);

		final MyJComboBox mcomb = this;

		BcombEditor = (BasicComboBoxEditor) this.getEditor();
		// The editor is replaced before the listener is attached, so the listener lands on the
		// component of the editor actually in use; BcombEditor keeps the previous editor until the
		// first click.
		this.setEditor(new BasicComboBoxEditor());

		// コンボボックスの編集可能なコンポーネントを取得
		this.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {

				BcombEditor = (BasicComboBoxEditor) mcomb.getEditor();
				jt = (JTextField) BcombEditor.getEditorComponent();

				try {
					SearchApp.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					// Non-text clipboard content or a failed read leaves paste null, which
					// disables the paste item.
					paste = (String) SearchApp.clipboard.getData(DataFlavor.stringFlavor);
				} catch (UnsupportedFlavorException | IOException e1) {
					paste = null;
				}

				currentStr.delete(0, currentStr.length());

				// ここでnullエラー等・・
				if (jt == null) {
					jt.setText("");
				}
				currentStr.append(jt.getText());
				// These bounds are kept for the paste and delete actions, which run after the menu
				// closes.
				selectStart = jt.getSelectionStart();
				selectEnd = jt.getSelectionEnd();

				// コンポーネント上で右クリック
				if (SwingUtilities.isRightMouseButton(e)) {
					// マウスで選択されたテキストを取得
					selectStr = jt.getSelectedText();
					// Copy and delete are enabled only when text is selected.
					if (selectStr == null) {
						copyItem.setEnabled(false);
						dellItem.setEnabled(false);
					} else {
						copyItem.setEnabled(true);
						dellItem.setEnabled(true);
					}

					if (paste == null) {
						haritukeItem.setEnabled(false);
					} else {
						haritukeItem.setEnabled(true);
					}
					mouseMenu.show(e.getComponent(), e.getX(), e.getY());
					// コンボボックスにフォーカス
					mcomb.requestFocusInWindow();
				} // 左クリック
				else {
					mouseMenu.setVisible(false);
				}
			}
		});

		// コピー
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// システムクリップボード
				SearchApp.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// 選択した文字列を格納するオブジェクト
				SearchApp.selection = new StringSelection(selectStr);
				// システムクリップボードにそのオブジェクトをセット
				SearchApp.clipboard.setContents(SearchApp.selection, null);
			}
		});

		// 貼り付け
		haritukeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// For example "abcdef" with selection 2 to 4 and "XY" pasted becomes "abXYef",
				// with the caret at 4, just after the pasted text.
				currentStr.replace(selectStart, selectEnd, paste);
				mcomb.setSelectedItem(currentStr.toString());
				jt.setCaretPosition(selectStart + paste.length());
				mcomb.requestFocusInWindow();
			}
		});

		// 削除
		dellItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// For example "abcdef" with selection 2 to 4 becomes "abef", with the caret at 2.
				currentStr.delete(selectStart, selectEnd);
				mcomb.setSelectedItem(currentStr.toString());
				jt.setCaretPosition(selectStart);
			}
		});

	}


	/**
	 * The current text is added to the top of the history. Empty text, or none yet, is skipped, and
	 * an existing entry keeps its position.
	 */
	public void setComboBoxStr() {

		String saveStr = this.getSelectedItem() == null ? "" : this.getSelectedItem().toString();
		// フォルダ・ファイルが指定されなかったときは処理を終了
		if (saveStr.equals("")) {
			return;
		}
		// 既に登録済みの文字列は追加しない
		for (int i = 0; i < this.getItemCount(); i++) {
			// The comparison is exact and case-sensitive, so two paths that differ only in case
			// are both kept.
			if (saveStr.equals(this.getItemAt(i))) {
				return;
			}
		}
		this.insertItemAt(saveStr, 0);
		this.setSelectedIndex(0);

	}

}
