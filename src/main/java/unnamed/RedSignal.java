/*
 * Paints a red signal beside a lane, centred vertically on y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RedSignal {
    // --- Data Members ---
    private Image[] images = new Image[3];
    private int posX, posY;
    private int index;

    public RedSignal(int x, int y, int lane) {
        posX = x;

        try {
            images[0] = Image.createImage("/res/game/red_signal_left.png");
            images[1] = Image.createImage("/res/game/red_signal_right.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        posY = y - (images[0].getHeight() / 2);

        // Lanes 1 to 3 use the right-hand image drawn from x. Other lanes use the left-hand image,
        // moved left by its own width so that its right edge sits at x.
        if (lane <= 3) {
            index = 1;
        } else {
            index = 0;
            posX -= images[0].getWidth();
        }
    }

    // --- Draw the Signal ---
    public final void draw(Graphics g) {
        g.drawImage(images[index], posX, posY, Graphics.TOP | Graphics.LEFT);
    }
}
