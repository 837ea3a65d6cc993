/*
 * Splits a string on a literal separator, with no regular expressions, into zero-based words. It
 * can return one word, the rest of the string from a given word on, or the word count. Adjacent
 * separators yield empty words. A null string or separator, or an empty string, gives null or
 * zero. An empty separator treats the whole string as one word.
 */
package com.belravan.sdk.common;

/**
 *  Implements utility methods
 */
public class StringParser
{
    public static String getWordAt(String src, int wordNum, String separator)
    {
        if ((src == null) || (separator == null))
            return null;

        if (src.length() == 0)
            return null;

        if (separator.length() == 0)
            return src;
            
        int currWord = 0;
        int last = 0;
        int sepLen = separator.length();
        String retWord = null;
        
        try
        {
            // Example: "a,b,c" with wordNum 1 and "," gives "b". Past the last word, substring
            // gets a start beyond its end and throws, so the catch returns null. A negative index
            // skips the loop and also returns null.
            while (currWord <= wordNum)
            {
                int next = src.indexOf(separator, last);
                if (next == -1)
                    next = src.length();
                String word = src.substring(last, next);
                last = next + sepLen;
                if (currWord == wordNum)
                    retWord = word;
                currWord++;
            }
            
            return retWord;
        }
        catch (Exception e){ }

        return null;    // error
    }


    public static String getWordsFrom(String src, int fromWordNum, String separator)
    {
        if ((src == null) || (separator == null))
            return null;
            
        if (src.length() == 0)
            return null;

        if (separator.length() == 0)
            return src;
           
        int currWord = 0;
        int last = 0;
        int sepLen = separator.length();
        
        try
        {
            while (currWord <= fromWordNum)
            {
                // Example: "a,b,c" from word 1 gives "b,c", the remainder left unsplit.
                if (currWord == fromWordNum)
                    return src.substring(last, src.length());
                    
                int next = src.indexOf(separator, last);
                if (next == -1)
                    next = src.length();
                last = next + sepLen;
                currWord++;
            }            
        }
        catch (Exception e){}
        
        return null;
    }

    
    public static int countWords(String src, String separator)
    {
        if ((src == null) || (separator == null))
            return 0;
            
        if (src.length() == 0)
            return 0;
            
        if (separator.length() == 0)
            return 1;
        
        int retCount = 0;
        int last = 0;
        int next;
        do
        {
          next = src.indexOf(separator, last);
                                                               
          // A negative last ends the loop. "a,b," counts 3, because a trailing separator adds an
          // empty final word.
          last = (next < 0) ? next : next + separator.length();
          
          retCount++;
        }while (last >= 0);

        return retCount;
    }
}
