package com.draratro.csx.sagent.common.util.common.codec.phonetic;

import java.util.Locale;

/**
 * Soundex phonetic encoder without the usual four-character limit.
 * <p>
 * The code is the first letter in upper case followed by one digit for each further consonant
 * group, following the American Soundex rules: adjacent letters with the same digit count once,
 * H and W do not separate them, and vowels (A, E, I, O, U, Y) do. Unlike classic Soundex the code
 * is not cut to four characters, so longer words get longer codes; shorter codes are padded with
 * '0' to four characters. Characters other than the letters A to Z are ignored.
 */
public class Soundex {

    /** Minimum length of a code; shorter codes are padded with '0'. */
    private static final int MIN_CODE_LENGTH = 4;

    /** Digit for each letter A to Z; '0' marks a vowel (H and W are handled apart). */
    private static final String MAPPING = "01230120022455012623010202";

    /**
     * Constructor.
     */
    public Soundex() {
    }

    /**
     * Encodes a string.
     *
     * @param str the string to encode
     * @return the Soundex code, an empty string if str has no letter, or null if str is null
     */
    public String encode(String str) {
        if (str == null) {
            return null;
        }
        String upper = str.toUpperCase(Locale.ENGLISH);
        StringBuilder code = new StringBuilder();
        char last = 0;
        for (int i = 0; i < upper.length(); i++) {
            char ch = upper.charAt(i);
            if (ch < 'A' || ch > 'Z') {
                continue;
            }
            char digit = MAPPING.charAt(ch - 'A');
            if (code.length() == 0) {
                code.append(ch);
                last = digit;
                continue;
            }
            if (ch == 'H' || ch == 'W') {
                // H and W neither give a digit nor separate equal digits.
                continue;
            }
            if (digit != '0' && digit != last) {
                code.append(digit);
            }
            last = digit;
        }
        if (code.length() == 0) {
            return "";
        }
        while (code.length() < MIN_CODE_LENGTH) {
            code.append('0');
        }
        return code.toString();
    }
}
