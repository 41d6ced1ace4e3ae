package galsazo;

/**
 * Ascoltatore che reagisce agli eventi di download
 */
public interface DownloadListener
{
    void onStateChanged(DownloadTask task);
}
