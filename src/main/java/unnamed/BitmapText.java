/*
 * Draws strings from a bitmap font. The constructor loads one image and cuts it into a grid of 26
 * columns by 4 rows of equal frames. draw then looks up each character's position in charset, uses
 * that position as the frame number, and paints the frames left to right from fixed anchor values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapText {
    // --- Data Members ---
    private Sprite glyphs;
    /**
     * Static, so every instance shares one image, and each new BitmapText loads it again and
     * replaces it.
     */
    private static Image fontImage;
    /**
     * A character's first index in this string is its frame number; for example 'A' is frame 0 and
     * 'a' is frame 26, the first cell of the second row.
     */
    private String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<0123456789 ";
    private int startX;
    private int baseY;

    public BitmapText() {
        try {
            fontImage = Image.createImage("/res/game/mario-numbers.png");
        } catch (Exception ignored) {
        }

        // Each frame is one twenty-sixth of the image width and one quarter of its height.
        glyphs = new Sprite(fontImage, fontImage.getWidth() / 26, fontImage.getHeight() / 4);
    }

    // --- Draw Text ---
    // The align parameters are ignored; fixed alignment modes are used instead.
    public final void draw(Graphics g, String text, int x, int y, int align, int valign) {
        int strLen = text.length();
        int verticalMode = 1;
        // With these fixed values, only the first branch of each chain below runs, so baseY is y
        // and startX is x.
        int horizontalMode = 3;

        // --- Vertical alignment ---
        if (verticalMode == 1) {
            baseY = y;
        } else if (verticalMode == 2) {
            baseY = y + 8;
        } else if (verticalMode == 6) {
            baseY = y + 4;
        }

        // --- Horizontal alignment ---
        if (horizontalMode == 3) {
            startX = x;
        } else if (horizontalMode == 4) {
            startX = x - 6 * strLen;
        } else if (horizontalMode == 5) {
            startX = x - 6 * strLen / 2;
        }

        // --- Loop through characters ---
        for (int n = 0; n < text.length(); n++) {
            int c = charset.indexOf(text.charAt(n));

            // Because the expression is evaluated as (n * width) / 26, an image 130 px wide places
            // glyph n=3 at startX + 390/26 = startX + 15.
            glyphs.setRefPixelPosition(startX + (n * fontImage.getWidth() / 26), baseY);
            glyphs.setFrame(c);
            glyphs.paint(g);
        }
    }
}
