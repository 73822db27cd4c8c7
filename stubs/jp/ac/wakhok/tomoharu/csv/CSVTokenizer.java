// Stands in for the CSVTokenizer library, which no registry serves; written from its callers.
package jp.ac.wakhok.tomoharu.csv;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Splits one CSV line into fields, like StringTokenizer with "," as the delimiter, but empty
 * fields are kept ("a,,b" gives "a", "", "b"; "a," gives "a", "") and a field in double quotes may
 * hold commas, with "" standing for one quote. An empty line has no fields.
 */
public class CSVTokenizer {
    private final ArrayList<String> tokens = new ArrayList<String>();
    private int position = 0;

    public CSVTokenizer(String line) {
        if (line.length() == 0) {
            return;
        }
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        field.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    field.append(c);
                }
            } else if (c == ',') {
                tokens.add(field.toString());
                field.setLength(0);
            } else if (c == '"' && field.length() == 0) {
                quoted = true;
            } else {
                field.append(c);
            }
            i++;
        }
        tokens.add(field.toString());
    }

    /** The number of fields not yet returned by nextToken. */
    public int countTokens() {
        return tokens.size() - position;
    }

    public boolean hasMoreTokens() {
        return position < tokens.size();
    }

    /** The next field, without its quotes. Throws NoSuchElementException when none is left. */
    public String nextToken() {
        if (!hasMoreTokens()) {
            throw new NoSuchElementException();
        }
        return tokens.get(position++);
    }
}
