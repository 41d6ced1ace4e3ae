/*
 * Accepts only subdirectories whose name is eight characters long, starts with a decoded prefix,
 * and contain the task's name, a slash and ThemeLoader.suffix. DownloadTask uses it to pick the
 * folders it loads from.
 */
package galsazo;

import java.io.File;
import java.io.FileFilter;

//
// Directory selection filter
//
class DirectoryFilter implements FileFilter
{
    DirectoryFilter(DownloadTask task) { this.task = task; }

    private final DownloadTask task;

    public boolean accept(File file)
    {
        String name = file.getName();
        if (!file.isDirectory()) return false;
        if (name.length() != 8) return false;
        if (!name.startsWith(decode(""))) return false;
        // The task name and suffix are read at each call, so a later change to ThemeLoader.suffix
        // changes which folders pass.
        return new File(file, DownloadTask.nameOf(task)+"/"+ThemeLoader.suffix).exists();
    }

    //
    // Encoded constants
    //
    private static String decode(String s)
    {
        // Each character is XORed with one of five keys chosen by index modulo 5, so index 7 uses
        // the key of case 2; applying the same XOR again restores the input.
        char[] cs = s.toCharArray(); int z = 0;
        for (int n = cs.length; z < n; z++)
        {
            char key;
            switch (z % 5)
            {
                case 0: key = '\135'; break;
                case 1: key = '\123'; break;
                case 2: key = '\040'; break;
                case 3: key = '\100'; break;
                default: key = '\070'; break;
            }
            cs[z] = (char) (cs[z] ^ key);
        }
        return new String(cs);
    }
}
