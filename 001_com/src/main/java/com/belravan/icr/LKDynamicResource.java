package com.belravan.icr;

/**
 * Dynamic lexicon resource using the system locale, edited one word at a time.
 */
public abstract class LKDynamicResource extends DynamicResource
{
    protected LKDynamicResource()
    {
    }

    public abstract boolean addWord(String word);

    public abstract boolean removeWord(String word);
}
