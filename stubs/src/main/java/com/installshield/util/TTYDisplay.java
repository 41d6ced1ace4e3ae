/* Stand-in for the installer wizard host: text on the console. */
package com.installshield.util;

public class TTYDisplay {

    public static void initialize() {
    }

    public static void showNewline() {
        System.out.println();
    }

    public static void showText(String text) {
        System.out.println(text);
    }
}
