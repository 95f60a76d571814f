// Stand-in for MIDP's Sprite, in place of MicroEmulator's: its pixel-level collidesWith finds a
// frame by the sheet's rows instead of its columns, so on the one-row train sheet it reads outside
// the image and throws. Only the members this project calls; frames count left to right, then top
// to bottom, and the reference pixel is the frame's top-left corner.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

	private Image image;
	private int columns, frameCount, frame;

	public Sprite(Image image) {
		this(image, image.getWidth(), image.getHeight());
	}

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		this.image = image;
		this.columns = image.getWidth() / frameWidth;
		this.frameCount = this.columns * (image.getHeight() / frameHeight);
	}

	public void setFrame(int frame) {
		if (frame < 0 || frame >= this.frameCount)
			throw new IndexOutOfBoundsException("frame " + frame);
		this.frame = frame;
	}

	public void setRefPixelPosition(int x, int y) {
		setPosition(x, y);
	}

	public final void paint(Graphics g) {
		if (isVisible())
			g.drawRegion(this.image, frameX(this.frame), frameY(this.frame), getWidth(), getHeight(),
					0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The other sprite is moved and its frame set on another thread, so each sprite's position
	 * and frame are read once, here.
	 */
	public final boolean collidesWith(Sprite other, boolean pixelLevel) {
		int x = getX(), y = getY(), frame = this.frame;
		int otherX = other.getX(), otherY = other.getY(), otherFrame = other.frame;
		int left = Math.max(x, otherX), top = Math.max(y, otherY);
		int width = Math.min(x + getWidth(), otherX + other.getWidth()) - left;
		int height = Math.min(y + getHeight(), otherY + other.getHeight()) - top;
		if (!isVisible() || !other.isVisible() || width <= 0 || height <= 0)
			return false;
		if (!pixelLevel)
			return true;
		int[] pixels = new int[width * height], otherPixels = new int[width * height];
		this.image.getRGB(pixels, 0, width, frameX(frame) + left - x, frameY(frame) + top - y,
				width, height);
		other.image.getRGB(otherPixels, 0, width, other.frameX(otherFrame) + left - otherX,
				other.frameY(otherFrame) + top - otherY, width, height);
		for (int i = 0; i < pixels.length; i++)
			if ((pixels[i] >>> 24) != 0 && (otherPixels[i] >>> 24) != 0)
				return true;
		return false;
	}

	private int frameX(int frame) {
		return frame % this.columns * getWidth();
	}

	private int frameY(int frame) {
		return frame / this.columns * getHeight();
	}
}
