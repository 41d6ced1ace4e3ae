package app.error;

/**
    Runtime exception with an optional numeric code. NO_CODE (-1) means
    that no code was given; a given code becomes part of the message.
*/
public class CodedException extends RuntimeException {
    private int code;

    /** A value used to indicate that the exception has no code. */
    public final static int NO_CODE = -1;

    public static int counter = 0;

    public CodedException (String label, String message) {
         super(unscramble("")
               + (label == null ? unscramble("")
                  : unscramble("") + label + unscramble(""))
               + unscramble("") + message);
        code = NO_CODE;
    }
    public CodedException (String label, int code, String message) {
        super(unscramble("")
               + (label == null ? unscramble("")
                  : unscramble("") + label + unscramble(""))
               + unscramble("") + code + unscramble("") + message);
        this.code = code;
    }

   /** Returns the code for this exception. */
   public int getCode() {
       return code;
   }


    /* String obfuscation support */

    private static String unscramble(String str) {
        char[] chars = str.toCharArray();
        int i = 0, len = chars.length;
        int k;
        char c;
        while (i<len) {
            switch(i%5) {
                case 0: k=0x3B; break;
                case 1: k=0x76; break;
                case 2: k=0x1C; break;
                case 3: k=0x41; break;
                default: k=0x60;
            }
            c = chars[i];
            c ^= k;
            chars[i++] = c;
        }
        return new String(chars);
    }
}
