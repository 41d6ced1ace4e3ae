/* Stand-in for the installer wizard host: its file service, on this machine's files. */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;

public class FileService {

    public boolean fileExists(String name) {
        return new File(name).exists();
    }

    public String getParent(String name) {
        return new File(name).getParent();
    }

    public boolean isDirectoryWritable(String name) {
        File dir = new File(name);
        return dir.isDirectory() && dir.canWrite();
    }

    /**
     * Creates the directory with any missing parents.
     */
    public void createDirectory(String name) throws ServiceException {
        if (!new File(name).mkdirs()) {
            throw new ServiceException("Cannot create " + name);
        }
    }

    public void deleteDirectory(String name) throws ServiceException {
        if (!new File(name).delete()) {
            throw new ServiceException("Cannot delete " + name);
        }
    }
}
