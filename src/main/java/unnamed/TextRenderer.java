/*
 * Draws game text on MIDP Graphics: colored strings, wrapped and scrolling dialogue boxes, and
 * bitmap glyphs built from packed row masks. The constructor must run first, because every text
 * method measures with the shared font, cjkWidth and lineHeight it sets. Inside a string, "$" plus
 * a digit switches color through colorPalette and "|" forces a line break. Scroll position lives
 * in static fields (scrollLines, scrollY), so it carries over from one call to the next.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {

	/**
	 * Every character advances by this full-width cell, which the constructor sets from a CJK
	 * ideograph's width; digits and capitals are then narrowed from it.
	 */
	static int cjkWidth = 0;
	private static int lineHeight = 0;

	static int colorOrange = 0xFF5500;
	static int colorGray  = 0x696969;
	static int colorCream  = 0xFDFFEA;
	static int colorGreen  = 0x65D86D;
	private static int colorBlue   = 0x3DB4EB;
	private static int colorPurple = 0xB25FF9;
	static int colorPink   = 0xF9A12F;
	static int colorRed   = 0xEA314B;
	private static int colorNone = 0;
	private static int colorDarkGray = 0x545454;


	static int colorYellow = 0xFFFF00;
	static int colorNavy   = 0x0C4160;
	// Indexed by the digit following a '$' escape in text
	static final int[] colorPalette = {colorNavy, colorGreen, colorBlue, colorPurple,
		colorPink, colorRed, colorDarkGray, colorCream, colorYellow, colorNone};
	static final int[] shortColorPalette = {colorCream, colorGreen, colorBlue, colorPurple, colorPink};
	static Font font = null;

	/**
	 * One glyph array for each plane index 0 to 3, filled by loadGlyphs.
	 */
	private static Image[][] glyphImages = new Image[4][];
	private static int glyphSize = 12;
	/**
	 * Shared scratch of glyphSize by glyphSize ARGB pixels (144), rewritten for each glyph.
	 */
	private static int[] pixelBuffer = new int[12 * glyphSize];
	private static short[] rowBits = new short[glyphSize];

	/**
	 * Twelve colors per row, one for each glyph row; the first set is all opaque black and the
	 * second is a symmetric vertical gradient.
	 */
	static int[][] gradientColors = { {0xFF000000, 0xFF000000, 0xFF000000, 
		0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 
		0xFF000000, 0xFF000000, 0xFF000000
	}, {0xFFFF44BB, 0xFFFF55AA, 0xFFFF6699, 
		0xFFFF7788, 0xFFFF8877, 0xFFFF9966, 0xFFFF9966, 0xFFFF8877, 
		0xFFFF7788, 0xFFFF6699, 0xFFFF55AA, 0xFFFF44BB}};

	static int scrollLines = 0;
	/**
	 * -10000 marks "not yet set"; drawPagedText then sets it to the box top and moves it up one
	 * pixel per call.
	 */
	private static int scrollY = -10000;

	public TextRenderer(Game game) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		cjkWidth = font.charWidth('\u6211');
		lineHeight = font.getHeight();
	}

	/**
	 * Reads the whole stream as big-endian shorts, one per glyph row, and drops any trailing bytes
	 * that don't make a whole 12-row glyph. Any exception is printed and swallowed, so the plane
	 * may be left unset or only partly filled.
	 */
	public static void loadGlyphs(InputStream in, byte plane, int[] palette) {
		try {
			byte[] bytes = GameUtils.readBytes(in);
			DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(bytes));
			short[] rowData = new short[(bytes.length / 2 / glyphSize) * glyphSize];
			for (int i = 0; i < rowData.length; i++) {
				rowData[i] = dataIn.readShort();
			}
			glyphImages[plane] = new Image[rowData.length / glyphSize];
			int bitIndex = 0;
			for (int i = 0; i < glyphImages[plane].length; i++) {
				for (int j = 0; j < glyphSize; j++) {
					rowBits[j] = rowData[bitIndex++];
				}
				createGlyphImage(rowBits, glyphSize, palette);
				glyphImages[plane][i] = Image.createRGBImage(pixelBuffer, glyphSize, glyphSize, true);
			}
			dataIn.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws each index in data as a glyph from the plane, stepping right 12 pixels per glyph from
	 * charSpacing, with spacing used as the y position; effect is not read.
	 */
	public static void drawGlyphs(Graphics g, int plane, short[] data, int charSpacing, int spacing, int effect) {
		for (int i = 0; i < data.length; i++) {
			g.drawImage(glyphImages[plane][data[i]], charSpacing + i * glyphSize, spacing, 0);
		}
	}

	// Each row is a bitmask; set bits take that row's palette color
	private static Image createGlyphImage(short[] data, int size, int[] palette) {
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Bit x marks column x, so the lowest bit is the leftmost pixel; clear bits stay
				// 0, which is fully transparent with alpha processing on.
				if ((data[y] & (1 << x)) != 0) {
					pixelBuffer[y * size + x] = palette[y];
				} else {
					pixelBuffer[y * size + x] = 0;
				}
			}
		}
		return Image.createRGBImage(pixelBuffer, size, size, true);
	}

	/**
	 * Converts MIDP anchors into a left-based x for drawColoredText: 3 (HCENTER|VCENTER) also
	 * lifts y by half a line, 17 (HCENTER|TOP) and 24 (RIGHT|TOP) become TOP|LEFT, and 33
	 * (HCENTER|BOTTOM) becomes LEFT|BOTTOM. Any other value passes through unchanged.
	 */
	static void drawAlignedString(String sourceText, int startX, int startY, int alignment, int baseColor) {
		switch (alignment) {
			case 3:
				startX -= font.stringWidth(sourceText) >> 1;
				startY -= lineHeight >> 1;
				alignment = 20;
				break;
			case 17:
				startX -= font.stringWidth(sourceText) >> 1;
				alignment = 20;
				break;
			case 24:
				startX -= font.stringWidth(sourceText);
				alignment = 20;
				break;
			case 33:
				startX -= font.stringWidth(sourceText) >> 1;
				alignment = 36;
				break;
		}
		Game.graphics.setColor(baseColor);
		drawColoredText(Game.graphics, sourceText, startX, startY, alignment, baseColor);
	}

	static void drawColoredText(Graphics g, String sourceText, int startX, int startY, int alignment, int baseColor) {
		if (sourceText == null || sourceText.length() == 0) {
			return;
		}
		int currentX = startX;
		g.setColor(baseColor);
		char[] chars = sourceText.toCharArray();
		int i = 0;
		while (i < chars.length) {
			char currentChar = chars[i];
			if (currentChar == '$') {
				// "$0" restores the base color, other digits pick from the palette
				i++;
				char colorCode = chars[i];
				int colorRGB;
				// Digit character minus '0': for example '5' gives 5, which selects colorRed.
				int paletteIndex = colorCode - 48;
				if (paletteIndex == 0) {
					colorRGB = baseColor;
				} else {
					colorRGB = colorPalette[colorCode - 48];
				}
				g.setColor(colorRGB);
			} else {
				g.drawChar(currentChar, currentX, startY, alignment);
				currentX += cjkWidth;
				// With cjkWidth 12, a digit advances 6 pixels and a capital letter 8.
				if (currentChar >= '0' && currentChar <= '9') {
					currentX -= cjkWidth >> 1;
				}
				if (currentChar >= 'A' && currentChar <= 'Z') {
					currentX -= cjkWidth / 3;
				}
			}
			i++;
		}
	}

	// Draws up to three lines; returns false if text remains beyond them
	static boolean drawWrappedText(Graphics g, String sourceText, int startX, int startY, int alignment, int baseColor) {
		if (sourceText == null || sourceText.length() == 0) {
			return true;
		}
		int boxWidth = 230;
		// Subtraction binds tighter than &, so this is 230 & (cjkWidth - 1); when cjkWidth is 16
		// that gives 6, the width left over after whole cells, and half of it centers the lines.
		int innerWidth = boxWidth & cjkWidth - 1;
		int margin = 5;
		int halfMargin = innerWidth / 2;

		int currentX = margin + halfMargin;
		int currentY = startY;

		int linesUsed = 0;
		g.setColor(baseColor);
		char[] chars = sourceText.toCharArray();

		// Each scroll step skips three lines' worth of characters: with cjkWidth 12, 230 / 12 = 19
		// cells, so 57 characters per step.
		int scrollIndex = boxWidth / cjkWidth * 3 * scrollLines;
		int skippedCounts = 0;
		if (scrollLines > 0) {
			// Color escapes and line breaks take no screen space, so skip past them too
			for (int i = 0; i < scrollIndex; i++) {
				if (chars[i] == '$') {
					if (i + 1 < scrollIndex && 0 <= chars[i + 1] - 48 && chars[i + 1] - 48 <= 9) {
						skippedCounts += 2;
					} else {
						skippedCounts++;
					}
				} else if (chars[i] == '|') {
					skippedCounts++;
				}
			}
			// The adjustment is applied only while the shifted start still falls inside the text.
			if (scrollIndex + skippedCounts < chars.length) {
				scrollIndex += skippedCounts;
			}
		}
		for (int i = scrollIndex; i < chars.length; i++) {
			char currentChar = chars[i];
			if (currentChar == '$') {
				i++;
				char colorCode = chars[i];
				g.setColor(colorPalette[colorCode - 48]);
			} else if (currentChar == '|') {
				currentX = margin + halfMargin;
				currentY += lineHeight;
				// A break uses up a line like a wrap does.
				linesUsed++;
				// Stops after the third line only when characters are still left after this one; a
				// break on the last character still counts as fitting.
				if (linesUsed == 3 && i != chars.length - 1) {
					return false;
				}
			} else {
				g.drawChar(currentChar, currentX, currentY, Graphics.TOP | Graphics.LEFT);
				currentX += cjkWidth;
				// The wrap test uses a fixed right edge of 235 rather than boxWidth.
				if (currentX > 235 - cjkWidth) {
					currentX = margin + halfMargin;
					currentY += lineHeight;
					linesUsed++;
					if (linesUsed == 3 && i != chars.length - 1) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Lays out like drawWrappedText but with no line limit, wrapping at startX + boxWidth. When
	 * hideFirstChars is set, characters at index 0 and 1 are neither drawn nor advanced, though a
	 * "$" there is still read as a color code.
	 */
	static void drawTextLines(Graphics g, String sourceText, int startX, int startY, int boxWidth, int baseColor, boolean hideFirstChars) {
		if (sourceText == null || sourceText.length() == 0) {
			return;
		}
		int innerWidth = boxWidth & cjkWidth - 1;
		int halfMargin = innerWidth / 2;

		int currentX = startX + halfMargin;
		int currentY = startY;
		g.setColor(baseColor);
		char[] chars = sourceText.toCharArray();
		int i = 0;
		while (i < chars.length) {
			char currentChar = chars[i];
			if (currentChar == '$') {
				i++;
				char colorCode = chars[i];
				g.setColor(colorPalette[colorCode - 48]);
			} else if (currentChar == '|') {
				currentX = startX + halfMargin;
				currentY += lineHeight;
			} else if (!hideFirstChars || (i != 0 && i != 1)) {
				g.drawChar(currentChar, currentX, currentY, Graphics.TOP | Graphics.LEFT);
				currentX += cjkWidth;

				// The slash and parentheses are drawn in half a cell.
				if (currentChar == '/' || currentChar == '(' || currentChar == ')') {
					currentX -= cjkWidth >> 1;
				}
				if (currentChar >= '0' && currentChar <= '9') {
					currentX -= cjkWidth >> 1;
				}
				if (currentChar >= 'A' && currentChar <= 'Z') {
					currentX -= cjkWidth / 3;
				}
				if (currentX > startX + boxWidth - cjkWidth) {
					currentX = startX + halfMargin;
					currentY += lineHeight;
				}
			}
			i++;
		}
	}

	// Draws text clipped to the box, scrolling it upward when it does not fit
	static void drawPagedText(Graphics g, String sourceText, int startX, int startY, int boxWidth, int boxHeight, int baseColor) {
		// The first pass counts lines by measuring each character with font.charWidth. After "$"
		// the next character is skipped, and "|" ends a line. On overflow, i-- followed by i++
		// measures the same character again at the start of a fresh line. The last character
		// closes the final line.
		int lineCount = 0;
		int currentLineWidth = 0;
		int i = 0;
		while (i < sourceText.length()) {
			char currentChar = sourceText.charAt(i);
			int charWidth = font.charWidth(currentChar);
			if (currentChar == '$') {
				i++;
			} else if (currentChar == '|') {
				lineCount++;
			} else {
				if (currentLineWidth + charWidth > boxWidth) {
					lineCount++;
					i--;
					currentLineWidth = 0;
				} else if (i == sourceText.length() - 1) {
					lineCount++;
				} else {
					currentLineWidth += charWidth;
				}
			}
			i++;
		}
		int pageLineCount = boxHeight / lineHeight;
		int pageHeight = lineCount * lineHeight;
		if (scrollY == -10000) {
			scrollY = startY;
		}
		g.setClip(startX, startY, boxWidth, boxHeight);
		// Text that fits is drawn fixed at startY; otherwise it scrolls by moving scrollY.
		if (pageLineCount >= lineCount) {
			drawTextLines(g, sourceText, startX, startY, boxWidth, baseColor, false);
		} else {
			if (scrollY + pageHeight > startY + boxHeight) {
				drawTextLines(g, sourceText, startX, scrollY, boxWidth, baseColor, false);
			} else if (scrollY + pageHeight + lineHeight > startY) {
				drawTextLines(g, sourceText, startX, scrollY, boxWidth, baseColor, false);
				drawTextLines(g, sourceText, startX, scrollY + pageHeight + lineHeight, boxWidth, baseColor, false);
			} else {
				scrollY = startY;
				drawTextLines(g, sourceText, startX, scrollY, boxWidth, baseColor, false);
			}
			scrollY--;
		}
		// Resets the clip to a fixed 240 by 320 area.
		g.setClip(0, 0, 240, 320);
	}
}
