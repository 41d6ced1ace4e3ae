/* Stand-in for the installer wizard host: only this class's name is put into the build. */
package com.installshield.wizardx.panels;

public class FileBrowserInputFieldBeanInfo {
}
