/* Stand-in for the installer wizard host: turns registry data into values. */
package com.installshield.wizard.platform.win32.registry;

public interface Win32RegistryValueConverter {
}
