package app.core;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

/**
 * Loads an image from a URL and, once all pixels have been grabbed,
 * keeps the pixels and an image made from them.
 */
public class LoadedImage 
{
	/** A PixelGrabber is needed to capture image data from AWT; null once done. */
	private PixelGrabber grabber=null;
	int[] pixels=null;
	/** Returned to queries. */
	private Image image=null;
	/** Size in pixels, -1 while unknown. */
	private int width=-1, height=-1;
	
	/** Create an image from a URL reference. */
	public LoadedImage(URL url) {
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
		grabber.startGrabbing();
	}

	/** Return the image, or null while its pixels are still being grabbed. */
	public final synchronized Image getImage() {
		boolean skip = CachedItem.suppressed;
		if (!skip && image==null) {
			if (grabber==null) return image;
			if ((grabber.getStatus() & ImageObserver.ALLBITS)!=0) {
				width = grabber.getWidth();
				height = grabber.getHeight();
				pixels = (int[]) grabber.getPixels();
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				MemoryImageSource source =
					new MemoryImageSource(width, height, pixels, 0, width);
				image = toolkit.createImage(source);
				grabber = null;
			}
		}
		return image;
	}

	/** Return the width so that we can size ourselves. */
	public final synchronized int getWidth() {
		boolean skip = CachedItem.suppressed;
		if (!skip && width<0 && grabber!=null) width = grabber.getWidth();
		return width;
	}

	/** Return the height so that we can size ourselves. */
	public final synchronized int getHeight() {
		boolean skip = CachedItem.suppressed;

		if (!skip && height<0 && grabber!=null) height = grabber.getHeight();
		return height;
	}

	/**
	 * Returns true where the pixel's alpha is zero; false while no pixels are loaded.
	 */
	public final synchronized boolean isTransparentAt(int x, int y) {
		boolean skip = CachedItem.suppressed;
		if(!skip) if(pixels==null) return false;
		int alpha = pixels[y*width+x] & 0xff000000;
		if(skip) return false;
		return alpha==0;
	}
}
