/* Stand-in for the installer wizard host: the constraints of a ColumnLayout. */
package com.installshield.wizard.awt;

import java.awt.GridBagConstraints;

public class ColumnConstraints extends GridBagConstraints {

    public static ColumnConstraints createHorizontalFill() {
        ColumnConstraints constraints = new ColumnConstraints();
        constraints.gridwidth = REMAINDER;
        constraints.fill = HORIZONTAL;
        constraints.weightx = 1.0;
        return constraints;
    }
}
