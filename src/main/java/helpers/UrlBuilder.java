/*
 * Static one-line concatenation helpers; concatInt appends the int in decimal, and a null argument
 * is joined as the text "null".
 */
package helpers;

/**
 * String helpers used to build URLs, paths and preference values.
 */
public class UrlBuilder {

    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    public static String concatPair(String a, String b) {
        return a + b;
    }

    public static String concatInt(String a, int n) {
        return a + n;
    }

    public static String concatTriple(String a, String b, String c) {
        return a + b + c;
    }
}
