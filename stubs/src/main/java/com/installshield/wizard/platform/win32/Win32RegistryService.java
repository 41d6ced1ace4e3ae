/* Stand-in for the installer wizard host: there is no Windows registry here, so the
   keys and values live in a properties file, one value a line under "hive\key\valueName"
   (in the file each backslash is written twice). */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

public class Win32RegistryService {

    private final File file;
    private final Properties entries = new Properties();

    public Win32RegistryService(File file) throws IOException {
        this.file = file;
        try (InputStream in = new FileInputStream(file)) {
            entries.load(in);
        }
    }

    public String getValue(int hive, String key, String valueName) throws ServiceException {
        String value = entries.getProperty(hive + "\\" + key + "\\" + valueName);
        if (value == null) {
            throw new ServiceException("No value " + valueName + " in " + key);
        }
        return value;
    }

    /**
     * Deletes subKey below parentKey with its values and sub keys, and writes the file again.
     * The callers pass false as the last argument; this stand-in takes no meaning from it.
     */
    public void deleteKey(int hive, String parentKey, String subKey, boolean option) throws ServiceException {
        String prefix = hive + "\\" + parentKey + "\\" + subKey + "\\";
        boolean found = false;
        for (Iterator i = entries.keySet().iterator(); i.hasNext();) {
            if (((String) i.next()).startsWith(prefix)) {
                i.remove();
                found = true;
            }
        }
        if (!found) {
            throw new ServiceException("No key " + subKey + " in " + parentKey);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            entries.store(out, null);
        }
        catch (IOException e) {
            throw new ServiceException(e.toString());
        }
    }
}
