/*
 * Forwards hyperlink clicks from an HTML view to the panel's navigate; only ACTIVATED events pass,
 * so mouse enter and exit events are ignored.
 */
package galsazo;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Handle HTML hyperlink click events
 */
class HyperlinkHandler implements HyperlinkListener
{
    HyperlinkHandler(EutelPanel panel) { this.panel = panel; }

    final private EutelPanel panel;

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            panel.navigate(e.getURL());
    }
}
