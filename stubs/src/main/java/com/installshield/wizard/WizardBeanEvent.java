/* Stand-in for the installer wizard host: the event a bean is run with. */
package com.installshield.wizard;

public class WizardBeanEvent {

    private final Wizard wizard;

    public WizardBeanEvent(Wizard wizard) {
        this.wizard = wizard;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public WizardUI getUserInterface() {
        return wizard.getUI();
    }
}
