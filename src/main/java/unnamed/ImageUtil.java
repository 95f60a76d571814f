package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class ImageUtil {
    public static String appName = "Traffic Control";
    public static String appVersion = "Version 1.0";
    public static String developerName = "Dortavex";
    private static Random randomGenerator = new Random();

    // --- Percent of a value, in whole numbers ---
    public static int scale(int value, int percent) {
        return value * percent / 100;
    }

    // --- Image scaled to exactly width x height, nearest neighbour, transparency kept ---
    public static Image scaleImage(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    // --- Whole number from min up to, but not including, max ---
    public static int random(int min, int max) {
        return min + randomGenerator.nextInt(max - min);
    }
}
