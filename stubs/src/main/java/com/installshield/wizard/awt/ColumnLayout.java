/* Stand-in for the installer wizard host: lays components out one below the other,
   handing on to GridBagLayout. */
package com.installshield.wizard.awt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class ColumnLayout extends GridBagLayout {

    public ColumnLayout() {
        defaultConstraints.gridwidth = GridBagConstraints.REMAINDER;
    }
}
