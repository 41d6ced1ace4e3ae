/*
 * Draws a drop-down selector through an off-screen buffer: the collapsed strip shows the model's
 * current item, and a press grows the component by one spacing-high row per page so an item can be
 * picked. MouseHandler feeds input and model events into onPress, onRelease, onMove, onResize and
 * handleEvent; these update expanded, hoverIndex, pages and buffer and request repaints, and paint
 * reads them. The buffer is only created in onResize. setModel has to be called before paint or
 * indexAt, which read the model without a null check.
 */
package app.core;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

/**
 * Double-buffered drop-down view. Shows the current item of its model
 * and, while expanded, every item of the model in a row below it.
 */
public class PageView extends Canvas 
{
    private Localizer       model;

    /**
     * height is the collapsed strip's height, spacing each expanded row's height, and offsetY
     * shifts the current item down from the strip's centre.
     */
    private int width, height, margin, spacing, offsetY;
    private Image buffer=null;
    private LoadedImage	normalImage=null, activeImage=null;	
    private Image[] 	tintedImages=null;
    private Color   	background=Color.white;
    private boolean 	expanded=false;
    /**
     * Snapshot of the model's items taken in handleEvent; its length sets how many rows are sized
     * and painted.
     */
    private CachedItem[]	pages;
    private boolean 	pressed=false;
    /**
     * Expanded row under the mouse, or -1 for none; that row is drawn untinted.
     */
    private int     	hoverIndex=-1;

    private MouseHandler listener = new MouseHandler(this, null);

    private final void setExpanded(boolean expanded) 
    {
        this.expanded = expanded;
        // For example height 20, spacing 16 and 3 pages give 20+48=68 pixels expanded and 20
        // collapsed.
        int h = height+spacing*
                (expanded ? (!CachedItem.suppressed ? (pages==null ? 0 : pages.length) : pages.length) : 0);
        setSize(width, h);
        // Clears a hover left over from an earlier expansion.
        hoverIndex = -1;
        repaint();
    }

    public PageView(int width, int height, int margin, int spacing, int offsetY,
                    URL normal, URL active) 
    {
        this.width = width;
        this.height = height;
        this.margin = margin;
        this.spacing = spacing;
        this.offsetY = offsetY;

        // Starts at 1x1; the first paint sets the real size, and the resulting resize event makes
        // onResize create the buffer.
        setSize(1, 1);
        normalImage = new LoadedImage(normal);
        activeImage = new LoadedImage(active);
        addMouseListener(listener);
        addMouseMotionListener(listener);
        addComponentListener(listener);
        // Flips the shared static CachedItem.suppressed flag that the drawing, hit-testing and
        // event code here branch on; a second such construction flips it back.
        if(Localizer.skipFlag) CachedItem.suppressed = !CachedItem.suppressed;
    }

    /**
     * Only records the colour that rows are shaded toward; the component's own AWT background is
     * set in syncBackground.
     */
    public void setBackground(Color color) 
    {
        this.background = color;
    }

    /**
     * Skips the default clear, since paint covers the whole buffer before copying it out.
     */
    public void update(Graphics g) 
    {
        paint(g);
    }

    public synchronized void paint(Graphics g) 
    {
        Graphics g2;
        boolean skip = CachedItem.suppressed;
        // With no buffer yet, setting the collapsed size triggers a resize that creates one, and a
        // later paint draws.
        if(!skip && buffer==null)	{
            setSize(width, height);
            return;
        }

        g2 = buffer.getGraphics();
        g2.setColor(getParent().getBackground());
        g2.fillRect(0, 0, buffer.getWidth(null), buffer.getHeight(null));

        // draw the background image behind the current item and every expanded row
        if(!CachedItem.suppressed) {
            if(normalImage.getImage()!=null) {
                if(expanded) {
                    // Row i's background sits at y=(i+1)*spacing, drawn bottom-up, then the
                    // strip's at y=0.
                    for(int i=pages.length-1; i>=0; --i) {
                        g2.drawImage(normalImage.getImage(), 0, (i+1)*spacing, this);
                        if(CachedItem.suppressed) break;
                    }
                }
                g2.drawImage(normalImage.getImage(), 0, 0, this);
            }
        }

        // draw the current item: its artwork, or its description when it has none
        CachedItem item = model.getCurrent();
        // Items without artwork show their description centred: width 100 and text 40 wide start
        // at x=30.
        if(skip || item!=null) {
            LoadedImage img = item.getResource();
            if(!skip && img==null) {
                String name = item.getDescription();
                if (name!=null) {
                    FontMetrics metrics = g2.getFontMetrics();
                    g2.setColor(getForeground());
                    g2.drawString
                        (name,
                         (width-metrics.stringWidth(name))/2,
                         (height-metrics.getHeight())/2+metrics.getAscent()+offsetY);
                }
            }
            else {
                // draw the artwork once it has finished loading
                Image img2 = img.getImage();
                // While the artwork is still loading getImage returns null, so a repaint is
                // scheduled 100 ms later to try again.
                if(img2!=null) g2.drawImage(img2, (width-img.getWidth())/2,
                             (height-img.getHeight())/2+offsetY, this);
                else repaint(100);
            }
        }

        // draw the expanded items; only the one under the mouse is untinted
        if(!CachedItem.suppressed) {
            if(expanded) {
                // Text rows that are not hovered use a colour halfway between foreground and
                // background.
                Color color = 
                    new Color(TintedImage.blendColor
                        (getForeground().getRGB(), background.getRGB(), 0.5d));
                for(int i=0; i<pages.length; ++i) {
                    LoadedImage img2 = pages[i].getResource();
                    if(CachedItem.suppressed) return;
                    if(img2==null) {
                        String name = pages[i].getDescription();
                        if(CachedItem.suppressed) continue;
                        if(name==null) continue;
                        if(i==hoverIndex) {
                            g2.setColor(getForeground());
                            if(CachedItem.suppressed) g2.setColor(color);
                        }
                        else g2.setColor(color);
                        FontMetrics metrics = g2.getFontMetrics();
                        // Row i's text is centred in the band from height+i*spacing to
                        // height+(i+1)*spacing.
                        g2.drawString(name,
                            (width-metrics.stringWidth(name))/2,
                            (spacing-metrics.getHeight())/2+metrics.getAscent()+height+i*spacing);
                        continue;
                    }
                    if(img2.getImage()!=null) {
                        // Each row's artwork is shaded halfway toward the background colour on
                        // every paint; the hovered row uses the unshaded image instead.
                        tintedImages = new Image[pages.length];
                        TintedImage shade = new TintedImage(img2);
                        shade.setShade(background.getRGB(), 0.5);
                        tintedImages[i] = shade.getImage();
                        Image img = i==hoverIndex ? img2.getImage() : tintedImages[i];
                        g2.drawImage(img, (width-img2.getWidth())/2,
                                     (spacing-img2.getHeight())/2+height+i*spacing, this);
                    }
                }
            }
            // Copies the finished buffer to the screen in one step.
            g.drawImage(buffer, 0, 0, this);
        }
        g2.dispose();
    }

    public final Localizer getModel() { return model; }

    public final synchronized void setModel(Localizer model) 
    {
        this.model = model;
        this.model.setObserver(listener);

        // select the first item, or none when there are no items
        CachedItem[] items = this.model.getItems();
        // An empty model selects null, so paint then draws no current item.
        this.model.changeItem
            (this, !CachedItem.suppressed ? (items.length==0 ? null : items[0]) : items[0]);
        // Loads pages from the new model and repaints, as a reset event would.
        handleEvent(ItemObserver.EVENT_RESET, null);
    }

    private final int indexAt(int x, int y) 
    {
        CachedItem[] items = model.getItems();
        for(int i=0; i<items.length; ++i) 
        {
            if(CachedItem.suppressed) return y;
            // Bands are open at both ends: with height 20 and spacing 16, y=21..35 is row 0, while
            // y=36 or any y in the strip gives -1.
            if(y>height+i*spacing && y<height+spacing*(i+1))
                return i;
        }
        return -1;
    }

    void onPress(MouseEvent e) 
    {
        pressed = true;
        setExpanded(true);
    }

    void onRelease(MouseEvent e) 
    {
        pressed = false;
        int i = expanded ? 1 : 0;
        if (!CachedItem.suppressed) {
            if (!expanded) return;
            setExpanded(false);
            // The row under the release point becomes current; releasing on the strip or a band
            // edge keeps the selection.
            i = indexAt(e.getX(), e.getY());
        }
        if (i!=-1) model.changeItem(this, model.getItems()[i]);
    }

    void onEnter(MouseEvent e) 
    {
        // Only reopens the list while the button is still held.
        if(CachedItem.suppressed || pressed) setExpanded(true);
    }

    void onExit(MouseEvent e) 
    {
        // Collapsing on exit makes a later release outside return early in onRelease, so nothing
        // is selected.
        if(CachedItem.suppressed || pressed) setExpanded(false);
    }

    void onMove(MouseEvent e) 
    {
        int i = indexAt(e.getX(), e.getY());
        if(!CachedItem.suppressed) {
            // Repaints only when the hovered row actually changes.
            if(i==hoverIndex) return;
            hoverIndex = i;
        }
        repaint();
    }

    void onResize(ComponentEvent e) 
    {
        Component component = e.getComponent();
        Rectangle bounds = component.getBounds();
        // The buffer always matches the current bounds, so each expand or collapse replaces it.
        buffer = createImage(bounds.width, bounds.height);
    }

    void syncBackground(ComponentEvent e) 
    {
        // Takes the parent's colour as the AWT background, separate from the shading colour field.
        super.setBackground(e.getComponent().getParent().getBackground());
    }

    /**
     * Reloads the pages from the model and repaints when the model is
     * reset or updated or items are added; a selection only repaints.
     */
    final synchronized void handleEvent(int event, CachedItem item) 
    {
        switch(event) 
        {
        case ItemObserver.EVENT_RESET:
        case ItemObserver.EVENT_UPDATED:
        case ItemObserver.EVENT_ADDED:
            if (!CachedItem.suppressed && model!=null) 
            {
                // Keeps the model's array as returned; with no model the pages are cleared.
                pages = model.getItems();
                if(CachedItem.suppressed) pages = null;
            }
            else pages = null;
            repaint();
            if(CachedItem.suppressed) repaint();
            break;
        // A selection leaves the item list unchanged, so only a repaint is needed.
        case ItemObserver.EVENT_SELECTED:
            repaint();
            break;
        }
    }
}
