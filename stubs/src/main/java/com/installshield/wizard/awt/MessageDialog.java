/* Stand-in for the installer wizard host: a modal message dialog that any of its
   buttons closes. */
package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MessageDialog extends Dialog implements ActionListener {

    public MessageDialog(Frame frame, String message, String title, String[] buttons) {
        super(frame, title, true);
        add(new Label(message), BorderLayout.CENTER);
        Panel buttonPanel = new Panel();
        for (int i = 0; i < buttons.length; i++) {
            Button button = new Button(buttons[i]);
            button.addActionListener(this);
            buttonPanel.add(button);
        }
        add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
