/*
 * Extracts the text of a PDF with PDFBox and passes it with the file to GrepSearch.getPDFGrep,
 * returning the matched rows. The extracted text and the last result are kept in fields, so one
 * instance handles one file at a time.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;

public class PDFSearch {

	private PDDocument pdfDocu = null;

	private PDFParser pdfParser;
	private PDFTextStripper pdfTextStrip;
	private FileInputStream pdfFileStream = null;
	private String pdfStr;
	ArrayList<String[]> arrkekka;

	// PDFファイルのテキストを取得する
	public String getPDFString(File pdfFile) throws FileNotFoundException,
			IOException {
		pdfFileStream = new FileInputStream(pdfFile);
		pdfDocu = null;
		try {
			pdfParser = new PDFParser(pdfFileStream);

			// 自前でclose()しないとメモリ解放されない。
			pdfParser.parse();
			pdfDocu = pdfParser.getPDDocument();
			pdfTextStrip = new PDFTextStripper();
			pdfStr = pdfTextStrip.getText(pdfDocu);
		} finally {
			// The document, if parsing got that far, and the stream are closed whether extraction
			// succeeds or throws.
			if (pdfDocu != null) {
				pdfDocu.close();
			}
			pdfFileStream.close();
		}
		return pdfStr;
	}

	public ArrayList<String[]> getPDFFileGrep(File pdfFile,
			GrepSearch grepSearch) throws Exception {

		pdfStr = getPDFString(pdfFile);
		arrkekka = grepSearch.getPDFGrep(pdfFile, pdfStr);

		return arrkekka;
	}

}
