/* Stand-in for the installer wizard host: a panel bean; the wizard runs on the console
   when its user interface is not an AWT one. */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Panel;

public abstract class ExtendedWizardPanel extends WizardBean {

    private final Container contentPane = new Panel(new BorderLayout());

    protected void initialize() {
    }

    protected void createUI(WizardBeanEvent event) {
    }

    public void execute(WizardBeanEvent event) {
    }

    /**
     * The stand-in shows no description.
     */
    public void setDescription(String description) {
    }

    public Container getContentPane() {
        return contentPane;
    }

    public boolean isConsoleInteraction() {
        return !(getWizard().getUI() instanceof AWTWizardUI);
    }

    public String getDisplayName() {
        return getClass().getName();
    }
}
