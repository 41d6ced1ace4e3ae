/*
 * Starts a repeating task on the panel's timer when the mouse is pressed, 500 ms after the press
 * and then every 70 ms. A press with y below 50 uses ConnectionCheckTask only if the panel can
 * scroll up; any other press uses ConnectionWatchTask only if it can scroll down. The task is kept
 * in repeatTask.
 */
package galsazo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressRepeatListener extends MouseAdapter {
	private final Model panel;
	PressRepeatListener(Model panel) {this.panel = panel;}
	public void mousePressed(MouseEvent e) {
		boolean skip = EutelPanel.flag;
		int y = e.getPoint().y;
		if (!skip) {
			// Presses near the top repeat one way, the rest the other way
			if (y < 50) {

				if (!skip) {
					if (!panel.canScrollUp()) {
						return;
					}
					panel.repeatTask = new ConnectionCheckTask(this);
				}
				panel.timer.schedule(panel.repeatTask, 500L, 70L);

				if (!skip) {
					return;
				}
			}

			if (skip) {
				panel.timer.schedule(panel.repeatTask, 500L, 70L);
				return;
			}
			// y is reused here as a 1 or 0 flag telling whether the panel can scroll down.
			y = panel.canScrollDown() ? 1 : 0;
		}

		if (y == 0)
			return;

		panel.repeatTask = new ConnectionWatchTask(this);
		panel.timer.schedule(panel.repeatTask, 500L, 70L);
	}

	static Model getPanel(PressRepeatListener listener) {
		return listener.panel;
	}
}
