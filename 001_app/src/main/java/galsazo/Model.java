package galsazo;

import java.awt.Graphics;
import java.awt.Point;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * Scroller of the dated issue folders: a press above or below the middle
 * keeps stepping the list one row until it reaches that end
 */
class Model extends JPanel
{
	JList list = new JList();
	JViewport viewport = new JViewport();
	/**
	 * A daemon timer, so a pending repeat never keeps the JVM running.
	 */
	Timer timer = new Timer(true);
	TimerTask repeatTask = null;
	private final EutelPanel owner;

	Model(EutelPanel owner) {
		this.owner = owner;
		// No layout manager, so the viewport keeps whatever bounds it is given.
		setLayout(null);
		list.setCellRenderer(new DateCellRenderer(owner));
		// The fixed row height is also the step size: each step moves the view 14 pixels.
		list.setFixedCellHeight(14);
		list.addListSelectionListener(new ProxySelectionListener(this));
		viewport.setView(list);
		add(viewport);
		addMouseListener(new PressRepeatListener(this));
		addComponentListener(new ShownAdapter(this));
	}

	boolean canScrollUp() {
		return viewport.getViewPosition().y > 0;
	}

	boolean canScrollDown() {
		return viewport.getViewPosition().y + viewport.getExtentSize().height < viewport.getViewSize().height;
	}

	// One row toward the first folder; false at the start
	boolean stepForward() {
		if (!canScrollUp()) return false;
		Point p = viewport.getViewPosition();
		// Clamped at 0, so a short last step lands on the top; from y 10 it goes to 0, not -4.
		p.y = Math.max(0, p.y - list.getFixedCellHeight());
		viewport.setViewPosition(p);
		return true;
	}

	// One row toward the last folder; false at the end
	boolean stepBack() {
		if (!canScrollDown()) return false;
		Point p = viewport.getViewPosition();
		// Clamped to the last position that still fills the viewport: with 280 pixels of rows and
		// a 98-pixel extent, 182.
		p.y = Math.min(viewport.getViewSize().height - viewport.getExtentSize().height, p.y + list.getFixedCellHeight());
		viewport.setViewPosition(p);
		return true;
	}

	public void paint(Graphics g) {
		g.setColor(getParent().getBackground());
		g.fillRect(0, 0, getBounds().width, getBounds().height);
		// Drawn after the background fill and before the children, so the list is painted over it.
		g.drawImage(this.owner.scrollerImage.getImage(), 0, 0, this);
		paintChildren(g);
	}

	static EutelPanel getOwner(Model model) {
		return model.owner;
	}
}
