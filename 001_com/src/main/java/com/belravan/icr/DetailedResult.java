package com.belravan.icr;

import java.util.Enumeration;

/**
 * Provide embedded high detail recognition results: candidates and their
 * scores.
 */
public abstract class DetailedResult {

    /**
     * Get a collection of predictions from the highest to the lowest.
     */
    public abstract CandidateEnumeration getTextCandidates();

    /**
     * An Enumeration class that allows client to explore SkCharacterResults
     */
    public abstract static class CandidateEnumeration implements Enumeration {
        /**
         * get the recognition score for this candidate
         * @return float (0.0 ~ 1.0) score value
         */
        public abstract float getRecognitionScore();

        /**
         * Get a sub hierarchical collection of predictions from the highest
         * to the lowest at lower level an SK Charater is one that is derived
         * from a segment
         */
        public abstract CandidateEnumeration getSubLevelCandidates();
    }
}
