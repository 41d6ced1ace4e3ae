/*
 * Checks LoadedImage and TintedImage on a two-pixel PNG written to a temporary file, one opaque
 * pixel of 0xFFC86432 and one fully transparent. TintedImage must return its source image
 * untouched until a shade is set, build a shaded image on request, and reuse that image for
 * changes within its tolerance.
 */
package app.core;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;

public class ImageTest {

    // two pixels: an opaque colour, then a transparent one
    private static LoadedImage loaded() throws Exception {
        BufferedImage png = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        png.setRGB(0, 0, 0xFFC86432);
        png.setRGB(1, 0, 0x00000000);
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        ImageIO.write(png, "png", file);
        LoadedImage image = new LoadedImage(file.toURI().toURL());
        // Waits up to five seconds, 100 × 50 ms, for the loaded image to appear.
        for (int i = 0; i < 100 && image.getImage() == null; i++) Thread.sleep(50);
        return image;
    }

    private static int firstPixel(Image image) throws Exception {
        int[] pixels = new int[2];
        // Grabs both pixels into the array as one row of two; grabPixels blocks until they are in.
        new PixelGrabber(image, 0, 0, 2, 1, pixels, 0, 2).grabPixels();
        return pixels[0];
    }

    @Test
    public void aLoadedImageKeepsItsSizeAndPixels() throws Exception {
        LoadedImage image = loaded();
        assertNotNull(image.getImage());
        assertEquals(2, image.getWidth());
        assertEquals(1, image.getHeight());
        assertFalse(image.isTransparentAt(0, 0));
        assertTrue(image.isTransparentAt(1, 0));
    }

    @Test
    public void aTintedImageBlendsShadesAndFadesItsSource() throws Exception {
        LoadedImage source = loaded();
        TintedImage tinted = new TintedImage(source);
        assertSame(source.getImage(), tinted.getImage());

        tinted.setShade(0x000000, 0.5);
        Image shaded = tinted.getImage();
        // Half black shade halves each colour channel and keeps alpha: C8 to 64, 64 to 32, 32 to
        // 19, giving 0xFF643219.
        assertEquals(0xFF643219, firstPixel(shaded));
        // a change within the tolerance does not make the image again
        tinted.setShade(0x000000, 0.52);
        assertSame(shaded, tinted.getImage());
        // back to no shade, then half shade again makes a shaded image
        tinted.setShade(0x000000, 1);
        assertSame(source.getImage(), tinted.getImage());
        tinted.setShade(0x000000, 0.5);
        assertEquals(0xFF643219, firstPixel(tinted.getImage()));

        tinted.setTint(0xFFFFFF, 0);
        tinted.setOpacity(0.5);
        // white at half shade, half opaque
        assertEquals(0x7F7F7F7F, firstPixel(tinted.getImage()));
    }
}
