/* Stand-in for the installer wizard host: the wizard's user interface. */
package com.installshield.wizard;

public interface WizardUI {
}
