/*
 * Hands each list selection event unchanged to the panel's onListSelectionChanged, so the panel
 * need not implement ListSelectionListener itself.
 */
package galsazo;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwarder for the selection list
 */
class SelectionForwarder implements ListSelectionListener
{
    SelectionForwarder(EutelPanel panel) { this.panel = panel; }

    final private EutelPanel panel;

    public void valueChanged(ListSelectionEvent e)
    {
        panel.onListSelectionChanged(e);
    }
}
