/*
 * Forwards AWT mouse, motion and component callbacks and model item events to package-private
 * handlers of one PageView, which holds all the state. mouseMoved, mouseClicked, componentMoved
 * and componentHidden do nothing, so the view's hover row changes only while the mouse is dragged.
 */
package app.core;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Relays mouse, component and model events to its PageView.
 */
class MouseHandler implements
    MouseListener
    ,MouseMotionListener
    ,ComponentListener
    ,ItemObserver
{

	public final void mousePressed(MouseEvent evt) {
		view.onPress(evt);
	    }

	public final void mouseReleased(MouseEvent evt) {
		view.onRelease(evt);
	    }

	public final void mouseClicked(MouseEvent evt) {
	    }

	public final void mouseEntered(MouseEvent evt) {
		view.onEnter(evt);
	    }

	public final void mouseExited(MouseEvent evt) {
		view.onExit(evt);
	    }

	public final void mouseMoved(MouseEvent evt) {
	    }

	public final void mouseDragged(MouseEvent evt) {
		view.onMove(evt);
	    }

    public void componentResized(ComponentEvent evt) {
		view.onResize(evt);
	    }

    public void componentMoved(ComponentEvent evt) {
	    }

    public void componentShown(ComponentEvent evt) {
		view.syncBackground(evt);
	    }

    public void componentHidden(ComponentEvent evt) {
	    }

	private MouseHandler(PageView view) {
		this.view = view;
	    }

	/** The second argument is not used. */
	MouseHandler(PageView view, Tag tag) {
		this(view);
	    }
    
    public final void onEvent(int id, CachedItem item) {
		view.handleEvent(id, item);
	}

    /**
     * Set once by the private constructor; every forwarding callback relies on it.
     */
    private final PageView view;
}
