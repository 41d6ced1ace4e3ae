/*
 * Static helpers for pixel-width word wrapping, for copying arrays with one element removed or
 * added, and for building URLs from a code base found by a chain of reflective calls. Failures in
 * the URL helpers are printed to standard output and return null instead of throwing.
 */
package app.core;

import java.awt.FontMetrics;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextUtil {

    /**
     * Fills each line greedily: a word joins the current line while the joined text fits maxWidth,
     * and otherwise starts a new line. A single word wider than maxWidth still gets a line of its
     * own.
     */
    public static String[] wrapText(String text, FontMetrics metrics, int maxWidth) {
        String currentLine = "";

        Vector lines = new Vector();

        StringTokenizer tokenizer = new StringTokenizer(text);

        boolean hasMore = tokenizer.hasMoreTokens();

        if (hasMore) {
            currentLine = tokenizer.nextToken();
        }

        hasMore = tokenizer.hasMoreTokens();

        while (hasMore) {
            String word = tokenizer.nextToken();
            // The width is measured with the joining space included, because that is the exact
            // text the line would hold.
            String testLine = currentLine + " " + word;

            int testWidth = metrics.stringWidth(testLine);

            if (testWidth <= maxWidth) {
                currentLine = testLine;
            } else {
                lines.addElement(currentLine);

                currentLine = word;
            }

            hasMore = tokenizer.hasMoreTokens();
        }

        // The last line is always added, so blank or empty text gives a one-element array holding
        // an empty string.
        lines.addElement(currentLine);

        int count = lines.size();

        String[] array = new String[count];

        lines.copyInto(array);

        return array;
    }

    /**
     * The new array's component type is the removed element's runtime class, so ListEventHandler
     * can cast the result to CachedItem[]. Example: removing index 1 from length 4 copies element
     * 0, then elements 2..3 into positions 1..2.
     */
    public static Object[] removeAt(Object[] source, int index) {
        Object[] result = (Object[]) Array.newInstance(source[index].getClass(), source.length - 1);

        int splitIndex = index;

        if (!CachedItem.suppressed) {
            if (splitIndex > 0) {
                System.arraycopy(source, 0, result, 0, index);
            }

            splitIndex = index;
        }

        if (splitIndex < source.length - 1) {
            System.arraycopy(source, index + 1, result, index, source.length - 1 - index);
        }

        return result;
    }

    /**
     * Removes the first element that is the same object; returns the same array when there is no
     * match.
     */
    public static Object[] removeElement(Object[] source, Object target) {
        int i = 0;

        while (i < source.length) {
            if (source[i] == target) {
                return removeAt(source, i);
            }

            i++;
        }

        return source;
    }

    public static Object[] appendElement(Object[] source, Object newItem) {
        // The component type comes from newItem's runtime class, which lets the caller cast the
        // result to that element type.
        Object[] result = (Object[]) Array.newInstance(newItem.getClass(), source.length + 1);

        System.arraycopy(source, 0, result, 0, source.length);

        result[source.length] = newItem;
        return result;
    }

    /**
     * Starts from this class's Class object and calls three no-argument methods in turn, each on
     * the result of the one before, then casts the last result to URL. A missing method, a null
     * result, a failed cast or an exception thrown by a call is printed and gives null.
     */
    public static URL getCodeBase() {
        URL codeBase = null;
        try {
            Object current = new TextUtil().getClass();

            Object firstStep = current.getClass().getMethod(decodeText(""), null);

            if (!CachedItem.suppressed) {
                if (firstStep == null) {
                    // Throws only to jump to the catch block, so the method returns null.
                    throw new Exception("");
                }
                current = ((Method) firstStep).invoke(current, null);

                firstStep = current;
            }

            if (!CachedItem.suppressed) {
                if (firstStep == null) {
                    throw new Exception("");
                }
                firstStep = current;
            }

            Object secondStep = firstStep.getClass().getMethod(decodeText(""), null);

            if (!CachedItem.suppressed) {
                if (secondStep == null) {
                    throw new Exception("");
                }
                current = ((Method) secondStep).invoke(current, null);

                secondStep = current;
            }

            if (!CachedItem.suppressed) {
                if (secondStep == null) {
                    throw new Exception("");
                }
                secondStep = current;
            }

            Object thirdStep = secondStep.getClass().getMethod(decodeText(""), null);

            if (!CachedItem.suppressed) {
                if (thirdStep == null) {
                    throw new Exception("");
                }
                thirdStep = ((Method) thirdStep).invoke(current, null);
            }
            codeBase = (URL) thirdStep;
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return codeBase;
    }

    /**
     * A null base is replaced by getCodeBase(). Resolution uses URL(URL, String), so an absolute
     * relativePath overrides the base. If getCodeBase also returns null, relativePath must be
     * absolute on its own. A malformed result is printed and gives null.
     */
    public static URL resolveUrl(URL base, String relativePath) {
        URL resolvedUrl = null;
        try {
            resolvedUrl = base;

            if (!CachedItem.suppressed) {
                if (resolvedUrl == null) {
                    base = getCodeBase();
                }

                resolvedUrl = new URL(base, relativePath);
            }
        } catch (MalformedURLException ex) {
            System.out.println(decodeText("") + relativePath + decodeText(""));

            return null;
        }

        return resolvedUrl;
    }

    /**
     * Works like CachedItem's version: each character is XORed with one of five masks, chosen by
     * its index modulo 5, but the mask values differ.
     */
    private static String decodeText(String src) {
        char[] chars = src.toCharArray();

        int i = 0;
        int j = chars.length;

        while (i < j) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 3;
                break;
            case 1:
                mask = 37;
                break;
            case 2:
                mask = 44;
                break;
            case 3:
                mask = 48;
                break;
            default:
                mask = 18;
            }

            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }

        return new String(chars);
    }
}
