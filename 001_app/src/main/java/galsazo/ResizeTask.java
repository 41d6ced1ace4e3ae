/*
 * Timer job that shrinks the HTML pane by one pixel and restores it on the Swing event thread,
 * making the pane lay out its content again.
 */
package galsazo;

import java.awt.Dimension;
import java.util.TimerTask;
import javax.swing.SwingUtilities;

/**
 * Resize task
 */
class ResizeTask extends TimerTask
{
    ResizeTask(EutelPanel panel) { this.panel = panel; }

    final private EutelPanel panel;

    public void run()
    {
        // Swing components are resized on the event thread
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Dimension res = panel.htmlPane.getSize();
                // Setting the unchanged size alone would not count as a resize; the brief shrink
                // forces one.
                panel.htmlPane.setSize(res.width-1, res.height);
                panel.htmlPane.setSize(res);
            }
        });
    }
}
