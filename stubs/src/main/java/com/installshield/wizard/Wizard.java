/* Stand-in for the installer wizard host: its user interface, services, log and
   resources; the resources are the files of one folder. */
package com.installshield.wizard;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class Wizard {

    private final WizardUI ui;
    private final File resources;
    private final WizardServices services = new WizardServices();
    private final WizardLog log = new WizardLog();

    public Wizard(WizardUI ui, File resources) {
        this.ui = ui;
        this.resources = resources;
    }

    public WizardLog getWizardLog() {
        return log;
    }

    public WizardUI getUI() {
        return ui;
    }

    public WizardServices getServices() {
        return services;
    }

    /**
     * Answers the file of that name in the resource folder, or null when there is none.
     */
    public URL getResource(String name) {
        File file = new File(resources, name);
        try {
            return file.isFile() ? file.toURI().toURL() : null;
        }
        catch (MalformedURLException e) {
            return null;
        }
    }
}
