package com.belravan.i18n;

import java.io.InputStream;

/**
 * Abstract sound resource.
 * 
 */

public abstract class SoundResource extends AudibleResource {
    /**
     * Constructor
     * 
     * @param id Resource ID
     */
    protected SoundResource(String id) { 
        // LocalizedSound, the subclass here, searches for its file under /audio/ only when
        // getInputStream or getMimeType is called.
        super(id); 
    }

    /**
     * Abstract method used to obtain the input stream
     * of the sound resource data.
     * @return  input stream for the sound
     */
    public abstract InputStream getInputStream();

    /**
     * Abstract method used to obtain the content MIME type of the
     * sound resource.
     */
    public abstract String getMimeType();

}
