package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One-shot animation from a three-frame horizontal sheet. Each draw call both paints and advances,
 * so its speed follows the repaint rate.
 */
public final class Explosion {
    // --- Data Members ---
    private Image image;
    private Sprite sprite;
    private int posX, posY;
    private byte frame;
    private byte tick;

    public Explosion(int x, int y) {
        posX = x;
        posY = y;

        try {
            image = Image.createImage("/res/game/explosion.png");
            sprite = new Sprite(image, image.getWidth() / 3, image.getHeight());
        } catch (Exception ignored) {
        }
    }

    // --- Draw the Explosion ---
    public final void draw(Graphics g) {
        // Offset by half a frame width and half the image height
        sprite.setRefPixelPosition(posX + (image.getWidth() / 3) / 2, posY - image.getHeight() / 2);
        sprite.setFrame(frame);
        sprite.paint(g);

        // Simple frame animation logic:
        tick++;
        // The frame advances once every five draw calls and stops increasing once it reaches 3.
        if (tick == 5) {
            tick = 0;
            if (frame < 3) {
                frame++;
            }
        }
    }

    // --- Get Current Frame ---
    public final byte getFrame() {
        return frame;
    }
}
