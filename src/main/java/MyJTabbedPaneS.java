/*
 * Tabbed pane in which each tab gets a header holding the title label and a small button drawn as
 * an X that removes that tab.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

// タブに×印を付けるための実装
class MyJTabbedPaneS extends JTabbedPane {

	private static final Icon icon = new CloseTabIcon();

	public MyJTabbedPaneS() {
	}

	@Override
	public void addTab(String title, final Component content) {
		// The header panel is transparent so the tab background shows; the label sits west and the
		// button east.
		JPanel pane = new JPanel(new BorderLayout());
		pane.setOpaque(false);
		JLabel label = new JLabel(title);
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
		JButton button = new JButton(icon);
		button.setPreferredSize(new Dimension(icon.getIconWidth(), icon
				.getIconHeight()));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The index is looked up at click time from the content component, since removing
				// other tabs shifts the indexes.
				int index = MyJTabbedPaneS.this.indexOfComponent(content);
				MyJTabbedPaneS.this.removeTabAt(index);
			}
		});
		pane.add(label, BorderLayout.WEST);
		pane.add(button, BorderLayout.EAST);
		pane.setBorder(BorderFactory.createEmptyBorder(2, 1, 1, 1));
		super.addTab(title, content);
		// タブ部分に追加する
		setTabComponentAt(getTabCount() - 1, pane);
	}

	public void setTabListTitle(int tabNum, String str) {
		// Expects a tab added through addTab, whose header is a panel with the label as child 0.
		JPanel pan = (JPanel) getTabComponentAt(tabNum);
		JLabel lbl = (JLabel) pan.getComponent(0);
		lbl.setText(str);

	}

	private static class CloseTabIcon implements Icon {

		private int width = 16, height = 16;

		public CloseTabIcon() {
		}

		// ×印を描画する
		public void paintIcon(Component component, Graphics g, int x, int y) {

			g.translate(x, y);
			g.setColor(Color.BLACK);
			// \
			g.drawLine(4, 4, 11, 11);
			g.drawLine(4, 5, 10, 11);
			g.drawLine(5, 4, 11, 10);
			// /
			g.drawLine(11, 4, 4, 11);
			g.drawLine(11, 5, 5, 11);
			g.drawLine(10, 4, 4, 10);

			g.translate(-x, -y);
		}

		public int getIconWidth() {
			return width;
		}

		public int getIconHeight() {
			return height;
		}
	}
}
