/* Stand-in for the installer wizard host: the base of the beans it loads. */
package com.installshield.wizard;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;

public abstract class WizardBean implements WizardBuilder {

    private Wizard wizard = null;

    public Wizard getWizard() {
        return wizard;
    }

    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public Object getService(String name) throws ServiceException {
        return wizard.getServices().getService(name);
    }

    /**
     * Resolves a whole "$L(bundle, key, args...)" string; any other string is answered as it is.
     */
    public String resolveString(String s) {
        if (s == null || !s.startsWith("$L(") || !s.endsWith(")")) {
            return s;
        }
        String[] parts = s.substring(3, s.length() - 1).split(",");
        String[] args = new String[Math.max(parts.length - 2, 0)];
        for (int i = 0; i < args.length; i++) {
            args[i] = parts[i + 2].trim();
        }
        return LocalizedStringResolver.resolve(parts[0].trim(), parts.length > 1 ? parts[1].trim() : "", args);
    }

    public void logEvent(Object source, String category, Object detail) {
        wizard.getWizardLog().logEvent(source, category, detail);
    }
}
