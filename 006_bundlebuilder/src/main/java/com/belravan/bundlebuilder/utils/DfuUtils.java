/*
 * Reads a binary file into memory and pulls text fields out of it by byte-pattern search to fill a
 * DfuInfo. getDfuInfo first finds a revision string of three, six and six digits joined by dashes,
 * then finds ".elf" near the end of the buffer, steps backward to the string before it, and reads
 * four null-terminated strings forward from there. One mutable Pos cursor is passed to every
 * helper and each helper moves it, so the order of calls decides which string is read next. Any
 * failed search or exception yields null.
 */
package com.belravan.bundlebuilder.utils;

import java.io.File;
import java.io.RandomAccessFile;

public class DfuUtils {
    private static class Pos {
        public long value;
    }

    /**
     * Tries each start offset in turn: on a mismatch it resets the match index and moves pos one
     * byte on. On success pos stays on the first byte of the match; if nothing matches, the loop
     * ends with pos equal to the buffer length, which callers test for.
     */
    private static void scanPattern(byte[] rawDfuData, byte[] SearchValue, Pos pos) {
        int seekBufSize = rawDfuData.length;
        int iMatchPos = 0;
        while (pos.value < seekBufSize) {
            if (SearchValue[iMatchPos] == '?') {
                // '?' in the pattern matches any decimal digit
                if ('0' <= rawDfuData[(int)(pos.value + iMatchPos)]
                        && rawDfuData[(int)(pos.value + iMatchPos)] <= '9') {
                    iMatchPos++; //target char matched
                }
                else {
                    iMatchPos = 0;
                    pos.value++;
                }
            }
            else if (rawDfuData[(int)(pos.value + iMatchPos)] == SearchValue[iMatchPos]) {
                iMatchPos++; //target char matched
            }
            else {
                iMatchPos = 0;
                pos.value++;
            }

            if (iMatchPos == SearchValue.length) { //target fully matched, done.
                break;
            }
        }
    }

    public static DfuInfo getDfuInfo(String fileName) {
        try {
            DfuInfo dfuInfo = new DfuInfo();

            File f = new File(fileName);
            RandomAccessFile fs = new RandomAccessFile(f, "r");
            long seekBufSize = fs.length();
            // Three, six and six digits with dashes, then a zero byte, so only a null-terminated
            // string such as "123-456789-010203" matches.
            byte[] SearchValue = "???-??????-??????\0".getBytes();
            Pos pos = new Pos();
            // Files over 1,000,000 bytes are read only from that offset onward, so every position
            // below is relative to it.
            if (seekBufSize > 1000000) {
                fs.seek(1000000);
                seekBufSize = seekBufSize - 1000000;
            }

            byte[] rawDfuData = new byte[(int)seekBufSize];

            fs.read(rawDfuData, 0, (int)seekBufSize);
            fs.close();

            scanPattern(rawDfuData, SearchValue, pos);
            if (pos.value == seekBufSize) { //failed
                return null;
            }

            String swRev = readString(rawDfuData, pos);
            dfuInfo.setSwRev(swRev);

            SearchValue = ".elf".getBytes();
            // ".elf" is searched only in the last 10,000 bytes of the buffer (all of a smaller one).
            pos.value = Math.max(0, seekBufSize - 10000);
            scanPattern(rawDfuData, SearchValue, pos);
            if (pos.value == seekBufSize) { //failed
                return null;
            }
            // Backward from ".elf": to the null before the ELF name, then past padding nulls to
            // the end of the previous string, then to the null before that string, whose next byte
            // starts the build date.
            findNull(rawDfuData, pos, false);
            // findNull and findNonNull stop at offset 0 or at the buffer end, so either position
            // is treated as a failed walk.
            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }

            findNonNull(rawDfuData, pos, false);
            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }

            findNull(rawDfuData, pos, false);
            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }

            //goto string beginning
            pos.value = pos.value + 1;
            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }

            String buildDate = readString(rawDfuData, pos);
            dfuInfo.setBuildDate(buildDate);

            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }

            // Skips padding nulls forward to the next string; strings are read in the order build
            // date, ELF name, build version, build branch.
            findNonNull(rawDfuData, pos, true);
            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }

            String elfFile = readString(rawDfuData, pos);
            dfuInfo.setElfFile(elfFile);

            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }
            findNonNull(rawDfuData, pos, true);
            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }

            String buildVersion = readString(rawDfuData, pos);
            dfuInfo.setBuildVersion(buildVersion);

            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }
            findNonNull(rawDfuData, pos, true);
            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }

            String buildBranch = readString(rawDfuData, pos);
            dfuInfo.setBuildBranch(buildBranch);

            if (pos.value == 0 || pos.value >= rawDfuData.length) {
                return null;
            }

            // Name is the file name up to its first dot, e.g. "app.v2.bin" gives "app".
            dfuInfo.setName(f.getName().split("\\.")[0]);

            return dfuInfo;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void findNull(byte[] data, Pos pos, boolean forward) {
        while (pos.value > 0 && pos.value < data.length && data[(int)pos.value] != 0) {
            if (forward) {
                pos.value++;
            }
            else {
                pos.value--;
            }
        }
    }

    private static void findNonNull(byte[] data, Pos pos, boolean forward) {
        while (pos.value > 0 && pos.value < data.length && data[(int)pos.value] == 0) {
            if (forward) {
                pos.value++;
            }
            else {
                pos.value--;
            }
        }
    }

    /**
     * Turns each byte into one char with no charset decoding, stopping at a zero byte or the
     * buffer end, and leaves pos on the terminator.
     */
    private static String readString(byte[] data, Pos pos) {
        String str = "";
        while (pos.value < data.length && data[(int)pos.value] != 0) {
            str += (char)data[(int)pos.value];
            pos.value++;
        }

        return str;
    }
}
