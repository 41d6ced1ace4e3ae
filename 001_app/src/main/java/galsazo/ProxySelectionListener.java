/*
 * Passes every list selection event to onBookSelected on whatever Model.getOwner returns for the
 * wrapped model, without filtering.
 */
package galsazo;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ProxySelectionListener implements ListSelectionListener
{
    ProxySelectionListener(Model model) { this.model = model; }

    final private Model model;

    public void valueChanged(ListSelectionEvent e)
    {
        Model.getOwner(model).onBookSelected(e);
    }
}
