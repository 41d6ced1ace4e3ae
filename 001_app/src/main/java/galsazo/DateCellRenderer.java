/*
 * Draws each File in a list as a short date label cut from its file name, onto a transparent
 * panel. The list calls getListCellRendererComponent first, which stores the label and selection
 * state, and paint then reads them.
 */
package galsazo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.File;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import app.core.TintedImage;

class DateCellRenderer extends JPanel implements ListCellRenderer
{
  public void paint(Graphics g)
  {
    if (!EutelPanel.flag)
    {
        g.setFont(this.panel.font);
        if (this.selected)
        {
            g.setColor(this.panel.accentColor);
            g.drawString(this.dateText, 9, 10);
            return;
        }
    }

    // Unselected rows, and every row while EutelPanel.flag is true, use an even mix of accent and
    // background colors.
    g.setColor(new Color(TintedImage.blendColor(this.panel.accentColor.getRGB(), getBackground().getRGB(), 0.5D)));
    g.drawString(this.dateText, 9, 10);
  }

  String dateText;

  boolean selected;

  private final EutelPanel panel;

  public DateCellRenderer(EutelPanel outerPanel)
  {
    this.panel = outerPanel;
    setOpaque(false);
    setLayout(null);
  }

  /**
   * Characters 2 to 7 of the name become the label, so "ab240315.dat" shows "24-03-15"; names
   * under eight characters throw.
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    this.selected = isSelected;
    String path = ((File)value).getName();

    this.dateText = (path.substring(2, 4) + "-" + path.substring(4, 6) + "-" + path.substring(6, 8));
    return this;
  }
}
