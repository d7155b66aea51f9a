package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import package1.Phone;

public class TextTest {

	private static int[] pixels(Image image) {
		int[] pixels = new int[240 * 320];
		image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] &= 0xFFFFFF;
		}
		return pixels;
	}

	private static boolean has(int[] pixels, int color, int fromY, int toY) {
		for (int i = fromY * 240; i < toY * 240; i++) {
			if (pixels[i] == color) {
				return true;
			}
		}
		return false;
	}

	/** Job 15: colour escapes, line breaks, wrapping after three lines, paging inside a box, glyph labels. */
	@Test
	public void colourEscapesWrapAndPage() throws Exception {
		Phone.start();
		Play.freeze();
		Image image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		// "$5" picks red; "|" breaks the line and the colour goes on.
		TextRenderer.drawTextLines(g, "AB$5CD|EF", 10, 10, 200, 0, false);
		int height = TextRenderer.font.getHeight();
		int[] drawn = pixels(image);
		assertTrue(has(drawn, 0, 10, 10 + height));
		assertTrue(has(drawn, TextRenderer.colorRed, 10, 10 + height));
		assertTrue(has(drawn, TextRenderer.colorRed, 10 + height, 10 + 2 * height));
		assertTrue(TextRenderer.drawWrappedText(g, "ABC", 0, 200, 0, 0));
		// Four screen widths at the advance the game measured: more than three lines on any font.
		StringBuffer overflow = new StringBuffer();
		for (int i = 0; i < 4 * 240 / TextRenderer.cjkWidth; i++) {
			overflow.append('A');
		}
		assertFalse(TextRenderer.drawWrappedText(g, overflow.toString(), 0, 200, 0, 0));
		// Line breaks use up the three lines too.
		assertFalse(TextRenderer.drawWrappedText(g, "A|B|C|D", 0, 200, 0, 0));
		image = Image.createImage(240, 320);
		String text = "ABCDEFGHIJ|ABCDEFGHIJ|ABCDEFGHIJ|ABCDEFGHIJ|ABCDEFGHIJ|ABCDEFGHIJ";
		TextRenderer.drawPagedText(image.getGraphics(), text, 20, 100, 200, 2 * height, 0xFF0000);
		int[] first = pixels(image);
		assertFalse(has(first, 0xFF0000, 0, 100));
		assertFalse(has(first, 0xFF0000, 100 + 2 * height, 320));
		image = Image.createImage(240, 320);
		TextRenderer.drawPagedText(image.getGraphics(), text, 20, 100, 200, 2 * height, 0xFF0000);
		assertFalse(java.util.Arrays.equals(first, pixels(image)));
		TextRenderer.drawGlyphs(g, 0, Game.labelGlyphs[0], 0, 0, 0);
		Play.resume();
	}

	/** A text resource that arrives in pieces, as from a jar, is read whole. */
	@Test
	public void textReadInPieces() throws Exception {
		InputStream pieces = new SequenceInputStream(new ByteArrayInputStream("a\r\n".getBytes()),
				new ByteArrayInputStream("b".getBytes()));
		assertEquals(2, GameUtils.readLines(pieces).length);
	}
}
