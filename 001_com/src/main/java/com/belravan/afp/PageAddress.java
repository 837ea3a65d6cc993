/*
 * Packs a page address into one long as five bit fields: section, segment, shelf, book and page.
 * It converts that long to and from a dotted string. The value -1 marks an invalid address, and
 * getPageInstance asks AFPNative for the copy and page of an address to build an AFPPageInstance.
 */
package com.belravan.afp;

import com.belravan.hardware.AFPNative;

public class PageAddress {

    /**
     * We carry a long (8 bytes) value that represents the Page Address.
     */
    long pa;
    
    /**
     * Entries pair by the index constants: section takes 12 bits at 52, segment 12 at 40, shelf 16
     * at 24, book 12 at 12 and page 12 at 0.
     */
    private static final long[] MASKS  = { 0xFFF, 0xFFF, 0xFFFF, 0xFFF, 0xFFF};
    private static final int [] SHIFTS = { 52,    40,    24,     12,    0     };
    private static final int  SECTION                       = 0;
    private static final int  SEGMENT                       = 1;
    private static final int  SHELF                         = 2;
    private static final int  BOOK                          = 3;
    private static final int  PAGE                          = 4;
    
    public PageAddress(long pageAddress) {
        this.pa = pageAddress;
    }
    
    public PageInstance getPageInstance() {
        return getPageInstance(pa);
    }
    
    public String toString() {
        return PageAddress.toString(this.pa);
    }

    public static String toString(long pageAddress) {
        if (pageAddress == -1L) {
        	return "<Invalid page address>";
        } else {
        	return new StringBuffer().append((pageAddress >> SHIFTS[SECTION]) & MASKS[SECTION]).append(".")
        	.append((pageAddress >> SHIFTS[SEGMENT]) & MASKS[SEGMENT]).append(".")
        	.append((pageAddress >> SHIFTS[SHELF]  ) & MASKS[SHELF]).append(".")
        	.append((pageAddress >> SHIFTS[BOOK]   ) & MASKS[BOOK]).append(".")
        	.append((pageAddress >> SHIFTS[PAGE]   ) & MASKS[PAGE]).toString();
        }
    }
    
    public static long toPageAddress(int segment, int shelf, int book, int page) {
        // No section argument is taken, so the section bits stay zero; the long masks make the
        // whole expression long, so shifts of 40 do not overflow an int.
        return ((segment & MASKS[SEGMENT]) << SHIFTS[SEGMENT]) |
               ((shelf & MASKS[SHELF])     << SHIFTS[SHELF])   |
               ((book &  MASKS[BOOK])      << SHIFTS[BOOK])    |
               ((page &  MASKS[PAGE])      << SHIFTS[PAGE]);
    }
    
    
    public static PageInstance getPageInstance(long pageAddress) {
          if (pageAddress != -1L) {
            int copy = AFPNative.getCopy0(pageAddress);
            int page = AFPNative.getPage0(pageAddress);

            // Null is returned for the invalid address or when the native lookup gives a negative
            // copy or page.
            if (copy >= 0 && page >= 0)
                return new AFPPageInstance(page, copy, pageAddress);
        }
        return null;
    }

    /**
     *
     * @param s a string, like "1.2"
     * @return the page address value (as a long)
     */
    public static long toPageAddress(String s) {
        if (s == null) return -1L;

        s = s.trim();
        if (s.length() == 0) return -1L;

        long pa = 0;
        int end = s.length(), period = -1;

        try {
        // Parses from the right, filling page first, then book, shelf, segment and section: "1.2"
        // gives page 2 and book 1, that is (1 << 12) | 2 = 4098. Parts beyond five on the left are
        // ignored, and an empty or non-numeric part yields -1.
        for (int i = 5; --i >= 0;) {
            period = s.lastIndexOf('.', end - 1);
                int val = Integer.parseInt(s.substring(period + 1, end));
                pa |= (val & MASKS[i]) << SHIFTS[i];
            if (period < 0)
                break;
            end = period;
            }
        } catch (NumberFormatException ex) {
            return -1L;
        }
        return pa;
    }

}
