/*
 * Shows the enabled items of a Localizer as nodes on a unit sphere, drawn through an offscreen
 * image. The sphere turns by mouse drag or by a slow idle spin. setGraph builds the nodes and
 * seeds their positions, and start registers inputHandler for mouse events. start also runs a
 * layout thread that, every 50 ms, pushes nodes apart and rebuilds neighbour lists. The same
 * thread then steps a state machine (idle, pressed, dragging, drag-to-node, fling) that turns a
 * selected node to the front. Item events and mouse events reach the private handlers through the
 * static relays, and other package classes read settings through the static getters. The handlers
 * that change the node array run synchronized on the canvas, shared with the layout thread and
 * paint.
 */
package app.core;

import app.sort.QuickSorter;
import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GraphCanvas extends Canvas
{
	// ---- Construction ----

	public GraphCanvas(int w, int h, ViewListener viewListener)
	{
		// The size is fixed here: relayout, paint and the offscreen image created in start all use
		// these values, not the component's later size.
		width = w;
		height = h;
		listener = viewListener;
		setSize(width, height);
	}

	public final Localizer getGraph() { return graph; }

	/**
	 * Rebuilds everything derived from the graph: one node per enabled item, seed positions, the
	 * selection and the interaction state. With null it stops after clearing, leaving nodes null
	 * so relayout, rotate and paint draw nothing.
	 */
	public final synchronized void setGraph(Localizer g)
	{
		graph = g;
		nodes = null;
		selectedNode = hoveredNode = null;
		// The hand cursor is shown only when clicks notify items, that is when dragging is off and
		// hoverCursor is on, and there is a graph.
		if (dragEnabled || !hoverCursor || graph == null)
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		else
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (graph == null)
		{
			state = STATE_IDLE;
			return;
		}
		graph.setObserver(inputHandler);
		nodeMap.clear();
		CachedItem[] items = graph.getItems();
		Vector list = new Vector();
		for (int i = 0; i < items.length; i++)
		{
			if (items[i].isEnabled())
			{
				// Each node is kept twice: in nodeMap for lookup by item, and in list, which keeps
				// the items' order for the spiral placement.
				Node n = new Node(this, items[i], null);
				nodeMap.put(items[i], n);
				list.addElement(n);
			}
		}
		if (nodeMap.size() > 0)
		{
			// The array is filled from the Hashtable's enumeration, so its order does not follow
			// the items; relayout sorts it before use. If no item is enabled, nodes stays null.
			nodes = new Node[nodeMap.size()];
			Enumeration e = nodeMap.elements();
			for (int i = 0; e.hasMoreElements(); i++)
			{
				nodes[i] = (Node) e.nextElement();
			}
		}
		placeOnSphere(list);
		// Makes the layout thread run the repulsion step on the fresh positions.
		layoutDirty = true;
		CachedItem cur = graph.getCurrent();
		if (cur != null)
		{
			// A current item that is disabled has no node, so the selection stays null.
			selectedNode = (Node) nodeMap.get(cur);
		}
		// With a selected node and dragging on, the layout loop will turn that node to the front;
		// otherwise the tick reset restarts the zoom-in done by relayout.
		if (selectedNode != null && dragEnabled)
		{
			state = STATE_DRAG_NODE;
		}
		else
		{
			state = STATE_IDLE;
			tick = 0;
		}
		// Before start, the layout and repaint are left to start.
		if (running)
		{
			relayout(true);
			repaint();
		}
	}

	/**
	 * Spreads the nodes over the unit sphere along a spiral: the first at (0,0,1), the last at
	 * (0,0,-1), and the middle ones at heights a stepping evenly from 1 to -1. Each middle node
	 * also advances around the z axis by 3.6/sqrt(n*(1-a*a)), a larger step near the poles where
	 * the circles are small. Example, n = 3: i = 2 gives a = 1 - 2/2 = 0, so the middle node sits
	 * on the equator. With n = 1 only the north pole is used.
	 */
	private void placeOnSphere(Vector list)
	{
		int n = list.size();
		double theta = 0;
		Enumeration e = list.elements();
		if (n >= 1) Node.setCoordinatesOf((Node) e.nextElement(), 0, 0, 1);
		for (int i = 2; i <= n - 1; i++)
		{
			double a = 1 - ((double) 2 * (double) (i - 1)) / (n - 1);
			double b = Math.acos(a);
			// IEEEremainder keeps theta within [-pi, pi] as the angle accumulates.
			theta = Math.IEEEremainder(theta + 3.6 / Math.sqrt(n * (1 - a * a)), 2 * Math.PI);
			double x = Math.cos(theta) * Math.sin(b);
			double y = Math.sin(theta) * Math.sin(b);
			double z = a;
			Node.setCoordinatesOf((Node) e.nextElement(), x, y, z);
		}
		if (n >= 2) Node.setCoordinatesOf((Node) e.nextElement(), 0, 0, -1);
	}

	/**
	 * Derives the projection from the canvas size: the graph area gets splitRatio/(1+splitRatio)
	 * of the width inside the side padding, and its height follows the largest image's aspect
	 * ratio. Example: width 400, no padding, splitRatio 0.3 gives graphW = (int)(400*0.3/1.3) = 92
	 * and offsetX = (400-92)/2 = 154.
	 */
	private synchronized void relayout(boolean animate)
	{
		if (nodes == null) return;
		int pad = 2 * sidePad;
		int availW = width - pad;
		int graphW = (int) (availW * (splitRatio / (1 + splitRatio)));
		int graphH = (int) (graphW * ((double) maxImageHeight / (double) maxImageWidth));
		offsetX = (double) (availW - graphW) / 2;
		offsetY = (double) (height - graphH - topPad - bottomPad) / 2;
		if (maxImageWidth == 0)
		{
			scale = 1;
		}
		else
		{
			scale = (double) graphW / maxImageWidth;
		}
		// Zoom-in over the first ticks: offsets and scale are multiplied by min(0.1 + t/(t+2), 1).
		// Tick 0 gives 0.1, tick 2 gives 0.6, and tick 18 reaches 1.0.
		if (tick < SETTLE_TICKS)
		{
			double t = tick;
			double factor = t / (t + 2);
			factor = Math.min(0.1 + factor, 1);
			offsetX *= factor;
			offsetY *= factor;
			scale *= factor;
		}
		centerX = width / 2;
		// The vertical centre shifts by half the difference between top and bottom padding.
		centerY = (height + topPad - bottomPad) / 2;
		// paint draws in array order and nodeAt scans from the end, so whatever this sort puts
		// last is drawn on top and hit first.
		QuickSorter.getInstance().sort(nodes, 0, nodes.length - 1, new ValueComparator());
		for (int i = 0; i < nodes.length; i++)
		{
			Node.layoutNode(nodes[i], animate);
		}
		// pressX is -1 until the first mouse event; after that the hover is re-tested because
		// nodes may have moved under a still pointer.
		if (pressX >= 0)
		{
			updateHover(pressX, pressY);
		}
	}

	/**
	 * Needs a parent, whose background is read, and a displayable component so createImage can
	 * build the offscreen buffer. Setters are locked from here on.
	 */
	public void start()
	{
		running = true;
		backgroundRgb = getParent().getBackground().getRGB();
		offscreen = createImage(width, height);
		if (dragEnabled || !hoverCursor || graph == null)
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		else
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Five fonts, each one point smaller; size 12 gives 12, 11, 10, 9 and 8.
		for (int i = 0; i < 5; i++)
		{
			fonts[i] = new Font(fontFamily, fontStyle, fontSize - i);
		}
		addMouseListener(inputHandler);
		addMouseMotionListener(inputHandler);
		state = STATE_IDLE;
		tick = 0;
		relayout(true);
		// inputHandler is also the Runnable of the layout thread.
		layoutThread = new Thread(inputHandler);
		layoutThread.start();
	}

	/**
	 * Clearing running ends layoutLoop's while loop and makes paint return at once. The interrupt
	 * wakes the thread from its sleep so it exits without waiting.
	 */
	public void stop()
	{
		running = false;
		removeMouseListener(inputHandler);
		removeMouseMotionListener(inputHandler);
		if (layoutThread != null) layoutThread.interrupt();
	}

	/**
	 * Skips AWT's default clear before paint; paint covers the whole area from the offscreen
	 * image, so clearing would only cause flicker.
	 */
	@Override
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Draws every node into the offscreen buffer first and then copies the buffer in one call. The
	 * buffer exists only after start, which the running check covers.
	 */
	@Override
	public synchronized void paint(Graphics g)
	{
		if (!running) return;
		Graphics offG = offscreen.getGraphics();
		offG.setColor(getBackground());
		offG.fillRect(0, 0, width, height);
		if (nodes != null)
		{
			for (int i = 0; i < nodes.length; i++)
			{
				Node.drawNode(nodes[i], offG);
			}
		}
		g.drawImage(offscreen, 0, 0, this);
		offG.dispose();
	}

	/**
	 * Turns every node about the y axis by dx and then about the x axis by -dy, both in radians,
	 * then lays out again without animation. Example: a node at (0,0,1) with dx = pi/2 and dy = 0
	 * moves to (1,0,0).
	 */
	private synchronized void rotate(double dy, double dx)
	{
		if (nodes == null) return;
		// No motion skips the relayout.
		if (dy == 0 && dx == 0) return;
		double cosX = Math.cos(-dy);
		double sinX = Math.sin(-dy);
		double cosY = Math.cos(dx);
		double sinY = Math.sin(dx);
		for (int i = 0; i < nodes.length; i++)
		{
			Node n = nodes[i];
			double x = Node.getX(n);
			double y = Node.getY(n);
			double z = Node.getZ(n);
			double rxz = z * sinY + x * cosY;
			double rz = z * cosY - x * sinY;
			double ry = y * cosX - rz * sinX;
			double rz2 = y * sinX + rz * cosX;
			Node.setX(n, rxz);
			Node.setY(n, ry);
			Node.setZ(n, rz2);
		}
		relayout(false);
	}

	/**
	 * Scans from the top of the paint order down. A point inside a node's box counts as a hit when
	 * the host has no image, or when the image pixel under it is not transparent. Transparent
	 * pixels let the click through to nodes below. Screen offsets are scaled into image pixels
	 * with integer division: a 50-pixel-wide box over a 100-pixel image maps offset 10 to pixel
	 * 20.
	 */
	private Node nodeAt(int x, int y)
	{
		if (nodes == null) return null;
		Node hit = null;
		for (int i = nodes.length - 1; i >= 0; i--)
		{
			Node n = nodes[i];
			Rectangle bounds = new Rectangle(Node.getLeft(n), Node.getTop(n), Node.getWidth(n), Node.getHeight(n));
			if (!bounds.contains(x, y)) continue;
			LoadedImage img = Node.getHost(n).getResource();
			if (img == null)
			{
				hit = n;
				break;
			}
			if (!img.isTransparentAt((x - Node.getLeft(n)) * Node.getImageWidth(n) / Node.getWidth(n), (y - Node.getTop(n)) * Node.getImageHeight(n) / Node.getHeight(n)))
			{
				hit = n;
				break;
			}
		}
		return hit;
	}

	/**
	 * Acts only when the hovered node changes, so the listener hears of changes and not of every
	 * move. A new hover is reported only outside dragging and after the zoom-in settles (tick >
	 * SETTLE_TICKS), but hoveredNode is updated either way.
	 */
	private void updateHover(int x, int y)
	{
		Node hit = nodeAt(x, y);
		if (hit == hoveredNode) return;
		hoveredNode = hit;
		// The hand cursor applies when dragging is on or hoverCursor is off; the other case
		// already shows a fixed cursor from setGraph or start.
		if (hoveredNode != null && state != STATE_DRAGGING && tick > SETTLE_TICKS)
		{
			if (dragEnabled)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			else if (!hoverCursor)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			if (listener != null)
			{
				listener.select(this, Node.getHost(hoveredNode));
			}
		}
		else if (hoveredNode == null)
		{
			if (dragEnabled)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			else if (!hoverCursor)
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			if (listener != null)
			{
				listener.select(this, null);
			}
		}
		if (showSelection) repaint();
	}

	/**
	 * A press stays a possible click (STATE_PRESSED) until the pointer moves.
	 */
	private void beginDrag(MouseEvent e)
	{
		state = STATE_PRESSED;
		pressX = e.getX();
		pressY = e.getY();
	}

	private void continueDrag(MouseEvent e)
	{
		if (state == STATE_PRESSED)
		{
			// Movement up to 2 pixels (|dx|+|dy|) still counts as a click. The first larger move
			// starts the drag and resets the anchor without rotating.
			if (Math.abs(e.getX() - pressX) + Math.abs(e.getY() - pressY) <= 2) return;
			state = STATE_DRAGGING;
			pressX = e.getX();
			pressY = e.getY();
			return;
		}
		if (state == STATE_DRAGGING)
		{
			if (dragRotates)
			{
				int dx = e.getX() - pressX;
				int dy = e.getY() - pressY;
				// Dragging across offsetX pixels turns the sphere by one radian; with offsetX 154,
				// a 77-pixel drag turns it 0.5.
				rotate(dy / offsetY, dx / offsetX);
				repaint();
			}
		}
		// The anchor follows every event, so each rotation uses only the delta since the previous
		// event.
		pressX = e.getX();
		pressY = e.getY();
	}

	/**
	 * Ends a press as either a click or a drag, then picks the next state: STATE_DRAG_NODE when a
	 * selection is left with dragging on, otherwise idle.
	 */
	private synchronized void endDrag(MouseEvent e)
	{
		if (state == STATE_PRESSED)
		{
			Node n = nodeAt(e.getX(), e.getY());
			if (n == null)
			{
				// Clicking empty space notifies a null item only in click mode, matching the case
				// where the hand cursor is shown.
				if (!dragEnabled && hoverCursor && graph != null)
				{
					graph.notifyItem(this, null);
				}
			}
			else if (Node.getHost(n).isVisible())
			{
				// In drag mode a click selects the node through changeItem, or calls refresh when
				// it is already selected. In click mode it only notifies the item.
				if (dragEnabled)
				{
					if (n == selectedNode)
					{
						graph.refresh(this);
					}
					else
					{
						selectedNode = n;
						graph.changeItem(this, Node.getHost(n));
					}
				}
				else
				{
					graph.notifyItem(this, Node.getHost(n));
				}
			}
		}
		if (state == STATE_DRAGGING)
		{
			// After a drag in drag mode, the selection is rebuilt. With autoSelect, the visible
			// node under the view centre is picked if it lies on the front half; otherwise
			// changeItem gets null.
			if (dragEnabled && graph != null)
			{
				selectedNode = null;
				if (autoSelect)
				{
					Node center = nodeAt(centerX, centerY);
					if (center != null && Node.getHost(center).isVisible())
					{
						// only a node on the front half of the sphere is picked
						if (Node.getZ(center) > 0)
						{
							selectedNode = center;
							graph.changeItem(this, Node.getHost(center));
						}
					}
				}
				if (selectedNode == null)
				{
					graph.changeItem(this, null);
				}
			}
			// pressX and pressY hold the last dragged position, so the listener is detached when
			// the drag ended outside the canvas.
			if (listener != null && !contains(pressX, pressY))
			{
				listener.detach(this);
			}
		}
		if (dragEnabled && selectedNode != null)
		{
			state = STATE_DRAG_NODE;
		}
		else
		{
			state = STATE_IDLE;
		}
	}

	private void hoverAt(MouseEvent e)
	{
		updateHover(e.getX(), e.getY());
		pressX = e.getX();
		pressY = e.getY();
	}

	private void pressAt(MouseEvent e)
	{
		// Clearing hoveredNode makes updateHover treat the hit as a change and report it again.
		hoveredNode = null;
		updateHover(e.getX(), e.getY());
		pressX = e.getX();
		pressY = e.getY();
		if (listener == null) return;
		if (state == STATE_DRAGGING) return;
		listener.attach(this);
	}

	/**
	 * Detaching is skipped during a drag; endDrag detaches instead if the release happens outside.
	 */
	private void leave(MouseEvent e)
	{
		if (listener == null) return;
		if (state == STATE_DRAGGING) return;
		listener.detach(this);
	}

	/**
	 * Applies one item event to the nodes. EVENT_RESET is handled as EVENT_SELECTED for the same
	 * item, and unknown events are ignored.
	 */
	private final synchronized void handleItemEvent(int event, CachedItem item)
	{
		switch (event)
		{
			case ItemObserver.EVENT_RESET:
				handleItemEvent(ItemObserver.EVENT_SELECTED, item);
				break;

			case ItemObserver.EVENT_UPDATED:
				relayout(true);
				repaint();
				break;

			case ItemObserver.EVENT_ADDED:
			{
				// add nodes for items that are new in the graph
				Vector list = new Vector();
				// Only enabled items without a node get one. The array is then rebuilt from the
				// whole map, so existing nodes keep their positions.
				CachedItem[] items = graph.getItems();
				for (int i = 0; i < items.length; i++)
				{
					if (!items[i].isEnabled()) continue;
					if (!nodeMap.containsKey(items[i]))
					{
						Node n = new Node(this, items[i], null);
						nodeMap.put(items[i], n);
						list.addElement(n);
					}
				}
				if (nodeMap.size() > 0)
				{
					nodes = new Node[nodeMap.size()];
					Enumeration e = nodeMap.elements();
					for (int i = 0; e.hasMoreElements(); i++)
					{
						nodes[i] = (Node) e.nextElement();
					}
				}
				Node origin = null;
				// With a focus item that has a node, new nodes start in a 0.4-wide cube around it
				// and are laid out animated. Otherwise only the new nodes are spread with the
				// spiral.
				if (focus != null)
				{
					origin = (Node) nodeMap.get(focus);
				}
				if (origin == null)
				{
					placeOnSphere(list);
				}
				else
				{
					Enumeration e = list.elements();
					while (e.hasMoreElements())
					{
						Node n = (Node) e.nextElement();
						Node.setCoordinatesOf(n,
								Node.getX(origin) + (Math.random() - 0.5) * 0.4,
								Node.getY(origin) + (Math.random() - 0.5) * 0.4,
								Node.getZ(origin) + (Math.random() - 0.5) * 0.4);
						Node.layoutNode(n, true);
					}
				}
				layoutDirty = true;
				repaint();
				break;
			}

			case ItemObserver.EVENT_REMOVED:
			{
				// drop the node of the given item
				Node target = (Node) nodeMap.get(item);
				// An item without a node is ignored. Otherwise the node is removed from every
				// neighbour list first, so no list points at a node that is gone.
				if (target == null) break;
				for (int i = 0; i < nodes.length; i++)
				{
					Node n = nodes[i];
					if (Node.getNeighbors(n) != null)
					{
						Node.setNeighbors(n, (Node[]) TextUtil.removeElement(Node.getNeighbors(n), target));
					}
				}
				nodes = (Node[]) TextUtil.removeElement(nodes, target);
				nodeMap.remove(item);
				layoutDirty = true;
				repaint();
				break;
			}

			case ItemObserver.EVENT_SELECTED:
			{
				// move the selection to the node of the given item
				if (item == null)
				{
					if (selectedNode == null) break;
					selectedNode = null;
					state = STATE_IDLE;
					break;
				}
				if (selectedNode != null && item == Node.getHost(selectedNode)) break;
				for (int i = 0; nodes != null && i < nodes.length; i++)
				{
					Node n = nodes[i];
					if (Node.getHost(n) == item)
					{
						selectedNode = n;
						state = STATE_DRAG_NODE;
						break;
					}
				}
				break;
			}

			case ItemObserver.EVENT_CHANGED:
			{
				// refresh, remove or add the node of the given item
				boolean added = false;
				for (int i = 0; nodes != null && i < nodes.length; i++)
				{
					Node n = nodes[i];
					if (Node.getHost(n) == item)
					{
						if (item.isEnabled())
						{
							// The plain tint (0, 1) is used unless the selection is sticky and the
							// item is not visible. In that case the selection colour and opacity
							// apply.
							if (!selectionSticky || item.isVisible())
								Node.getShape(n).setTint(0, 1);
							else
								Node.getShape(n).setTint(selectionColor, selectionOpacity);
							Node.layoutNode(n, false);
						}
						else
						{
							// A node whose item became disabled leaves the neighbour lists, then
							// the array by index, then the map.
							for (int j = 0; j < nodes.length; j++)
							{
								Node m = nodes[j];
								if (Node.getNeighbors(m) != null)
								{
									Node.setNeighbors(m, (Node[]) TextUtil.removeElement(Node.getNeighbors(m), n));
								}
							}
							nodes = (Node[]) TextUtil.removeAt(nodes, i);
							nodeMap.remove(item);
							layoutDirty = true;
						}
						added = true;
						break;
					}
				}
				// An enabled item with no node gets one near (0,0,1), jittered by at most 0.1 in x
				// and y.
				if (!added && item.isEnabled())
				{
					Node n = new Node(this, item, null);
					Node.setCoordinatesOf(n, (Math.random() - 0.5) * 0.2, (Math.random() - 0.5) * 0.2, 1);
					if (nodes != null)
					{
						nodes = (Node[]) TextUtil.appendElement(nodes, n);
					}
					else
					{
						nodes = new Node[1];
						nodes[0] = n;
					}
					nodeMap.put(item, n);
					Node.layoutNode(n, true);
					layoutDirty = true;
				}
				repaint();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Runs on the layout thread until running is cleared or the thread is interrupted. Each pass
	 * holds the canvas lock for one tick, then sleeps 50 ms outside it so event handlers and paint
	 * can get in.
	 */
	private void layoutLoop()
	{
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		while (running)
		{
			synchronized (this)
			{
				tick++;
				// Centering is measured before this tick's repulsion step moves the selected node.
				boolean centeredX = selectedNode != null && Math.abs(Node.getX(selectedNode)) < 0.002;
				boolean centered = centeredX && Math.abs(Node.getY(selectedNode)) < 0.002;
				if (nodes != null && layoutDirty)
				{
					Vector3[] forces = new Vector3[nodes.length];
					for (int i = 0; i < forces.length; i++)
					{
						forces[i] = new Vector3();
					}
					// Each pair's repulsion is computed once and applied equal and opposite to
					// both nodes.
					for (int i = 0; i < nodes.length - 1; i++)
					{
						for (int j = i + 1; j < nodes.length; j++)
						{
							Vector3 v = Node.repulsionOf(nodes[i], nodes[j]);
							forces[i].add(v);
							forces[j].subtract(v);
						}
					}
					layoutDirty = false;
					// The step gain falls as nodes increase: 30 nodes gives 0.1 + 3/30 = 0.2.
					double mag = 0.1 + (double) 3 / nodes.length;
					for (int i = 0; i < nodes.length; i++)
					{
						Node n = nodes[i];
						Vector3 pos = Node.positionOf(n);
						// Each node moves along the force's component off its position vector,
						// turning by at most 0.2. Any move above 0.001 keeps layoutDirty set, so
						// the step repeats until every node settles.
						Vector3 rotAxis = forces[i].rejectFrom(pos);
						double angle = rotAxis.length() * mag;
						if (angle > 0.2) angle = 0.2;
						if (angle > 0.001) layoutDirty = true;
						// pos*cos(angle) plus a sideways part of length sin(angle) keeps unit
						// length when that part is perpendicular to pos.
						pos.scale(Math.cos(angle));
						rotAxis.setLength(Math.sin(angle));
						pos.add(rotAxis);
						Node.setPositionOf(n, pos);
					}
					// neighbour lists are rebuilt every fourth tick while moving, and once the layout has settled
					if (tick % 4 == 0 || !layoutDirty)
					{
						// Builds a symmetric matrix of pairwise angles and finds the smallest one.
						// Node j becomes a neighbour of i when their angle is under 1.414 times
						// that minimum; a smallest angle of 0.3 gives a threshold of about 0.424.
						double[][] angles = new double[nodes.length][nodes.length];
						double minAngle = 0;
						for (int i = 0; i < nodes.length - 1; i++)
						{
							for (int j = i + 1; j < nodes.length; j++)
							{
								double d = Node.angleOf(nodes[i], nodes[j]);
								angles[i][j] = d;
								angles[j][i] = d;
								if (minAngle != 0)
								{
									if (d < minAngle) minAngle = d;
								}
								else
								{
									minAngle = d;
								}
							}
						}
						minAngle *= 1.414;
						for (int i = 0; i < nodes.length; i++)
						{
							Vector close = new Vector();
							for (int j = 0; j < nodes.length; j++)
							{
								if (angles[i][j] < minAngle) close.addElement(nodes[j]);
							}
							Node.setNeighbors(nodes[i], new Node[close.size()]);
							close.copyInto(Node.getNeighbors(nodes[i]));
						}
					}
				}
				switch (state)
				{
					case STATE_IDLE:
						// The idle spin turns in a direction that circles with tick, completing
						// one turn every 200*pi, about 628, ticks.
						if (spinSpeed > 0)
						{
							rotate(spinSpeed * Math.sin((double) tick / 100),
									spinSpeed * Math.cos((double) tick / 100));
						}
						else
						{
							relayout(false);
						}
						break;
					case STATE_DRAG_NODE:
						// Each tick turns the sphere by half the selected node's offset from the
						// front, so its x and y roughly halve. Once under 0.001, or centred within
						// 0.002, it enters STATE_FLING and the listener is told.
						double dy = -Node.getY(selectedNode) / 2;
						double dx = -Node.getX(selectedNode) / 2;
						if (Math.abs(dy) > 0.001 || Math.abs(dx) > 0.001) rotate(dy, dx);
						else centered = true;
						if (centered)
						{
							state = STATE_FLING;
							releaseTick = tick;
							if (listener != null) listener.deselect(this, Node.getHost(selectedNode));
						}
						break;
					case STATE_FLING:
						// The full correction each tick keeps the node pinned at the front. With
						// spin and a releaseDelay, the selection is dropped after
						// releaseDelay*SETTLE_TICKS ticks; releaseDelay 2 means more than 40
						// ticks.
						dy = -Node.getY(selectedNode);
						dx = -Node.getX(selectedNode);
						if (Math.abs(dy) > 0.001 || Math.abs(dx) > 0.001) rotate(dy, dx);
						if (spinSpeed > 0 && releaseDelay > 0)
						{
							if ((double) (tick - releaseTick) / SETTLE_TICKS > releaseDelay)
							{
								state = STATE_IDLE;
								selectedNode = null;
								graph.select(null);
							}
						}
						break;
				}
				repaint();
			}
			try { Thread.sleep(50); }
			catch (InterruptedException e) { break; }
		}
	}

	// ---- Relays for ControllerListener and Node ----

	static void dispatchBeginDrag(GraphCanvas canvas, MouseEvent e) { canvas.beginDrag(e); }
	/**
	 * Each relay only forwards to the private method, so the target method's synchronization is
	 * what applies.
	 */
	static void dispatchEndDrag(GraphCanvas canvas, MouseEvent e) { canvas.endDrag(e); }
	static void dispatchPressAt(GraphCanvas canvas, MouseEvent e) { canvas.pressAt(e); }
	static void dispatchLeave(GraphCanvas canvas, MouseEvent e) { canvas.leave(e); }
	static void dispatchHoverAt(GraphCanvas canvas, MouseEvent e) { canvas.hoverAt(e); }
	static void dispatchDrag(GraphCanvas canvas, MouseEvent e) { canvas.continueDrag(e); }
	static void dispatchItemEvent(GraphCanvas canvas, int event, CachedItem item) { canvas.handleItemEvent(event, item); }
	static void runLayoutLoop(GraphCanvas canvas) { canvas.layoutLoop(); }

	/**
	 * These getters read fields without taking the canvas lock.
	 */
	static double getShadeTolerance(GraphCanvas canvas) { return canvas.shadeTolerance; }
	static boolean isSelectionSticky(GraphCanvas canvas) { return canvas.selectionSticky; }
	static int getSelectionColor(GraphCanvas canvas) { return canvas.selectionColor; }
	static double getSelectionOpacity(GraphCanvas canvas) { return canvas.selectionOpacity; }
	static Font[] getFonts(GraphCanvas canvas) { return canvas.fonts; }
	static double getSplitRatio(GraphCanvas canvas) { return canvas.splitRatio; }
	static int getWidth(GraphCanvas canvas) { return canvas.width; }
	static double getHighlightScale(GraphCanvas canvas) { return canvas.highlightScale; }
	static int getMaxImageWidth(GraphCanvas canvas) { return canvas.maxImageWidth; }
	/**
	 * Sets the largest image size that relayout uses for scale and the graph height.
	 */
	static void setMaxImageWidth(GraphCanvas canvas, int v) { canvas.maxImageWidth = v; }
	static int getMaxImageHeight(GraphCanvas canvas) { return canvas.maxImageHeight; }
	static void setMaxImageHeight(GraphCanvas canvas, int v) { canvas.maxImageHeight = v; }
	static double getViewDistance(GraphCanvas canvas) { return canvas.viewDistance; }
	static boolean isHoverZoom(GraphCanvas canvas) { return canvas.hoverZoom; }
	static Node getHoveredNode(GraphCanvas canvas) { return canvas.hoveredNode; }
	static double getHoverZoomStep(GraphCanvas canvas) { return canvas.hoverZoomStep; }
	static double getScale(GraphCanvas canvas) { return canvas.scale; }
	static double getZoomFactor(GraphCanvas canvas) { return canvas.zoomFactor; }
	static double getOffsetX(GraphCanvas canvas) { return canvas.offsetX; }
	static double getOffsetY(GraphCanvas canvas) { return canvas.offsetY; }
	static int getCenterX(GraphCanvas canvas) { return canvas.centerX; }
	static int getCenterY(GraphCanvas canvas) { return canvas.centerY; }
	static double getFrontShade(GraphCanvas canvas) { return canvas.frontShade; }
	static double getBackShade(GraphCanvas canvas) { return canvas.backShade; }
	static boolean isFlatten(GraphCanvas canvas) { return canvas.flatten; }
	static int getBackgroundRgb(GraphCanvas canvas) { return canvas.backgroundRgb; }
	static boolean isEdgesVisible(GraphCanvas canvas) { return canvas.edgesVisible; }
	static int getLineColor(GraphCanvas canvas) { return canvas.lineColor; }
	static double getSpinSpeed(GraphCanvas canvas) { return canvas.spinSpeed; }
	static int getTick(GraphCanvas canvas) { return canvas.tick; }
	static boolean isShowLabels(GraphCanvas canvas) { return canvas.showLabels; }
	static boolean isShowSelection(GraphCanvas canvas) { return canvas.showSelection; }
	static int getTextColor(GraphCanvas canvas) { return canvas.textColor; }

	// ---- Public setters ----
	// These only take effect while the canvas is not running.

	public final void setSpinSpeed(double v) { if (!running) spinSpeed = v; }
	public final void setDragRotates(boolean v) { if (!running) dragRotates = v; }
	public final void setDragEnabled(boolean v) { if (!running) dragEnabled = v; }
	public final void setAutoSelect(boolean v) { if (!running) autoSelect = v; }
	public final void setReleaseDelay(double v) { if (!running) releaseDelay = v; }
	public final void setHoverCursor(boolean v) { if (!running) hoverCursor = v; }
	public final void setSplitRatio(double v) { if (!running) splitRatio = v; }
	public final void setZoomFactor(double v) { if (!running) zoomFactor = v; }
	public final void setTopPad(int v) { if (!running) topPad = v; }
	public final void setBottomPad(int v) { if (!running) bottomPad = v; }
	public final void setSidePad(int v) { if (!running) sidePad = v; }
	public final void setViewDistance(double v) { if (!running) viewDistance = v; }
	public final void setFlatten(boolean v) { if (!running) flatten = v; }
	public final void setBackShade(double v) { if (!running) backShade = v; }
	public final void setFrontShade(double v) { if (!running) frontShade = v; }
	public final void setShadeTolerance(double v) { if (!running) shadeTolerance = v; }
	public final void setEdgesVisible(boolean v) { if (!running) edgesVisible = v; }
	public final void setLineColor(int v) { if (!running) lineColor = v; }
	public final void setShowLabels(boolean v) { if (!running) showLabels = v; }
	public final void setShowSelection(boolean v) { if (!running) showSelection = v; }
	public final void setFontFamily(String v) { if (!running) fontFamily = v; }
	public final void setFontStyle(int v) { if (!running) fontStyle = v; }
	public final void setFontSize(int v) { if (!running) fontSize = v; }
	public final void setTextColor(int v) { if (!running) textColor = v; }
	public final void setHighlightScale(double v) { if (!running) highlightScale = v; }
	public final void setHoverZoom(boolean v) { if (!running) hoverZoom = v; }
	public final void setHoverZoomStep(double v) { if (!running) hoverZoomStep = v; }
	public final void setSelectionSticky(boolean v) { if (!running) selectionSticky = v; }
	public final void setSelectionColor(int v) { if (!running) selectionColor = v; }
	public final void setSelectionOpacity(double v) { if (!running) selectionOpacity = v; }
	/**
	 * Unlike the setters above, this one applies at any time; focus is read only when EVENT_ADDED
	 * places new nodes.
	 */
	public void setFocus(CachedItem item) { this.focus = item; }

	// ---- State and configuration (defaults) ----

	private int width;
	private int height;
	/**
	 * Created in start and drawn into by paint.
	 */
	private Image offscreen;

	private Localizer graph;
	private Node[] nodes;
	/**
	 * Maps each item to its node; it holds exactly the nodes in the array.
	 */
	private Hashtable nodeMap = new Hashtable();
	private int maxImageWidth;
	private int maxImageHeight;
	/**
	 * One object serves as mouse listener, graph observer and layout thread body.
	 */
	private ControllerListener inputHandler = new ControllerListener(this, null);
	private ViewListener listener;
	private boolean running = false;
	private Thread layoutThread = null;

	private Node selectedNode = null;
	private Node hoveredNode = null;
	private CachedItem focus = null;
	/**
	 * Length of the zoom-in, delay before hovers are reported, and the unit of releaseDelay.
	 */
	private static final int SETTLE_TICKS = 20;

	private static final int STATE_IDLE = 1;
	private static final int STATE_PRESSED = 2;
	private static final int STATE_DRAGGING = 3;
	private static final int STATE_DRAG_NODE = 4;
	private static final int STATE_FLING = 5;

	/**
	 * Written by both the mouse handlers and the layout thread.
	 */
	private int state = STATE_IDLE;
	/**
	 * Counts layout passes; it drives the spin direction, the neighbour rebuild cadence and the
	 * zoom-in.
	 */
	private int tick = 0;
	private int releaseTick = 0;
	private int centerX, centerY;

	private boolean layoutDirty = false;
	/**
	 * Besides placing the graph, offsetX and offsetY convert drag pixels into rotation angles.
	 */
	private double offsetX, offsetY, scale;
	/**
	 * -1 until the first mouse event; relayout tests pressX for that.
	 */
	private int pressX = -1, pressY = -1;

	/**
	 * Radians per tick for the idle spin; 0 or less turns it off.
	 */
	private double spinSpeed = 0.01;
	private boolean dragRotates = true;
	private boolean dragEnabled = true;
	private boolean autoSelect = true;
	/**
	 * Counted in units of SETTLE_TICKS; 0 keeps a centred selection with no time limit.
	 */
	private double releaseDelay = 0;
	private boolean hoverCursor = true;

	private int backgroundRgb = 0;

	private int topPad = 0;
	private int bottomPad = 0;
	private int sidePad = 0;

	private Font[] fonts = new Font[5];

	private double splitRatio = 0.3;
	private double zoomFactor = 0.6;
	private double viewDistance = -5.0;
	private boolean flatten = false;
	private double backShade = 0.1;
	private double frontShade = 1.0;
	private double shadeTolerance = 0.05;
	private boolean edgesVisible = true;
	private static String xorDecode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			switch (i % 5) {
			case 0: c[i] ^= 'l'; break;
			case 1: c[i] ^= 'S'; break;
			case 2: c[i] ^= '4'; break;
			case 3: c[i] ^= 'U'; break;
			default: c[i] ^= 'b'; break;
			}
		}
		return new String(c);
	}

	private int lineColor = 0xFFFFFF;
	private boolean showLabels = true;
	private boolean showSelection = false;
	private String fontFamily = xorDecode("");
	private int fontStyle = Font.PLAIN;
	private int fontSize = 12;
	private int textColor = 0xFFFFFF;
	private double highlightScale = 1.2;
	private boolean hoverZoom = false;
	private double hoverZoomStep = 0.12;
	private boolean selectionSticky = true;
	/**
	 * Tint used when a sticky selection's item is not visible.
	 */
	private int selectionColor = 0xFF0000;
	private double selectionOpacity = 0.4;

}
