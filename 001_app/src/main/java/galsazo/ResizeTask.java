package galsazo;

import java.awt.Dimension;
import java.util.TimerTask;

/**
 * Resize task
 */
class ResizeTask extends TimerTask
{
    ResizeTask(EutelPanel panel) { this.panel = panel; }

    final private EutelPanel panel;

    public void run()
    {
        Dimension res = panel.htmlPane.getSize();
        panel.htmlPane.setSize(res.width-1, res.height);
        panel.htmlPane.setSize(res);
    }
}
