/*
 * Holds configuration values as strings in a Hashtable, read from a line-oriented text stream of
 * key=value rows. createPropertiesConfig wraps the caller's stream, loads it through the
 * constructor and closes the stream in its finally block. load skips comment rows, decodes
 * backslash escapes with loadConvert and drops empty values. Typed getters parse the stored string
 * on every call, and setters store String.valueOf of the value.
 */
package com.belravan.configuration;

import com.belravan.hidden.io.TextDataInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class PropertiesConfig extends Config {

    private Hashtable properties = new Hashtable();

    public PropertiesConfig() {

    }

    public PropertiesConfig(TextDataInputStream tdis) throws IOException {
        load(tdis);

    }
    
    /**
     * Every key-value pair of "base" whose key is not present in "config" is
     * added to "config".
     */
    public static void mergePropertiesConfig(PropertiesConfig base, PropertiesConfig config){
        // Keys found in both keep config's value: base {a=1, b=2} and config {a=9} leave config as
        // {a=9, b=2}; base is only read.
        Enumeration e = base.properties.keys();
        while (e.hasMoreElements()){
            String key = (String)e.nextElement();
            String value = (String)config.properties.get(key);
            //Add this key-value pair only if it not already existing
            if (value == null){
                config.properties.put(key, base.properties.get(key));
            }
        }
    }
    

    /**
     * Returns null for a null stream, or when loading throws IOException, which is printed rather
     * than rethrown. An IllegalArgumentException from a bad escape still propagates, after the
     * finally block has closed the stream.
     */
    public static PropertiesConfig createPropertiesConfig(InputStream is) {
        if (is == null) {
            return null;
        }
        PropertiesConfig cfg = null;
        TextDataInputStream tdis = null;
        try {
            tdis = new TextDataInputStream(is);
            cfg = new PropertiesConfig(tdis);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (tdis != null) {
                try {
                    tdis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                // Reached only when the TextDataInputStream could not be built, so the caller's
                // stream is still closed.
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return cfg;
    }

    protected final void load(TextDataInputStream tdis) throws IOException {
        for (;;) {
            String row = tdis.readUTF();
            if (row == null) {
                break;
            }
            //skip if comment
            if (row.startsWith("#")) {
                continue;
            }
            row = row.trim();
            int index = row.indexOf('=');
            // A key must be non-empty, so rows without '=' or starting with it are ignored; the
            // two sides are not trimmed, so "a = b" stores key "a " and value " b".
            if (index > 0) {
                String key = row.substring(0, index);
                String value = row.substring(index + 1);

                if (value.indexOf('\\') >= 0) {
                    value = loadConvert(value);
                }
                // An empty value such as "k=" is skipped and leaves any earlier value of k in
                // place.
                if (value.length() > 0) {
                    properties.put(key, value);
                }
            }
        }
    }

    private String loadConvert(String theString) {
        char aChar;
        int len = theString.length();
        char[] out = new char[len];
        int outLen = 0;
        for (int x = 0; x < len;) {
            aChar = theString.charAt(x++);
            if (aChar == '\\') {
                if (x >= len) {
                    out[outLen++] = aChar;
                    break;
                }
                aChar = theString.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx
                    if (x + 4 <= len) {
                        int value = 0;
                        for (int i = 0; i < 4; i++) {
                            aChar = theString.charAt(x++);
                            if ('0' <= aChar && aChar <= '9') {
                                value = (value << 4) + aChar - '0';
                            } else if ('a' <= aChar && aChar <= 'f') {
                                value = (value << 4) + 10 + aChar - 'a';
                            } else if ('A' <= aChar && aChar <= 'F') {
                                value = (value << 4) + 10 + aChar - 'A';
                            } else {
                                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                            }
                        }
                        out[outLen++] = (char) value;

                    } else {
                        throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                    }
                } else {
                    if (aChar == 't') {
                        aChar = '\t';
                    } else if (aChar == 'r') {
                        aChar = '\r';
                    } else if (aChar == 'n') {
                        aChar = '\n';
                    } else if (aChar == 'f') {
                        aChar = '\f';
                    }
                    out[outLen++] = aChar;
                }
            } else {
                out[outLen++] = aChar;
            }
        }
        return new String(out, 0, outLen);
    }

    /**
     * Anything but a case-insensitive "true", including a missing key, gives false.
     */
    public boolean getBooleanValue(String property) {
        String value = (String) properties.get(property);
        return "true".equalsIgnoreCase(value);
    }

    /**
     * A missing key makes parseDouble throw NullPointerException; unparsable text throws
     * NumberFormatException.
     */
    public double getDoubleValue(String property) {
        String value = (String) properties.get(property);
        return Double.parseDouble(value);
    }

    /**
     * A missing key, or text such as "6.0", makes parseLong throw NumberFormatException.
     */
    public long getLongValue(String property) {
        String value = (String) properties.get(property);
        return Long.parseLong(value);
    }

    public String getStringValue(String property) {
        return (String) properties.get(property);
    }

    public void setBooleanValue(String property, boolean value) {
        properties.put(property, String.valueOf(value));
    }

    public void setDoubleValue(String property, double value) {
        properties.put(property, String.valueOf(value));
    }

    public void setLongValue(String property, long value) {
        properties.put(property, String.valueOf(value));
    }

    public void setStringValue(String property, String value) {
        properties.put(property, value);
    }
}
