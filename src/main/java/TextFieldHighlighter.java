/*
 * Draws one table cell as a text field that marks search matches and, when asked, shows a
 * file-type icon at its left edge. A renderer builds one per cell with the search string, the
 * column width and two flags. It then calls a setText overload, which sets the text, adds the icon
 * and adds the highlights, in that order. Highlight ranges come from GrepSearch.hightLiteGrep,
 * bounded by an estimate of how many characters fit in the column.
 */
import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

public class TextFieldHighlighter extends JTextField implements DocumentListener{

	private static final Highlighter.HighlightPainter highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(0xf291d0));

	private Document doc;
	private Highlighter highlite;
	private String kekkaStr;
	private String grepStr = "";
	private boolean grepMojibool;
	private boolean boolGrep;
	private GrepSearch grepsearch;

	private ImageIcon imgI;
	/**
	 * Captured at construction, before setIcon widens the margin, so each setIcon call computes
	 * the new margin from the original one instead of adding to it.
	 */
	private Insets insets = this.getMargin();
	private File fileJud;

	private int columnWidth =-1;
	private int moziHyouziMax =-1;

	TextFieldHighlighter(String grepStr, int columWidth, boolean grepMojiBool,boolean boolGrep){
		this.grepStr = grepStr;
		this.grepMojibool = grepMojiBool;
		this.boolGrep = boolGrep;
		grepsearch = new GrepSearch();
		this.columnWidth = columWidth;
		this.getDocument().addDocumentListener(this);
	}



	public void setHighlight(String searchText,boolean mojiFlag){
		if (!boolGrep) return;

		// Half the font size approximates a character width. A 12-point font gives 6, so a
		// 150-pixel column allows 25 characters. A font under 2 points gives 0, and the division
		// throws; the generic catch prints that.
		int fontW = (int)(this.getFont().getSize2D()/2f);
		moziHyouziMax = columnWidth/fontW;
		ArrayList<int[]> indexRangeLs = new  ArrayList<int[]>();
		int[] m = new int[2];
		try{

			highlite = getHighlighter();
			doc = this.getDocument();
			kekkaStr = doc.getText(0, doc.getLength());

			// Each element is a start and end offset into the field's text and becomes one
			// highlight.
			indexRangeLs  = grepsearch.hightLiteGrep(searchText, kekkaStr, moziHyouziMax,mojiFlag);

			for(int i=0;indexRangeLs.size() > i;i++){
				m = indexRangeLs.get(i);
				highlite.addHighlight(m[0], m[1], highlightPainter);
			}



		}catch(BadLocationException ex){ex.printStackTrace();
		}catch(Exception ex){ex.printStackTrace();
		}
	}

	public void removeHighlights(){
		getHighlighter().removeAllHighlights();
	}

	//DocumentListener
	public void insertUpdate(DocumentEvent evt) {
	}
	public void removeUpdate(DocumentEvent evt) {
	}
	public void changedUpdate(DocumentEvent evt) {
	}


	public void setText(String txt,boolean boolIconb){
		super.setText(txt);
		setIcon("",boolIconb);
		setHighlight(grepStr,grepMojibool);
	}

	public void setText(String txt,String tstVal,boolean boolIconb){
		super.setText(txt);
		setIcon(tstVal,boolIconb);
		setHighlight(grepStr,grepMojibool);
	}

	public void setIcon(String tstVal,boolean boolIconb){
		// No icon is added unless the caller asks for one and SearchApp.boolIcon is on.
		if (!boolIconb || !SearchApp.boolIcon)return;

		fileJud =new File(tstVal);

		if(fileJud.isDirectory()){
			imgI = new ImageIcon(SearchApp.iconUrl[0]);

		}else if(fileJud.isFile()){
			imgI = new ImageIcon(SearchApp.iconUrl[1]);

			// Extension tests are case-sensitive. .html and .pdf also match in upper case and the
			// others only in lower case, so Report.XLSX keeps the plain file icon.
			if (fileJud.getPath().endsWith(".xls") || fileJud.getPath().endsWith(".xlsx")){
				imgI = new ImageIcon(SearchApp.iconUrl[2]);

			}else if(fileJud.getPath().endsWith(".doc") || fileJud.getPath().endsWith(".docx")){
				imgI = new ImageIcon(SearchApp.iconUrl[3]);
			}else if(fileJud.getPath().endsWith(".html") || fileJud.getPath().endsWith(".HTML")){
				imgI = new ImageIcon(SearchApp.iconUrl[4]);
			}else if(fileJud.getPath().endsWith(".ppt") || fileJud.getPath().endsWith(".pptx")){
				imgI = new ImageIcon(SearchApp.iconUrl[5]);
			}else if(fileJud.getPath().endsWith(".pdf") || fileJud.getPath().endsWith(".PDF")){
				imgI = new ImageIcon(SearchApp.iconUrl[6]);
			}else if (fileJud.getPath().lastIndexOf(".") == -1){
				imgI = new ImageIcon(SearchApp.iconUrl[7]);
			}
		}else if(fileJud.isHidden()){
			imgI = new ImageIcon(SearchApp.iconUrl[7]);
		}else{
			imgI = new ImageIcon(SearchApp.iconUrl[7]);
		}

		JLabel label = new JLabel(imgI);
		label.setBorder(null);
		label.setBounds(insets.left, insets.top ,imgI.getIconWidth(), imgI.getIconHeight());

		// アイコン分だけ左余白を広げる
		this.setMargin(new Insets(insets.top, insets.left + imgI.getIconWidth() + 2, insets.bottom, insets.right) );

		// The label of an earlier call is replaced, so the field holds one icon.
		this.removeAll();
		this.add(label);


	}



}
