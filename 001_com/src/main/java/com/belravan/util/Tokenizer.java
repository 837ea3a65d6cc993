package com.belravan.util;

/**
 * Simple class for tokenizing list data.
 *
 */
public class Tokenizer {
    private String string;
    private char delim;
    private String token;
    private int start;

    /**
     * Creates a tokenizer for the given string with the given delimiter.
     * @param string the delimited string
     * @param delim the delimiter
     */
    public Tokenizer(String string, char delim) {
        if (string == null) {
            string = "";
        }

        this.string = string;
        this.delim = delim;
        this.token = null;
        start = 0;
    }

    public boolean hasMoreTokens() {
        // Fetching happens here, so nextToken returns null until hasMoreTokens is called, and two
        // hasMoreTokens calls in a row skip a token.
        token = getNextToken();
        return (token != null);
    }

    public String nextToken() {
        return token;
    }

    private String getNextToken() {
        int sLength = string.length();
        if (start == sLength) {
            return null;
        }

        // remove leading delimeters
        while (start < sLength) {
            // Runs of delimiters collapse, so "a,,b" yields "a" and "b", never an empty token.
            if (string.charAt(start) != delim) break;
            start++;
        }

        if (start == sLength) {
            return null;
        }

        // look for next delimiter
        int end = string.indexOf(delim, start);

        String result = null;

        // Leading delimiters were skipped, so a found delimiter always lies past start; end is -1
        // only when none remains.
        if (end > 0) {
            result = string.substring(start, end);
            start = end + 1;
        } else {
            result = string.substring(start);
            start = sLength;
        }

        return result;
    }
}
