/*
 * Draws each CachedItem in a list as a panel with two stacked text areas: its description on top
 * and a looked-up detail value below. getListCellRendererComponent fills both areas for the
 * current item. Then paint clears to the parent's background, draws the shared row image and
 * paints the areas over it. Font, colors and image all come from the EutelPanel passed in.
 */
package galsazo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

import app.core.CachedItem;
import app.core.Localizer;

class TitleDetailRenderer extends JPanel
  implements ListCellRenderer
{
  public TitleDetailRenderer(EutelPanel outerPanel)
  {
	super();
	this.panel = outerPanel;

    setOpaque(true);
    setLayout(null);

    this.titleArea = new JTextArea();
    this.titleArea.setBounds(6, 5, 270, 25);
    this.titleArea.setFont(outerPanel.font);

    this.titleArea.setForeground(outerPanel.whiteColor);
    this.titleArea.setOpaque(false);
    this.titleArea.setLineWrap(true);
    this.titleArea.setWrapStyleWord(true);
    add(this.titleArea);

    this.detailArea = new JTextArea();
    this.detailArea.setBounds(6, 32, 270, 15);
    this.detailArea.setFont(outerPanel.font);

    this.detailArea.setForeground(outerPanel.highlightColor);
    this.detailArea.setOpaque(false);
    this.detailArea.setLineWrap(true);
    this.detailArea.setWrapStyleWord(true);
    add(this.detailArea);

    // Each renderer built while Localizer.skipFlag is set flips the static EutelPanel.flag, which
    // DateCellRenderer reads to choose how selected dates are drawn.
    if (Localizer.skipFlag)
      EutelPanel.flag = !EutelPanel.flag;
  }

  JTextArea titleArea;

  JTextArea detailArea;

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    CachedItem dataSet = (CachedItem)value;
    this.titleArea.setText(dataSet.getDescription());
    // The lookup key is rebuilt by xorDecode on every call.
    this.detailArea.setText(dataSet.lookup(xorDecode()));

    return this;
  }

  public void paint(Graphics g)
  {
    g.setColor(getParent().getBackground());

    // Filling first leaves the row opaque wherever the image has transparent pixels.
    g.fillRect(0, 0, getBounds().width, getBounds().height);
    g.setColor(new Color(0, 128, 128));

    g.drawImage(this.panel.rowImage.getImage(), 0, 0, this);
    paintChildren(g);
  }
  private final EutelPanel panel;
  /**
   * Each character is XORed with one of five fixed keys, picked by its index modulo 5.
   */
  private static String xorDecode()
  {
    String scrambledText = "";
    char[] characters = scrambledText.toCharArray();
    for (int index = 0; index < characters.length; index++)
    {
      int xorKey;
      switch (index % 5)
      {
      case 0:
        xorKey = 92;
        break;
      case 1:
        xorKey = 24;
        break;
      case 2:
        xorKey = 37;
        break;
      case 3:
        xorKey = 98;
        break;
      default:
        xorKey = 8;
      }

      characters[index] = (char)(characters[index] ^ xorKey);
    }
    return new String(characters);
  }
}
