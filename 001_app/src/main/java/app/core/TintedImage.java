package app.core;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

/**
    A LoadedImage with its colors blended toward a tint color and a shade
    color and with reduced opacity. The changed image is only made again
    when a setting has changed.
*/
public class TintedImage 
{
    /** Every image needs a source. */
    private LoadedImage source;
    /**
        The generated image, or null when none has been made or the
        source image is used unchanged.
    */
    private Image image=null;
    /** Set when the image has to be made again. */
    private boolean dirty=false;
    
    private int tintColor=0xffffff, shadeColor=0x000000;
    private double tintStrength=1d, shadeStrength=1d, opacity=1d;
    private double tolerance=0.05d, lastShade=1d;
    
    public TintedImage(LoadedImage source) 
    {
        this.source = source;
    }
    
    public final synchronized Image getImage() 
    {
        if (!dirty)
            return image!=null ? image : source.getImage();
        if (source.getImage()==null) return null;
        dirty = false;
        lastShade = shadeStrength;
        // Don't bother creating a new image when nothing would change.
        if (tintStrength>0.99 && shadeStrength>0.99 && opacity>0.99) 
        {
            image = null;
            return source.getImage();
        }
        
        // Pixel setup
        int w = source.getWidth();
        int h = source.getHeight();
        int count = w*h;
        int[] newPixels = new int[count];
        int tintRed = tintColor & 0xff0000;
        int tintGrn = tintColor & 0xff00;
        int tintBlu = tintColor & 0xff;
        int shadeRed = shadeColor & 0xff0000;
        int shadeGrn = shadeColor & 0xff00;
        int shadeBlu = shadeColor & 0xff;
        int n, v;
        // Pixel iteration and tinting
        for (int i=0; i<count; ++i) 
        {
            // Tint source color and composite with tint color
            v = source.pixels[i];
            if (tintStrength<1.0) v = blendColor(tintRed,tintGrn,tintBlu,v, tintStrength);
            // Composite color with shading color
            if (shadeStrength<1.0) v = blendColor(shadeRed,shadeGrn,shadeBlu,v, shadeStrength);
            // Composite the alpha into the pixel
            if (opacity<1.0) {
                n = (v & 0xff000000)>>24 & 0xff;
                v = v & 0xffffff | ((int) (n*opacity)<<24);
            }
            newPixels[i] = v;
        }
        image = Toolkit.getDefaultToolkit().createImage
            (new MemoryImageSource(w, h, newPixels, 0, w));
        return image;
    }

    /** Blends toward the given color; an amount of 1 keeps the original colors. */ 
    public final void setTint(int color, double amount) 
    {
        if (color==tintColor && amount==tintStrength) return;
        tintColor = color;
        tintStrength = amount;
        dirty = true;
    }

    /** Like setTint, but amount changes within the tolerance are ignored. */
    public final void setShade(int color, double amount) 
    {
        if (color!=shadeColor || Math.abs(amount-lastShade)>tolerance) {
            shadeColor = color;
            shadeStrength = amount;
            dirty = true;
        }
    }
    
    /** Sets how far the shade amount must change before the image is made again. */
    public final void setTolerance(double t) {
        tolerance = t;
    }
    
    /** Scales the alpha of every pixel by the given factor. */
    public final void setOpacity(double transparency) 
    {
        if (opacity==transparency) return;
        opacity = transparency;
        dirty = true;
    }

    /**
        Blend the color channels of a pixel toward the mask color: an amount
        of 1 keeps the pixel's color, 0 gives the mask color. The pixel's
        alpha is kept.
    */
    private static final int blendColor(int maskRed, int maskGrn, int maskBlu, int pixel, double amount) 
    {
        return (pixel&0xff000000) |
        (maskRed+(int) (((pixel&0xff0000)-maskRed)*amount)) & 0xff0000 |
        (maskGrn+(int) (((pixel&0xff00)-maskGrn)*amount)) & 0xff00 |
        (maskBlu+(int) (((pixel&0xff)-maskBlu)*amount));
    }

    public static final int blendColor(int maskColor, int pixel, double amount)
    {
        return blendColor(maskColor&0xff0000,maskColor&0xff00,maskColor&0xff,pixel,amount);
    }
}
