/* Stand-in for the installer wizard host: localized strings. */
package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStringResolver {

    public static String resolve(String bundle, String key) {
        return resolve(bundle, key, new String[0]);
    }

    /**
     * The bundle's text for key formatted with args; without such a bundle or key, the key
     * followed by its args.
     */
    public static String resolve(String bundle, String key, String[] args) {
        try {
            return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), (Object[]) args);
        }
        catch (MissingResourceException e) {
            StringBuffer text = new StringBuffer(key);
            for (int i = 0; i < args.length; i++) {
                text.append(' ').append(args[i]);
            }
            return text.toString();
        }
    }
}
