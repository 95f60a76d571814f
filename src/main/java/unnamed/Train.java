/*
 * Models one train that crosses the screen along one of three rows and can be steered up or down
 * one or two rows. The lane number encodes both row and heading: lanes 1 to 3 start at the left
 * edge and move right, and lanes 4 to 6 start at the right edge and move left, on the same rows
 * TrackRenderer draws. Each draw call paints the body and number plate and then advances the
 * position, so the train moves once per paint. After startMoving, the static
 * TrafficGameCanvas.direction chooses up or down and the direction field chooses one or two lanes;
 * the change ends when timer reaches shortDelay or longDelay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Train {
    // --- Data Members ---
    private Image image;
    private Image[] numberImages = new Image[5]; // 1..4 for index labels
    private Sprite sprite;
    /**
     * Sheet frame: 5 when heading right, 0 when heading left, and 1 to 4 as the turning poses set
     * during a lane change.
     */
    private byte frame;
    /**
     * Pixels added per draw call, both horizontally and, during a lane change, vertically.
     */
    private int speed = 2;
    private int lane;
    private int frameWidth;
    private int screenHeight;
    private int screenWidth;
    private int x, y;
    private int numberIndex;
    private boolean moving;
    /**
     * Number of lanes to shift, 1 or 2; it selects which delay ends the change.
     */
    private int direction;
    /**
     * Number of draw calls a one-lane change lasts, so the train moves speed*shortDelay px
     * vertically; for example 2*30 = 60 px on a wide landscape screen.
     */
    private int shortDelay = 20;
    private int longDelay = 40;
    /**
     * Counts draw calls during a lane change and is reset to 0 when the change finishes.
     */
    private int timer;

    public Train(int l) {
        lane = l;
        screenHeight = TrafficGameCanvas.instance.height;
        screenWidth = TrafficGameCanvas.instance.width;

        try {
            // Train body sprite
            image = Image.createImage("/res/game/train.png");

            // Adjust sprite scale/delays based on screen orientation/size
            if (screenWidth < screenHeight) {
                // Portrait-ish
                shortDelay = ImageUtil.scale(screenHeight, 8);
                // In portrait both delays grow with the screen height, and longDelay uses twice
                // the scale argument of shortDelay.
                longDelay = ImageUtil.scale(screenHeight, 16);
                if (screenHeight > 400) {
                    // Tall screens stretch the sheet to 450 px wide and narrow ones to 204 px;
                    // other portrait screens keep the original width.
                    image = ImageUtil.scaleImage(image, 450, ImageUtil.scale(screenWidth, 20));
                } else if (screenWidth < 240) {
                    // Narrow screens
                    image = ImageUtil.scaleImage(image, 204, ImageUtil.scale(screenWidth, 20));
                }
            } else {
                // Landscape-ish
                if (screenWidth > 400) {
                    // Wide landscape screens use fixed delays and a 450 px wide sheet; smaller
                    // landscape screens keep the defaults of 20 and 40.
                    shortDelay = 30;
                    longDelay = 60;
                    image = ImageUtil.scaleImage(image, 450, ImageUtil.scale(screenHeight, 20));
                }
            }

            // The train sheet has multiple frames horizontally
            frameWidth = image.getWidth() / 6;
            // The sheet holds six frames in a single row, so one frame is as tall as the whole
            // image.
            sprite = new Sprite(image, frameWidth, image.getHeight());

            // Number plates: [1..4]
            for (byte i = 1; i < 5; i++) {
                // Only entries 1 to 4 are loaded; draw selects one by numberIndex.
                numberImages[i] = Image.createImage("/res/game/track_num" + i + ".png");
            }

        } catch (Exception ignored) {
        }

        // Spawn position/frames based on lane
        // Lanes 1–3 start on LEFT, lanes 4–6 start on RIGHT
        if (lane <= 3) {
            x = 0;
            // Frame 5 is the right-facing pose, used for trains entering at x=0.
            frame = 5;
            if (lane == 1) {
                // Lanes 1 and 4 share the top row, 2 and 5 the middle row, and 3 and 6 the bottom
                // row.
                y = screenHeight / 4 + screenHeight / 12;
            } else if (lane == 2) {
                y = screenHeight / 2;
            } else if (lane == 3) {
                y = screenHeight / 2 + screenHeight / 6;
            }
        } else if (lane > 3 && lane <= 6) {
            x = screenWidth;
            frame = 0;
            if (lane == 4) {
                y = screenHeight / 4 + screenHeight / 12;
            } else if (lane == 5) {
                y = screenHeight / 2;
            } else if (lane == 6) {
                y = screenHeight / 2 + screenHeight / 6;
            }
        }
    }

    // --- Draw + Update ---
    public final void draw(Graphics g) {
        // Body frame
        sprite.setFrame(frame);

        // Draw the body slightly above the lane center
        if (screenWidth < screenHeight) {
            // Raises the body by the same scaled amount used for the track height, measured
            // against the shorter screen side.
            sprite.setRefPixelPosition(x, y - ImageUtil.scale(screenWidth, 13));
        } else {
            sprite.setRefPixelPosition(x, y - ImageUtil.scale(screenHeight, 13));
        }
        sprite.paint(g);

        // Draw index plate centered on the body, a little above the center
        g.drawImage(numberImages[numberIndex],
                x + frameWidth / 2,    // centered on one frame width
                y - (image.getHeight() / 2) - 1, // small upward offset
                Graphics.HCENTER | Graphics.VCENTER);

        // Horizontal motion: lanes 1-3 move right, lanes 4-6 move left
        if (lane == 1 || lane == 2 || lane == 3) {
            // The horizontal step continues during a lane change, so the train moves diagonally.
            x += speed;
        } else if (lane == 4 || lane == 5 || lane == 6) {
            x -= speed;
        }

        // Lane-changing animation/physics using timer vs. delay
        if (moving) {
            // The value is static, so every train that is changing lanes moves the same vertical
            // way at that moment.
            if (TrafficGameCanvas.direction == 1) {
                // Move "up" graphically but depends on lane/side
                if (lane <= 3) {
                    frame = 3;
                    y -= speed;
                } else {
                    frame = 4;
                    y -= speed;
                }

                timer++;
                // After shortDelay, change logical lane by 1 (direction==1)
                if (timer == shortDelay && direction == 1) {
                    timer = 0;
                    moving = false;
                    lane--;
                    // Returning skips the rest of this call once the lane change has finished.
                    return;
                }
                // After longDelay, change logical lane by 2 (direction==2)
                if (timer == longDelay && direction == 2) {
                    timer = 0;
                    moving = false;
                    lane--;
                    lane--;
                    return;
                }
            } else {
                // Move "down" graphically
                if (lane <= 3) {
                    frame = 2;
                    y += speed;
                } else {
                    frame = 1;
                    y += speed;
                }

                timer++;
                // Same delays for downward change
                if (timer == shortDelay && direction == 1) {
                    timer = 0;
                    moving = false;
                    lane++;
                    return;
                }
                if (timer == longDelay && direction == 2) {
                    timer = 0;
                    moving = false;
                    lane++;
                    lane++;
                }
            }
        }
    }

    // --- Accessors ---
    public final int getFrameWidth() {
        return frameWidth;
    }

    public final int getHeight() {
        // The height of the whole sheet, which equals one frame's height because the sheet has a
        // single row.
        return image.getHeight();
    }

    public final Sprite getSprite() {
        return sprite;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getLane() {
        return lane;
    }

    public final void setNumberIndex(int no) {
        numberIndex = no;
    }

    public final byte getFrame() {
        return frame;
    }

    public final void setFrame(byte f) {
        frame = f;
    }

    public final int getNumberIndex() {
        return numberIndex;
    }

    /**
     * Starts a lane change; timer continues from its current value, which is 0 after any finished
     * change.
     */
    public final void startMoving(boolean m) {
        moving = true;
    }

    public final boolean isMoving() {
        return moving;
    }

    /**
     * Pass 1 or 2; no other value ever ends a lane change.
     */
    public final void setDirection(int d) {
        direction = d;
    }
}
