/*
 * Background job that fills a Localizer cache from index files in local folders derived from a
 * base URL, and reports progress to a DownloadListener. start records a mode and target and runs
 * the job on a new thread. run may load the base folder, lists and sorts matching subdirectories
 * once, then loads from each of them or from the target. The thread field also serves as a stop
 * flag checked between folders.
 */
package galsazo;

import app.core.CachedItem;
import app.core.Localizer;
import app.core.TextUtil;
import app.sort.QuickSorter;

import java.io.File;
import java.net.URL;

/*
 * Un task che scrive nella cache di una pagina web
 */
public class DownloadTask implements Runnable {

    public static final int STATE_IDLE     = 0;
    public static final int STATE_QUEUED   = 1;
    public static final int STATE_LOADING  = 2;
    public static final int STATE_DONE     = 3;
    public static final int STATE_FAILED   = 4;

    /**
     * Every mode lists the subdirectories; MODE_BASE and MODE_ALL first load the base folder,
     * MODE_ALL then loads each listed folder, and MODE_TARGET loads from target last.
     */
    public static final int MODE_NONE      = 0;
    public static final int MODE_LIST      = 1;
    public static final int MODE_BASE      = 2;
    public static final int MODE_TARGET    = 3;
    public static final int MODE_ALL       = 4;

    private Localizer cache = new Localizer();

    // risorsa da leggere
    private CachedItem page = null;
    private String name = null;    
    private DownloadListener listener;

    // stato
    private volatile int state;
    /**
     * Volatile so that a null written by start on another thread is seen by the running loop.
     */
    private volatile Thread thread = null;

    public CachedItem getPage() { return page; }
    public String getName() { return name; }
    public Localizer getCache() { return cache; }
    public int getState() { return state; }
    
    private void setState(int state) {        
        // A repeated LOADING is still reported, so each successful load can refresh the listener's
        // item count.
        if (this.state != state || this.state == STATE_LOADING)
        {
            this.state = state;
            if (listener != null) listener.onStateChanged(this);
        }
    }
    
    public DownloadTask(URL baseUrl, CachedItem res, String name, DownloadListener listener) {
        this.state = STATE_IDLE;
        this.baseUrl = baseUrl;
        this.page = res;
        this.name = name;
        this.listener = listener;
    }

    public void start(int mode, File target) {
        // Waits in 200 ms steps for a previous run to finish; clearing thread asks it to stop
        // before its next folder.
        while (this.state == STATE_QUEUED || this.state == STATE_LOADING) {
            thread = null; // termina al prossimo stato
            try { Thread.sleep(200); } catch (InterruptedException e) {}
        }
        this.mode = mode;
        this.target = target;
        setState(STATE_QUEUED);
        thread = new Thread(this, toString());
        thread.start();
    }

    // modo
    private int mode = MODE_NONE;
    public int getMode() { return mode; }
    // i file da installare
    private File[] files = null;
    public File[] getFiles() { return files; }
    // target dopo il merge
    private File target = null;
    public File getTarget() { return target; }

    // installo i file rilevanti
    private boolean installFrom(File dir) {
        try {
            // The index file sits directly in dir as name plus suffix; a folder without it counts
            // as success.
            File index = new File(dir, name+ThemeLoader.suffix);
            if (index.exists()) {
                boolean ok = loadFromUrl(index.toURL());
                CachedItem[] items = cache.getItems();
                for (int z = 0; z < items.length; z++) {
                    // Only items still lacking the decoded key get this folder's path, so items
                    // from an earlier folder keep theirs.
                    if (items[z].lookup(decode("")) == null)
                        items[z].store(decode(""), new File(dir, name).getPath());
                }
                return ok;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            setState(STATE_FAILED);
            thread = null;
            return false;
        }
    }

    // carico il contenuto della URL
    private boolean loadFromUrl(URL url) {
        try {
            // A false result is turned into an exception so both failures print, mark FAILED and
            // clear thread.
            boolean ok = cache.loadDefaultFrom(url);
            if (!ok) throw new Exception(decode("")+url);
            setState(STATE_LOADING);
            return true;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            setState(STATE_FAILED);
            thread = null;
            return false;
        }
    }

    // base URL
    private URL baseUrl = null;

    @Override
    public void run() {
        cache.reload();

        // Only the path part of the resolved URL becomes a local File; protocol and host are
        // dropped.
        URL homePage = TextUtil.resolveUrl(baseUrl, ThemeLoader.indexPath+"");
        String homePath = homePage.getPath();
        File baseDir = new File(homePath);

        URL listPage = TextUtil.resolveUrl(baseUrl, ThemeLoader.listPath+"");
        String listPath = listPage.getPath();
        File listDir = new File(listPath);

        // installo dalla cartella base
        if (mode == MODE_BASE || mode == MODE_ALL) {
            if (!installFrom(baseDir)) return;
        }

        // leggo le cartelle rilevanti e le ordino per nome
        if (files == null) {
            // Listed only on the first run and reused afterwards; listFiles yields null when
            // listDir is not a readable directory, which skips sorting and loading.
            files = listDir.listFiles(new DirectoryFilter(this));
            // imposto l'ordine corretto
            if (files != null)
                QuickSorter.getInstance().sort(files, 0, files.length-1, new FileNameComparator());
        }

        // le installo una alla volta, finché il task non viene fermato
        if (mode == MODE_ALL) {
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (thread == null) break;
                    if (!installFrom(files[i])) return;
                }
            }
        }
        // infine installo dal percorso di destinazione, se presente
        if (mode == MODE_TARGET) {
            // A null target still ends in DONE.
            if (target != null) {
                if (!installFrom(target)) return;
                setState(STATE_DONE);
            } else
                setState(STATE_DONE);
        } else
            setState(STATE_DONE);

        // Error paths clear thread inside installFrom or loadFromUrl instead.
        thread = null;
    }

    // accesso al nome per DirectoryFilter
    static String nameOf(DownloadTask task) {
        return task.name;
    }

    //
    // Encoded constants
    //
    private static String decode(String s)
    {
        // Same XOR scheme as the other classes but with its own five keys.
        char[] cs = s.toCharArray(); int z = 0;
        for (int n = cs.length; z < n; z++)
        {
            char key;
            switch (z % 5)
            {
                case 0: key = '\001'; break;
                case 1: key = 'y'; break;
                case 2: key = '\011'; break;
                case 3: key = '\015'; break;
                default: key = '\071'; break;
            }
            cs[z] = (char) (cs[z] ^ key);
        }
        return new String(cs);
    }
}
