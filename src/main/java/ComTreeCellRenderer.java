/*
 * Draws each directory tree row as a new opaque label that shows the system display name and
 * system icon for its file, coloured from the look and feel's Tree selection or normal colour
 * keys.
 */
import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;

class ComTreeCellRenderer extends DefaultTreeCellRenderer
{

	private static final long serialVersionUID = 1L;

	File fl;

	@Override
	public Component getTreeCellRendererComponent(JTree pTree,
			Object pValue, boolean pSelected, boolean pExpanded,
			boolean pLeaf, int pRow, boolean pHasFocus) {
		// The superclass call configures this renderer, but the label built below is what gets
		// returned.
		super.getTreeCellRendererComponent(pTree, pValue, pSelected, pExpanded,
			pLeaf, pRow, pHasFocus);

		String stTmp=pValue.toString().trim();
		// fl holds the file of the row being drawn, taken from DirTree.getSubDirList for that
		// row's path; every call overwrites it.
		fl=DirTree.getSubDirList(pTree.getPathForRow(pRow));

		JLabel label=new JLabel();

		label.setText(FileSystemView.getFileSystemView().getSystemDisplayName(new File(stTmp)));
		label.setOpaque(true);
		label.setIcon(FileSystemView.getFileSystemView().getSystemIcon(fl)) ;

		if(pSelected){
			label.setForeground(UIManager.getColor("Tree.selectionForeground"));
			label.setBackground(UIManager.getColor("Tree.selectionBackground"));
		}else{
			label.setForeground(UIManager.getColor("Tree.foreground"));
			label.setBackground(UIManager.getColor("Tree.background"));
		}
		return label;
	}

}
