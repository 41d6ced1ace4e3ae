/* Stand-in for the installer wizard host: its AWT user interface. */
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;

import java.awt.Frame;

public class AWTWizardUI implements WizardUI {

    private final Frame frame;

    public AWTWizardUI(Frame frame) {
        this.frame = frame;
    }

    public Frame getFrame() {
        return frame;
    }
}
