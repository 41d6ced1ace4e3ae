/* Stand-in for the installer wizard host: reads a registry value as text. */
package com.installshield.wizard.platform.win32.registry;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

public class RegistryUtils {

    /**
     * The stand-in's values are text already, so the converter and expand change nothing.
     */
    public static String getRegistryValueAsString(Win32RegistryService service, Win32RegistryValueConverter converter,
            int hive, String key, String valueName, boolean expand) throws ServiceException {
        return service.getValue(hive, key, valueName);
    }
}
