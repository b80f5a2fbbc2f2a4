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

	public static File encrypted(File file, String password) throws IOException {
		return write(file, 2, LINES, password, false);
	}

	/** One page: a paragraph of two lines, the second short, then a second paragraph. */
	public static File paragraphs(File file) throws IOException {
		return write(file, 1, new String[] { "The quick brown fox jumps", "over it.", "", "Then it runs away and" }, null, false);
	}

	public static File blank(File file) throws IOException {
		return write(file, 1, new String[0], null, false);
	}

	private static File write(File file, int pages, String[] lines, String password, boolean picture) throws IOException {
		file.getParentFile().mkdirs();
		PDDocument doc = new PDDocument();
		for (int p = 0; p < pages; p++) {
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			PDPageContentStream cs = new PDPageContentStream(doc, page);
			cs.beginText();
			cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
			cs.newLineAtOffset(72, 700);
			for (String line : lines) {
				cs.showText(line);
				cs.newLineAtOffset(0, -40);
			}
			cs.endText();
			if (picture) {
				cs.addRect(72, 300, 300, 200);
				cs.fill();
			}
			cs.close();
		}
		if (password != null)
			doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
		doc.save(file);
		doc.close();
		return file;
	}
}
