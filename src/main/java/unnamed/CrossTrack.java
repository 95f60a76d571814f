/*
 * Shows one of four crossing-track pictures at a fixed point. The constructor loads pictures 1 to
 * 4 and stretches each to a size computed from the canvas width and height and from the portrait
 * flag. It then wraps each picture in a single-frame Sprite. draw paints the sprite that frame
 * selects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CrossTrack {
    // --- Data Members ---
    private Image[] images = new Image[5];
    private Sprite[] sprites = new Sprite[5]; // Indexed 0..4 but only 1..4 used.
    private int frame;
    private int posX, posY;

    public CrossTrack(int x, int y, int f) {
        posX = x;
        posY = y;
        // Selects the sprites entry to paint, so it must be between 1 and 4, the only entries that
        // are filled.
        frame = f;

        try {
            // Load sprite images [1..4] from /res/game/cross_track<index>.png
            for (int i = 1; i < 5; i++) {
                images[i] = Image.createImage("/res/game/cross_track" + i + ".png");

                // Pictures 1 and 3 share one target size and pictures 2 and 4 share another;
                // portrait and landscape use different ImageUtil.scale arguments for width and
                // height.
                if (i == 1 || i == 3) {
                    if (TrafficGameCanvas.portrait) {
                        images[i] = ImageUtil.scaleImage(images[i], ImageUtil.scale(TrafficGameCanvas.instance.width, 29), ImageUtil.scale(TrafficGameCanvas.instance.height, 26));
                    } else {
                        images[i] = ImageUtil.scaleImage(images[i], ImageUtil.scale(TrafficGameCanvas.instance.width, 17), ImageUtil.scale(TrafficGameCanvas.instance.height, 29));
                    }
                } else {
                    if (TrafficGameCanvas.portrait) {
                        images[i] = ImageUtil.scaleImage(images[i], ImageUtil.scale(TrafficGameCanvas.instance.width, 46), ImageUtil.scale(TrafficGameCanvas.instance.height, 45));
                    } else {
                        images[i] = ImageUtil.scaleImage(images[i], ImageUtil.scale(TrafficGameCanvas.instance.width, 27), ImageUtil.scale(TrafficGameCanvas.instance.height, 46));
                    }
                }

                // Without a frame size, the Sprite treats the whole scaled picture as its only
                // frame.
                sprites[i] = new Sprite(images[i]);
            }
        } catch (Exception ignored) {
        }
    }

    // --- Draw at current position ---
    public final void draw(Graphics g) {
        // A Sprite's reference pixel defaults to its top-left corner, so (posX, posY) is the
        // picture's top-left corner.
        sprites[frame].setRefPixelPosition(posX, posY);
        sprites[frame].paint(g);
    }
}
