/*
 * Routes AWT mouse and mouse-motion callbacks, model item events and a thread's run call to static
 * dispatch methods of GraphCanvas, always passing the canvas this relay was built with as the
 * first argument. It keeps no state beyond that canvas reference, and mouseClicked does nothing.
 */
package app.core;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** Relays mouse and model events and the thread run to its GraphCanvas. */
class ControllerListener implements MouseListener, MouseMotionListener, ItemObserver, Runnable {
	private final GraphCanvas controller;
	/**
	 * Reached only through the two-argument constructor below.
	 */
	private ControllerListener(GraphCanvas controller) { this.controller = controller; }
	/** The second argument is not used. */
	ControllerListener(GraphCanvas controller, Marker marker) { this(controller); }
	public final void mousePressed (MouseEvent evt) { GraphCanvas.dispatchBeginDrag(controller, evt); }
	public final void mouseReleased(MouseEvent evt) { GraphCanvas.dispatchEndDrag(controller, evt); }
	public final void mouseClicked (MouseEvent evt) { }
	public final void mouseEntered (MouseEvent evt) { GraphCanvas.dispatchPressAt(controller, evt); }
	public final void mouseExited  (MouseEvent evt) { GraphCanvas.dispatchLeave(controller, evt); }
	public final void mouseMoved   (MouseEvent evt) { GraphCanvas.dispatchHoverAt(controller, evt); }
	public final void mouseDragged (MouseEvent evt) { GraphCanvas.dispatchDrag(controller, evt); }
	public final void onEvent(int id, CachedItem item) { 
		GraphCanvas.dispatchItemEvent(controller, id, item); 
	}
	/**
	 * Lets this object be handed to a Thread, whose body then becomes GraphCanvas.runLayoutLoop on
	 * the same canvas.
	 */
	public final void run() {
		GraphCanvas.runLayoutLoop(controller);
	}
}
