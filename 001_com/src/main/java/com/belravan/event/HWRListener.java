/*
 * Callbacks receiving a timestamp and a result string for four HWR outcomes.
 */
package com.belravan.event;

public interface HWRListener {
    void hwrResult(long time, String result); 
    void hwrUserPause(long time, String result);
    void hwrError(long time, String result);   
    void hwrCrossingOut(long time, String result);   
}
