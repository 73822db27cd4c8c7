package com.draratro.csx.sagent.common.util.common;

/**
 * Jaro-Winkler similarity of two strings, from 0 (nothing in common) to 1 (equal).
 */
public class JaroWinklerDistance {

    /** Scaling factor for the common prefix. */
    private static final float PREFIX_SCALE = 0.1f;

    /** Longest common prefix that is rewarded. */
    private static final int MAX_PREFIX = 4;

    /** The Jaro score above which the prefix bonus is added. */
    private static final float BOOST_THRESHOLD = 0.7f;

    /**
     * Constructor.
     */
    public JaroWinklerDistance() {
    }

    /**
     * Computes the Jaro-Winkler score.
     *
     * @param s1 the first string, not null
     * @param s2 the second string, not null
     * @return the score from 0 to 1
     */
    public float score(String s1, String s2) {
        if (s1.equals(s2)) {
            return 1.0f;
        }
        int len1 = s1.length();
        int len2 = s2.length();
        if (len1 == 0 || len2 == 0) {
            return 0.0f;
        }

        int window = Math.max(0, Math.max(len1, len2) / 2 - 1);
        boolean[] matched1 = new boolean[len1];
        boolean[] matched2 = new boolean[len2];
        int matches = 0;
        for (int i = 0; i < len1; i++) {
            int start = Math.max(0, i - window);
            int end = Math.min(len2 - 1, i + window);
            for (int j = start; j <= end; j++) {
                if (!matched2[j] && s1.charAt(i) == s2.charAt(j)) {
                    matched1[i] = true;
                    matched2[j] = true;
                    matches++;
                    break;
                }
            }
        }
        if (matches == 0) {
            return 0.0f;
        }

        // Count the matched characters that are out of order.
        int halfTranspositions = 0;
        int k = 0;
        for (int i = 0; i < len1; i++) {
            if (!matched1[i]) {
                continue;
            }
            while (!matched2[k]) {
                k++;
            }
            if (s1.charAt(i) != s2.charAt(k)) {
                halfTranspositions++;
            }
            k++;
        }
        float m = matches;
        float jaro = (m / len1 + m / len2 + (m - halfTranspositions / 2) / m) / 3.0f;
        if (jaro <= BOOST_THRESHOLD) {
            return jaro;
        }

        int prefix = 0;
        int maxPrefix = Math.min(MAX_PREFIX, Math.min(len1, len2));
        while (prefix < maxPrefix && s1.charAt(prefix) == s2.charAt(prefix)) {
            prefix++;
        }
        return jaro + prefix * PREFIX_SCALE * (1.0f - jaro);
    }
}
