/*
 * Shows the file system as a folder tree that is filled in lazily. The hidden root holds one node
 * per file system root, each given an empty placeholder child so it can be expanded before
 * anything is read. Just before a node expands, getSubDirList rebuilds a File from the labels on
 * its path. addExpandTree then replaces the node's children with that folder's entries, giving
 * each subfolder one level of children so it too shows as expandable.
 */
import java.io.File;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

//フォルダ木表示　class
public class DirTree extends JTree implements TreeSelectionListener{

	private static File[] drive ;

	private DefaultMutableTreeNode rootNode;
	private DefaultTreeModel treeModel ;

	private int rootNodeCount;
	
	ComTreeCellRenderer treeRenderer = new ComTreeCellRenderer();
	
	DirTree(){
		super();

		//root ノード設定
		rootNode = new DefaultMutableTreeNode("root");
		treeModel= new DefaultTreeModel(rootNode);
		createRootTree(getDrive());
		setModel(treeModel);

		//
		// TreeWillExpandListenerを登録
		// Treeリスナ設定（２）
		this.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent e){
				TreePath tp = e.getPath();
				// Runs before the node opens, so the children built here are what the tree
				// displays.
				File file = getSubDirList(tp);	//WillExpandNodeにあるファイルをTreePath取得
				addExpandTree(tp,file);	// Treeに追加
			}

			public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException{}
		});

		//
		// ComTreeCellRendererを登録
		// Treeレンダー設定
		expandRow(0);
		// The root is expanded first so its children stay visible once the root row is hidden.
		setRootVisible(false);
		
		setCellRenderer(treeRenderer);		
	}
	
	//
	// createRootTree メソッド
	// drivesをRootに設定
	public void createRootTree(File[] f){
		rootNode.removeAllChildren();	//rootNode 初期化
		treeModel.reload();
		
		for(int i=0;i < f.length ; i++){
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(f[i].toString());
			// The empty placeholder only makes the node expandable; addExpandTree replaces it on
			// first expansion.
			child.add(new DefaultMutableTreeNode(""));
			rootNode.add(child);
		}
	}

	//
	// getSubDirList メソッド
	// 引数のpathからフォルダを取得する
	public static File getSubDirList(TreePath tp){ 
		File file;
		String sfile=""; 
		int count;
		
		if(tp == null){return null;}

		count = tp.getPathCount();
		// Starts at 1 to skip the hidden "root" label, and puts File.separator between labels but
		// not after the last; labels a, b, c give a, separator, b, separator, c.
		for(int i=1 ; i < count; i++){ 
			sfile = sfile + tp.getPathComponent(i).toString(); 
			if(i+1 == count){ break;}
			sfile = sfile +File.separator;	// プラットホームに依存しないpathの設定
		}
		file = new File(sfile); 

		return file; 
	}

	//
	// addExpandTree メソッド
	// treeNode の下位nodeにフォルダを設定する
	public void addExpandTree(TreePath tp, File f){
		if(f == null){return ;}
		DefaultMutableTreeNode expandNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
		if( expandNode == null ){return ;}

		if(!f.isFile()){
			File[] files = f.listFiles();
			// If the path is a file, or the folder cannot be listed or is empty, the node's
			// existing children are kept, so the placeholder stays.
			if(files == null || files.length == 0) {return;}
			// Old children are dropped, so every expansion reads the folder again.
			expandNode.removeAllChildren();

			for(int i = 0; i < files.length; i++){
				// ノードの下に追加
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(files[i].getName());
				expandNode.add(node);

				if(files[i].isDirectory()){ // ディレクトリというファイルであることを判別する
					//ノードの下に追加
					File[] subfiles = files[i].listFiles();
					if(subfiles == null || subfiles.length == 0){
						// A subfolder with no readable entries still gets a placeholder so it
						// keeps its expand handle.
						node.add(new DefaultMutableTreeNode(new DefaultMutableTreeNode("")));
					}else{ //サブディレクトリ
						// Grandchildren are sorted by pathname; they carry no children of their
						// own and are rebuilt when their parent is next expanded.
						Arrays.sort(subfiles);
						for(int j=0; j < subfiles.length; j++){ 
							node.add(new DefaultMutableTreeNode(subfiles[j].getName())); 
						} 
					}

				}
			}
		}
	}

	//
	// getDrive メソッド
	// ドライブを取得してFile配列に戻す
	//
	public File[] getDrive(){
		drive =	File.listRoots();	// MyComputer Drive、一覧を取得
		return drive;
	}

	//
	// getDriveOB メソッド
	//
	public static Object[] getDriveOb(){
		// Shares the static drive field with getDrive; either call refreshes it.
		drive =	File.listRoots();
		return drive;
	}

	//
	// valueChanged resolve abstract メソッド（TreeSelectionListenerのインターフェイス）
	@Override
	public void valueChanged(TreeSelectionEvent e) {		
	}	//Interfase　TreeSelectionListner　終了

}
