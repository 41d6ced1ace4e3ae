/* Stand-in for the installer wizard host: the default registry value converter. */
package com.installshield.wizard.platform.win32.registry;

public class DefaultWin32RegistryValueConverter implements Win32RegistryValueConverter {
}
