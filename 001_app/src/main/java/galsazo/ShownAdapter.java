/*
 * When the panel is shown, sizes its viewport to the full width, 11 pixels down and 21 shorter,
 * then scrolls to the top and repaints.
 */
package galsazo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownAdapter extends ComponentAdapter {
	private final Model panel;
  
	ShownAdapter(Model panel) {this.panel = panel;}
  
	public void componentShown(ComponentEvent e) {
		Dimension size = panel.getSize();
		// For the 60x119 panel, the viewport is 60x98 and spans y 11 to 109.
		panel.viewport.setBounds(0, 11, size.width, size.height - 21);
		panel.viewport.setViewPosition(new Point(0, 0));
		panel.viewport.setViewSize(panel.viewport.getSize());
		panel.repaint();
	}
}
