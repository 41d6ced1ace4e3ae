/* Stand-in for the installer wizard host: a bean that the wizard executes. */
package com.installshield.wizard;

public abstract class WizardAction extends WizardBean {
}
