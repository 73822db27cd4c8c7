package com.draratro.csx.sagent.common.util.common;

/**
 * Levenshtein (edit) distance between two strings.
 */
public final class LevenshteinDistance {

    private LevenshteinDistance() {
    }

    /**
     * Returns the least number of single-character insertions, deletions and substitutions
     * that turn s1 into s2.
     *
     * @param s1 the first string, not null
     * @param s2 the second string, not null
     * @return the edit distance
     */
    public static int distance(String s1, String s2) {
        int n = s1.length();
        int m = s2.length();
        int[] previous = new int[m + 1];
        int[] current = new int[m + 1];
        for (int j = 0; j <= m; j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= n; i++) {
            current[0] = i;
            char c1 = s1.charAt(i - 1);
            for (int j = 1; j <= m; j++) {
                int cost = (c1 == s2.charAt(j - 1)) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[m];
    }
}
