/*
 * Writes PDF fixtures with PDFBox. text, withPicture and encrypted go through write, which prints
 * LINES at fixed spots on each A4 page; layouts, longWord and sized wrap text with paragraph,
 * which draws each line with text. All builders end in save, which creates the parent folders,
 * writes the file, closes the document and returns the same File.
 */
package testing;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.File;
import java.io.IOException;

/** PDFs written for the tests. */
public class Pdfs {
	public static final String[] LINES = { "The quick brown fox", "jumps over the lazy", "dog and runs away" };

	/** pages pages, each with LINES in 24 pt Helvetica. */
	public static File text(File file, int pages) throws IOException {
		return write(file, pages, LINES, null, false);
	}

	/** One page of text under a filled rectangle, a picture to the app. */
	public static File withPicture(File file) throws IOException {
		return write(file, 1, LINES, null, true);
	}

	/**
	 * Two pages; the password is needed to open the file, and the default AccessPermission grants
	 * all rights once open.
	 */
	public static File encrypted(File file, String password) throws IOException {
		return write(file, 2, LINES, password, false);
	}

	public static final String PARAGRAPH = "In the northern forest the morning light came slowly through tall pines"
			+ " and the quiet river ran under old stone bridges toward the distant sea while small birds sang";

	/**
	 * Page 1: PARAGRAPH in 12 pt Times-Roman, then again in grey 12 pt Courier as a second
	 * paragraph. Page 2: PARAGRAPH in two columns of 12 pt Helvetica, the left black, the right
	 * blue. Page 3: blank.
	 */
	public static File layouts(File file) throws IOException {
		PDDocument doc = new PDDocument();
		PDPageContentStream cs = page(doc);
		// Wrapped lines step 16.8 pt down from 750; the Courier paragraph begins 30 pt under the
		// returned last baseline.
		float y = paragraph(cs, Standard14Fonts.FontName.TIMES_ROMAN, 12, 72, 750, 451, PARAGRAPH);
		// The fill colour stays in the graphics state across text objects, so setting it here
		// greys only the Courier text.
		cs.setNonStrokingColor(0.55f, 0.55f, 0.55f);
		paragraph(cs, Standard14Fonts.FontName.COURIER, 12, 72, y - 30, 451, PARAGRAPH);
		cs.close();
		cs = page(doc);
		// Columns start at x 50 and 310, each 230 wide, leaving a 30 pt gap on the 595 pt A4 page.
		paragraph(cs, Standard14Fonts.FontName.HELVETICA, 12, 50, 750, 230, PARAGRAPH);
		cs.setNonStrokingColor(0f, 0f, 1f);
		paragraph(cs, Standard14Fonts.FontName.HELVETICA, 12, 310, 750, 230, PARAGRAPH);
		cs.close();
		page(doc).close();
		return save(doc, file);
	}

	/** One page with one word of 60 pt Helvetica, wider than a phone's screen in shuffle mode. */
	public static File longWord(File file) throws IOException {
		PDDocument doc = new PDDocument();
		PDPageContentStream cs = page(doc);
		paragraph(cs, Standard14Fonts.FontName.HELVETICA, 60, 72, 700, 451, "morning");
		cs.close();
		return save(doc, file);
	}

	/** One page per width and height in points, each with one line of 48 pt Helvetica. */
	public static File sized(File file, float... sizes) throws IOException {
		PDDocument doc = new PDDocument();
		// sizes come in width, height pairs: sized(f, 200, 300, 600, 400) makes two pages; an odd
		// count throws on the missing height.
		for (int i = 0; i < sizes.length; i += 2) {
			PDPage page = new PDPage(new PDRectangle(sizes[i], sizes[i + 1]));
			doc.addPage(page);
			PDPageContentStream cs = new PDPageContentStream(doc, page);
			// Baseline 120 pt under the top, wrapped to the width minus two 72 pt margins; a 200
			// pt page wraps at 56 pt, one word per line.
			paragraph(cs, Standard14Fonts.FontName.HELVETICA, 48, 72, sizes[i + 1] - 120, sizes[i] - 144, LINES[0]);
			cs.close();
		}
		return save(doc, file);
	}

	private static PDPageContentStream page(PDDocument doc) throws IOException {
		PDPage page = new PDPage(PDRectangle.A4);
		doc.addPage(page);
		return new PDPageContentStream(doc, page);
	}

	/** The words wrapped to width; returns the last baseline. */
	private static float paragraph(PDPageContentStream cs, Standard14Fonts.FontName name, float size, float x, float y, float width, String words) throws IOException {
		PDType1Font font = new PDType1Font(name);
		String line = "";
		for (String word : words.split(" ")) {
			// getStringWidth is in thousandths of the font size, so 5000 at 12 pt is 60 pt; a
			// single word wider than width still gets its own line, unsplit.
			if (!line.isEmpty() && font.getStringWidth(line + " " + word) / 1000 * size > width) {
				text(cs, font, size, x, y, line);
				y -= size * 1.4f;
				line = word;
			} else
				line = line.isEmpty() ? word : line + " " + word;
		}
		text(cs, font, size, x, y, line);
		return y;
	}

	private static void text(PDPageContentStream cs, PDType1Font font, float size, float x, float y, String line) throws IOException {
		// Each line is its own text object, so newLineAtOffset starts from the page origin and x,
		// y are absolute.
		cs.beginText();
		cs.setFont(font, size);
		cs.newLineAtOffset(x, y);
		cs.showText(line);
		cs.endText();
	}

	private static File save(PDDocument doc, File file) throws IOException {
		file.getParentFile().mkdirs();
		doc.save(file);
		doc.close();
		return file;
	}

	private static File write(File file, int pages, String[] lines, String password, boolean picture) throws IOException {
		PDDocument doc = new PDDocument();
		for (int p = 0; p < pages; p++) {
			PDPageContentStream cs = page(doc);
			cs.beginText();
			cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
			// Lines sit on baselines 700, 660 and 620, 40 pt apart.
			cs.newLineAtOffset(72, 700);
			for (String line : lines) {
				cs.showText(line);
				cs.newLineAtOffset(0, -40);
			}
			cs.endText();
			if (picture) {
				// The rectangle covers y 300 to 500, below the text, filled in the default black.
				cs.addRect(72, 300, 300, 200);
				cs.fill();
			}
			cs.close();
		}
		// protect only sets up encryption; it is applied when save writes the file.
		if (password != null)
			doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
		return save(doc, file);
	}
}
