package galsazo;

import app.core.CachedItem;
import app.core.ItemFilter;
import app.core.ItemRenderer;
import app.core.Localizer;
import app.core.TextUtil;
import app.core.ViewListener;

import java.awt.Component;

/**
 * Gestisce gli eventi dei componenti di EutelPanel e lo stato dei download.
 */
class PanelEventHandler implements ItemRenderer, ItemFilter, ViewListener, DownloadListener
{
    // selezione dei bottoni
    public void renderItem(Component context, CachedItem item)
    {
        if (context == panel.topButton && item != null)
        {
            EutelPanel.setLanguage(panel, item.getName());
            panel.selection = null;
            panel.bottomButton.setVisible(false);
            panel.scrollPanel.setVisible(false);
            panel.listModel.setController(null);
            panel.titleLabel.setText("");
            panel.subtitleLabel.setText("");
            panel.cache.clear();
            panel.bookView.getGraph().setLocale(item.getName());
            panel.topButton.getModel().setLocale(item.getName());
            panel.bottomButton.getModel().setLocale(item.getName());

            // aggiorno enabled delle voci
            CachedItem[] items = panel.bookView.getGraph().getItems();
            for (int i = 0; i < items.length; i++)
                items[i].setEnabled(items[i].getTitle() != null);

            // apro la pagina della selezione
            panel.navigate(TextUtil.resolveUrl(panel.resourceUrl, decode("")+item.getName()+decode("")));

            EutelPanel.refreshFrom(panel);
        }
        if (context == panel.bottomButton && item != null)
        {
            panel.updateState();
            if (panel.state == DownloadTask.MODE_TARGET ||
                panel.selection == null) return;
            // faccio partire il job successivo
            panel.selection.start(panel.state, null);
        }
    }

    public void detach(Component context) { }

    public void attach(Component context) { }

    public void select(Component context, CachedItem item) { }

    // Tutte le voci sono selezionabili
    public boolean isSelectable(CachedItem item)
    {
        return true;
    }

    //
    // Selezione del bottone in libreria
    //
    public void renderSelected(Component context, CachedItem item)
    {
        if (item == null || !item.isVisible())
        {
            return;
        }
        // la pagina già selezionata non viene rielaborata
        if (panel.selection == null || item != panel.selection.getPage())
        {
            CachedItem[] items;
            // true se il task è stato appena creato
            boolean created = false;
            // chiave speciale: ricarico il modello della libreria
            String key = item.getKey();
            if (key.equals(decode("")))
            {
                // modello della libreria
                Localizer model = panel.bookView.getGraph();
                // le voci della libreria
                items = model.getItems();
                // disattivo gli altri item
                for (int w = panel.count; w < items.length; w++)
                {
                    if (items[w] != item) items[w].unregister();
                }
                // riferimento al nuovo contenuto
                panel.bookView.setFocus(item);
                // carico la pagina dell'item
                model.loadDefaultFrom(TextUtil.resolveUrl(panel.baseUrl, item.getTitle()));
                items = model.getItems();
                // abilito le voci che hanno un titolo
                for (int w = 0; w < items.length; w++)
                {
                    items[w].setEnabled(items[w].getTitle() != null);
                }
                item.setEnabled(false);
                return; // e basta
            }
            // recupero la risorsa da cache
            DownloadTask task = (DownloadTask) panel.cache.get(item);
            // se è la prima volta creo il task e lo memorizzo
            if (task == null)
            {
                task = new DownloadTask(panel.baseUrl, item, item.getTitle(), EutelPanel.getHandler(panel));
                panel.cache.put(item, task);
                created = true;
            }
            // nuovo sottotitolo
            panel.subtitleLabel.setText(item.getName());
            // e lista
            panel.listModel.setController(task.getCache());
            // memo la selezione corrente
            panel.selection = task;
            // and go
            if (created || task.getMode() == DownloadTask.MODE_TARGET)
            {
                task.start(DownloadTask.MODE_BASE, null);
                // memo lo stato
                panel.state = task.getMode();
                // imposto il testo del bottone
                panel.selectStep();
                // visualizzo il bottone
                panel.bottomButton.setVisible(true);
            }
            else
            {
                // aggiorno il titolo con lo stato del task
                onStateChanged(task);
                // memo lo stato
                panel.state = task.getMode();
                // imposto il testo del bottone
                panel.selectStep();
                // visualizzo il bottone
                panel.bottomButton.setVisible(true);
            }
        }
    }

    //
    // Elaboro la selezione e la azzero
    //
    public void deselect(Component context, CachedItem item)
    {
        if (context == panel.bookView)
        {
            renderSelected(context, item);
            panel.bookView.getGraph().select(null);
        }
    }

    //
    // Comparatore per l'ordinamento alfabetico
    //
    public boolean precedes(CachedItem first, CachedItem second)
    {
        if (first == null) return true;
        int value = first.lookup(decode("")).compareTo(second.lookup(decode("")));
        return value > 0;
    }

    //
    // Gestione degli stati di downloadTask
    //
    public void onStateChanged(DownloadTask task)
    {
        if (task != panel.selection) return;
        Localizer res = panel.topButton.getModel();
        int state = task.getState();
        switch(state)
        {
            case DownloadTask.STATE_QUEUED:
                panel.titleLabel.setText(res.lookup(decode("")));
                break;
            case DownloadTask.STATE_DONE:
            case DownloadTask.STATE_LOADING:
                int count = panel.listModel.getSize();
                if (count > 0)
                {
                    String text = new Integer(count).toString();
                    panel.titleLabel.setText(text+" "+res.lookup(decode("")));
                }
                else panel.titleLabel.setText(res.lookup(decode("")));
                break;
            case DownloadTask.STATE_FAILED:
                panel.listModel.setController(null);
                panel.titleLabel.setText(res.lookup(decode("")));
                break;
        }
    }

    private PanelEventHandler(EutelPanel panel) { this.panel = panel; }

    // costruttore accessibile da EutelPanel
    PanelEventHandler(EutelPanel panel, Marker marker) { this(panel); }

    private final EutelPanel panel;

    //
    // Encoded constants
    //
    private static String decode(String s)
    {
        char[] cs = s.toCharArray(); int z = 0;
        for (int n = cs.length; z < n; z++)
        {
            char key;
            switch (z % 5)
            {
                case 0: key = '1'; break;
                case 1: key = '\021'; break;
                case 2: key = 'y'; break;
                case 3: key = '8'; break;
                default: key = '1'; break;
            }
            cs[z] = (char) (cs[z] ^ key);
        }
        return new String(cs);
    }
}
