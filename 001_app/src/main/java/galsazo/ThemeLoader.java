/*
 * Reads a properties file from a fixed decoded path and applies it to an EutelPanel: three path
 * settings go into static fields, and colors go to panels, labels, the description area, the list
 * and three color fields of the panel. Every key is fetched through decode, and each color sits in
 * its own try block so a missing or malformed value skips only that setting. DownloadTask and
 * DirectoryFilter read the static path fields, so values loaded here affect only folder lookups
 * that happen afterwards.
 */
package galsazo;

import java.awt.Color;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;

/**
 * Carica i parametri e i colori del tema da un file di proprietà
 */
public class ThemeLoader
{
    //
    // Carico il tema dal file di proprietà
    //
    @SuppressWarnings("empty-statement")
    public static void loadTheme(EutelPanel self)
    {
        Properties props = new Properties();
        // try-with-resources closes the stream; if the file cannot be opened or parsed, the outer
        // catch prints the exception and every setting keeps its current value.
        try (FileInputStream in = new FileInputStream(decode("")))
        {
            props.load(in);
            // Each path setting falls back to its current value when its key is absent, so a later
            // call keeps whatever an earlier file set.
            suffix = props.getProperty(decode(""), suffix);
            indexPath = props.getProperty(decode(""), indexPath);
            listPath = props.getProperty(decode(""), listPath);
            // Panel
            try { self.bookPanel.setBackground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            // A missing key falls back to an empty default, which Color.decode rejects with
            // NumberFormatException; the empty catch swallows it and the component keeps its
            // color. The line color is passed as a packed RGB int.
            try { self.bookView.setLineColor(Color.decode(props.getProperty(decode(""), "")).getRGB()); } catch (Exception e) {};
            try { self.mainPanel.setBackground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            try { self.headerPanel.setBackground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            // The bevel border needs all four colors; if any one fails to decode, the whole border
            // is skipped.
            try { self.headerPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
                Color.decode(props.getProperty(decode(""), "")), Color.decode(props.getProperty(decode(""), "")),
                Color.decode(props.getProperty(decode(""), "")), Color.decode(props.getProperty(decode(""), "")))); } catch (Exception e) {};
            // Title and subtitle
            try { self.titleLabel.setBackground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            try { self.titleLabel.setForeground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            // Color.decode accepts forms such as "#FF8800" or "0xFF8800"; "#FF8800" here gives an
            // orange line border one pixel wide.
            try { self.titleLabel.setBorder(BorderFactory.createLineBorder(Color.decode(props.getProperty(decode(""), "")))); } catch (Exception e) {};
            try { self.subtitleLabel.setBackground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            try { self.subtitleLabel.setForeground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            try { self.subtitleLabel.setBorder(BorderFactory.createLineBorder(Color.decode(props.getProperty(decode(""), "")))); } catch (Exception e) {};
            try { self.thumbLabel.setBackground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            try { self.thumbLabel.setBorder(BorderFactory.createLineBorder(Color.decode(props.getProperty(decode(""), "")))); } catch (Exception e) {};
            try { self.descriptionArea.setBackground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            try { self.descriptionArea.setForeground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            try { self.descriptionArea.setBorder(BorderFactory.createLineBorder(Color.decode(props.getProperty(decode(""), "")))); } catch (Exception e) {};
            try { self.list.setBackground(Color.decode(props.getProperty(decode(""), ""))); } catch (Exception e) {};
            // Other
            try { self.accentColor = Color.decode(props.getProperty(decode(""), "")); } catch (Exception e) {};
            // These colors are stored in panel fields rather than set on a component, so nothing
            // is repainted here.
            try { self.whiteColor = Color.decode(props.getProperty(decode(""), "")); } catch (Exception e) {};
            try { self.highlightColor = Color.decode(props.getProperty(decode(""), "")); } catch (Exception e) {};
        }
        catch (Exception e) { System.out.println(e); }
    }

    //
    // Encoded constants
    //
    private static String decode(String s)
    {
        // XORs each character with one of five keys picked by index modulo 5, so index 6 uses the
        // key of case 1; running the result through again restores the input.
        char[] cs = s.toCharArray(); int z = 0;
        for (int n = cs.length; z < n; z++)
        {
            char key;
            switch (z % 5)
            {
                case 0: key = '\026'; break;
                case 1: key = 'V'; break;
                case 2: key = '\065'; break;
                case 3: key = ';'; break;
                default: key = '\034'; break;
            }
            cs[z] = (char) (cs[z] ^ key);
        }
        return new String(cs);
    }

    // parametri di configurazione
    public static String suffix = decode("");
    /**
     * DownloadTask.run resolves indexPath and listPath against its base URL to get the base folder
     * and the folder whose subdirectories it scans.
     */
    public static String indexPath = decode("");
    public static String listPath = decode("");
}
