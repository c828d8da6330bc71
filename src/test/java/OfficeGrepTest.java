/*
 * Builds Excel, Word and PDF files with POI and PDFBox in the temporary folder and greps them with
 * the Office,PDFも検索する box ticked, which the @Before step sets on the static officeCheck. The
 * private grep helper searches the whole folder with an empty extension box and returns sorted
 * rows, so each test compares ordered lists. ExcelSearch and WordSearch are also called directly,
 * to see that a file that is no workbook is let go and that a name neither Word reader takes gives
 * no rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;

/** GREP inside Excel, Word and PDF files, with Office,PDFも検索する ticked. */
public class OfficeGrepTest extends AppFixture {

	@Before
	public void tickOffice() {
		// officeCheck is static, so it is ticked anew before each test; the PDF test unticks it
		// near its end.
		GrepTab.officeCheck.setSelected(true);
	}

	private List<String> grep(String text) throws Exception {
		TestSupport.grep(app, text, dir.getPath(), "");
		List<String> rows = TestSupport.rows(app.grepTab.resultGrepTable);
		Collections.sort(rows);
		return rows;
	}

	/**
	 * Writes a sheet named 表1 in the given workbook format, with text, a number and a date in its
	 * first row and a comment on the cell at row index 2, column index 1, then returns the saved
	 * file's path.
	 */
	private String workbook(Workbook wb, String name) throws Exception {
		CreationHelper helper = wb.getCreationHelper();
		Sheet sheet = wb.createSheet("表1");
		Row row = sheet.createRow(0);
		row.createCell(0).setCellValue("hello cell");
		row.createCell(1).setCellValue(42);
		Cell date = row.createCell(2);
		Calendar day = Calendar.getInstance();
		day.set(2031, Calendar.MARCH, 4);
		date.setCellValue(day);
		CellStyle style = wb.createCellStyle();
		// Only year, month and day are set, and the cell is styled to show them as yyyy/mm/dd.
		style.setDataFormat(helper.createDataFormat().getFormat("yyyy/mm/dd"));
		date.setCellStyle(style);
		Comment comment = sheet.createDrawingPatriarch().createCellComment(helper.createClientAnchor());
		comment.setString(helper.createRichTextString("note 42"));
		// Row index 2, column index 1 is reported to the user as 3行,2列.
		sheet.createRow(2).createCell(1).setCellComment(comment);
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		return file.getPath();
	}

	@Test
	public void excelCellsNumbersDatesAndCommentsAreSearched() throws Exception {
		String xlsx = workbook(new XSSFWorkbook(), "book.xlsx");
		String xls = workbook(new HSSFWorkbook(), "book.xls");

		// The regex matches the text cell, the 42 in both the number and the comment, and the year
		// of the date.
		List<String> rows = grep("hello|42|2031");

		// Positions count from 1. The number comes back as 42.0 and the date as a date string, so
		// only the start of each row is compared.
		String[] cells = { "|シート名: 表1 : 1行,1列|hello cell", "|シート名: 表1 : 1行,2列|42.0",
				"|シート名: 表1 : 1行,3列|Tue Mar 04", "|シート名: 表1 : 3行,2列|note 42" };
		assertEquals(8, rows.size());
		int r = 0;
		// Sorting puts every book.xlsx row first, because x sorts before | in book.xls|. Within
		// each file, 1行,1列 through 1行,3列 come before 3行,2列.
		for (String path : new String[] { xlsx, xls }) {
			for (String cell : cells) {
				String row = rows.get(r++);
				assertEquals(row, true, row.startsWith(new File(path).getName() + "|" + path + cell));
			}
		}

		// a file that is no workbook is let go too
		File bad = TestSupport.write(dir, "bad.xls", "no workbook", "UTF-8");
		try {
			// getExcelGrepString must throw on text named .xls, and the catch then checks that the
			// file is no longer held open.
			new ExcelSearch().getExcelGrepString(bad, new GrepSearch(), new GrepTaskWorker(app, app.grepTab));
			fail();
		} catch (Exception e) {
			assertFalse(TestSupport.isOpen(bad));
		}
	}

	@Test
	public void wordDocAndDocxParagraphsAreSearched() throws Exception {
		XWPFDocument docx = new XWPFDocument();
		docx.createParagraph().createRun().setText("first");
		docx.createParagraph().createRun().setText("hello docx");
		File docxFile = new File(dir, "w.docx");
		try (FileOutputStream out = new FileOutputStream(docxFile)) {
			docx.write(out);
		}
		File docFile = new File(dir, "w.doc");
		// The .doc is copied from the sample.doc resource beside this class.
		try (InputStream in = getClass().getResourceAsStream("sample.doc")) {
			Files.copy(in, docFile.toPath());
		}

		// The .docx numbers paragraphs from 0, so hello docx is 1, while the .doc row gives 0 and
		// keeps a trailing carriage return. w.docx sorts first because x comes before |.
		assertEquals(Arrays.asList("w.docx|" + docxFile.getPath() + "|1|hello docx",
				"w.doc|" + docFile.getPath() + "|0|hello doc\r"), grep("hello"));

		// a name that neither reader takes gives nothing, not the rows of the file before
		WordSearch word = new WordSearch();
		GrepSearch search = new GrepSearch();
		search.compile("hello", true);
		assertEquals(1, word.getWordGrep(docxFile, search).size());
		File upper = new File(dir, "W2.DOCX");
		Files.copy(docxFile.toPath(), upper.toPath());
		// The same bytes under the upper-case name W2.DOCX give an empty list, not the single row
		// just found.
		assertTrue(word.getWordGrep(upper, search).isEmpty());
	}

	@Test
	public void pdfTextIsSearchedAndOfficeFilesOnlyWhenTicked() throws Exception {
		File pdf = new File(dir, "p.pdf");
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 12);
		content.moveTextPositionByAmount(50, 700);
		// One page with Helvetica 12 text at (50, 700), saved and closed before the search.
		content.drawString("a hello from the pdf");
		content.endText();
		content.close();
		doc.save(pdf);
		doc.close();

		assertEquals(Arrays.asList("p.pdf|" + pdf.getPath() + "|1|hello from the pdf"), grep("hello"));

		GrepTab.officeCheck.setSelected(false);
		// Once the box is unticked, p.pdf is not read and the folder gives no row.
		assertEquals(Collections.emptyList(), grep("hello"));
	}
}
