/* Stand-in for the installer wizard host: holds the chosen folder in a text field
   (a Swing one, which can be made where there is no display). */
package com.installshield.wizardx.ui;

import com.installshield.wizard.service.file.FileService;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import javax.swing.JTextField;

public class DirectoryInputComponent extends Panel {

    private final JTextField field;

    public DirectoryInputComponent(String directoryName, Frame frame, FileService fileService) {
        super(new BorderLayout());
        field = new JTextField(directoryName);
    }

    public void createComponentUI() {
        add(field, BorderLayout.CENTER);
    }

    public String getDirectoryName() {
        return field.getText();
    }
}
