/*
 * Draws three horizontal tracks with number labels. The constructor loads the track image and
 * stretches it to the screen width, loads label images 1 to 4, and computes the three row centres.
 * draw paints each track and labels 1 to 3 at both screen edges, using a vertical-centre anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrackRenderer {
    // --- Data Members ---
    private Image trackImage;
    private Image[] numberImages = new Image[5];
    /**
     * Both sizes are read from the canvas instance when the object is created, so that instance
     * must already exist.
     */
    private int screenHeight = TrafficGameCanvas.instance.height;
    private int screenWidth = TrafficGameCanvas.instance.width;

    private int row1Y, row2Y, row3Y;

    public TrackRenderer() {
        try {
            trackImage = Image.createImage("/res/game/track.png");
            if (TrafficGameCanvas.portrait) {
                // The stretched height is derived from the width in portrait and from the height
                // in landscape, using the same scale argument of 13 that Train uses to raise its
                // body.
                trackImage = ImageUtil.scaleImage(trackImage, screenWidth, ImageUtil.scale(screenWidth, 13));
            } else {
                trackImage = ImageUtil.scaleImage(trackImage, screenWidth, ImageUtil.scale(screenHeight, 13));
            }

            for (byte i = 1; i < 5; i++) {
                // Entry 0 stays empty, and entry 4 is loaded but draw uses only entries 1 to 3.
                numberImages[i] = Image.createImage("/res/game/track_num" + i + ".png");
            }

        } catch (Exception ignored) {
        }

        // Precompute Y-coordinates for the 3 track rows
        row1Y = screenHeight / 4 + screenHeight / 12;
        // For a height of 320, the rows are 80+26=106, 160 and 160+53=213. Train computes its lane
        // y values with the same formulas.
        row2Y = screenHeight / 2;
        row3Y = screenHeight / 2 + screenHeight / 6;
    }

    // --- Draw all 3 tracks + their number indicators on both sides ---
    public final void draw(Graphics g) {
        final int anchor = Graphics.VCENTER | Graphics.LEFT;

        // Draw tracks
        g.drawImage(trackImage, 0, row1Y, anchor);
        g.drawImage(trackImage, 0, row2Y, anchor);
        g.drawImage(trackImage, 0, row3Y, anchor);

        // Draw numbers on left
        g.drawImage(numberImages[1], 10, row1Y, anchor);
        g.drawImage(numberImages[2], 10, row2Y, anchor);
        g.drawImage(numberImages[3], 10, row3Y, anchor);

        // Draw numbers on right
        g.drawImage(numberImages[1], screenWidth - 20, row1Y, anchor);
        // The right-hand labels start 20 px in from the right edge, and the left-hand labels start
        // 10 px from the left edge.
        g.drawImage(numberImages[2], screenWidth - 20, row2Y, anchor);
        g.drawImage(numberImages[3], screenWidth - 20, row3Y, anchor);
    }

    // --- Get Track Image Half Height ---
    public final int getHalfHeight() {
        // Integer half of the stretched track height, so an odd height such as 27 gives 13.
        return trackImage.getHeight() / 2;
    }
}
