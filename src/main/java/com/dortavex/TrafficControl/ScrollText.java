/*
 * Word-wraps a string into lines that fit a box and draws them with vertical scrolling and a
 * proportional scroll bar. setSize must come before setText, because wrapping uses the textWidth
 * it computes; setOffset places the box on screen. draw renders the current lines at scrollOffset,
 * and scrollUp/scrollDown move by 25 pixels, clamped to the content height.
 */
package com.dortavex.TrafficControl;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText {

	private int scrollBarWidth = 4;
	private int scrollBarHeight = 0;
	private int scrollBarY = 0;
	private int scrollBarColor = 0x0000ff;
	private int padding = 1;
	private Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
	Font.SIZE_SMALL);
	private int textColor = 0xffffff;
	private int margin = 1;
	private int lineSpacing = 2;

	private int viewWidth = 0;
	private int viewHeight = 0;
	private int textWidth = 0;
	private int textHeight = 0;
	private int scrollOffset = 0;
	private int contentHeight = 0;

	private String[] lines = null;

	private int offsetX;
	private int offsetY;

	public final void setSize(int width, int height) {

		this.viewWidth = width;
		this.viewHeight = height;

		// Text area width is the view width minus padding and margin on both sides and the scroll
		// bar. For example, 200 gives 200 - 2 - 2 - 4 = 192.
		this.textWidth = width - (this.padding * 2) - (this.margin * 2)
				- this.scrollBarWidth;
		// Likewise for height: 230 gives 226.
		this.textHeight = height - (this.padding * 2) - (this.margin * 2);
	}

	public final void setOffset(int x, int y) {

		this.offsetX = x;
		this.offsetY = y;
	}

	public final void draw(Graphics g) {

		// Both translations are undone at the end, restoring the caller's origin, but the clip is
		// left at the view rectangle.
		g.translate(offsetX, offsetY);

		g.setColor(this.textColor);
		g.setFont(this.textFont);

		g.translate(this.padding + this.margin, this.padding + this.margin);

		g.setClip(0, 0, this.textWidth, this.textHeight);

		if (lines != null) {

			for (int i = 0; i < lines.length; i++) {

				g.drawString(
						lines[i], 0,
						i * (this.textFont.getHeight() + this.lineSpacing)
						- this.scrollOffset,
						Graphics.TOP | Graphics.LEFT);
			}
		}

		g.setClip(0, 0, this.viewWidth, this.viewHeight);

		// The bar is drawn only when it is at least 15 pixels shorter than the view, which hides
		// it when the text nearly fits.
		if (this.scrollBarHeight < this.viewHeight - 15) {
			g.setColor(this.scrollBarColor);
			// The bar occupies the column right of the text area, starting at x = textWidth.
			g.fillRect(this.textWidth, this.scrollBarY,
					this.scrollBarWidth, this.scrollBarHeight);
		}

		g.translate(-(this.padding + this.margin),
				-(this.padding + this.margin));

		g.translate(-offsetX, -offsetY);
	}

	public final void scrollDown() {

		scrollBy(25);
	}

	public final void scrollUp() {

		scrollBy(-25);
	}

	private void scrollBy(int distance) {

		this.scrollOffset += distance;

		// Offset is clamped to the range 0 to contentHeight - textHeight. With 140 pixels of
		// content and a textHeight of 100, the limit is 40: two scroll-downs go 25 → 50, then
		// clamp to 40.
		if (this.scrollOffset < 0)
			this.scrollOffset = 0;
		else
			if (this.scrollOffset > this.contentHeight - this.textHeight)
				this.scrollOffset = Math.max(
						0, this.contentHeight - this.textHeight);

		// Bar position is scaled from offset to track height: 100 × 40 / 140 = 28.
		this.scrollBarY = this.textHeight * this.scrollOffset
				/ Math.max(1, this.contentHeight);
	}

	public final void setText(String text) {

		Font font = this.textFont;
		int width = this.textWidth;
		String str = text;

		int spaceWid = -1;
		String word = "";
		String nextLetter = "";
		Vector linesList = new Vector();
		StringBuffer line = new StringBuffer();
		int start = 0;
		// a "!" right after a space forces a line break
		String pb = "!";
		// Words are split on single spaces, and the final word ends at the string's length.
		int end = str.indexOf(' ');
		if (end == -1)
			end = str.length();
		int currentwidth = 0;

		spaceWid = font.stringWidth(" ");
		while (end != -1) {
			word = str.substring(start, end);
			// nextLetter is the character after the following space, checked only while more than
			// three characters remain. A "!" there ends the current line, and start then skips
			// both the space and the "!". So "foo !bar" becomes the lines "foo" and "bar".
			if (end < str.length() - 3)
				nextLetter = str.substring(end + 1, end + 2);
			else
				nextLetter = "";

			int wordWid = font.stringWidth(word);
			currentwidth += wordWid;
			if (line.length() > 0) {
				currentwidth += spaceWid;
			}

			// A word that would overflow starts a new line, but a word wider than the whole width
			// alone still stays on its own line.
			if ((line.length() > 0 && currentwidth > width)
					|| pb.equalsIgnoreCase(nextLetter)) {
				if (pb.equalsIgnoreCase(nextLetter))
					line.append(line.length() > 0 ? " " : "").append(word);
				linesList.addElement(line.toString());
				line.setLength(0);
				if (!pb.equalsIgnoreCase(nextLetter))
					line.append(word);
				currentwidth = wordWid;
			}
			else {
				if (line.length() > 0) {
					line.append(' ');
				}
				line.append(word);
			}

			// The last word has been placed, so the loop stops here.
			if (end == str.length()) {
				break;
			}

			if (pb.equalsIgnoreCase(nextLetter))
				start = end + 2;
			else
				start = end + 1;
			end = str.indexOf(' ', start);
			if (end == -1) {
				end = str.length();
			}
		}
		if (line.length() > 0) {
			linesList.addElement(line.toString());
		}

		String linesArr[] = new String[linesList.size()];
		linesList.copyInto(linesArr);

		this.lines = linesArr;
		// Content height is the line count times (font height + 2). The bar height is textHeight
		// squared over the content height, capped at textHeight: 100 × 100 / 200 = 50. Scrolling
		// resets to the top.
		this.contentHeight = this.lines.length
				* (this.lineSpacing + this.textFont.getHeight());
		this.scrollBarHeight = Math.min(this.textHeight, this.textHeight
				* this.textHeight / Math.max(1, this.contentHeight));
		this.scrollBarY = 0;
		this.scrollOffset = 0;
	}
}
