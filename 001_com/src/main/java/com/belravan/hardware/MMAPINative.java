/*
 * Declares static native audio calls in three groups. The first covers output level, mute and the
 * recording instance id. The second is a playback engine whose open calls return an int stream or
 * file handle that later calls take. The third is a MIDI chunking interface with handle allocation
 * and short and long MIDI events, followed by starting and stopping a recording. No Java state is
 * kept, so each handle returned by an open or alloc call is held only by the caller, which passes
 * it back to the matching close or release call.
 */
package com.belravan.hardware;

import java.io.IOException;

import javax.microedition.media.MediaException;

/**
 * Thin native wrapper around the audio playback and recording functions
 * 
 */
public class MMAPINative
{

    // //////////////////////////////////////////////////////////////////////////
    // Volume, Mute and Recording Instance
    // //////////////////////////////////////////////////////////////////////////

    public static native int getNativeLevel();
    
    public static native void setNativeLevel(int level);
    
    public static native boolean isNativeMuted();
    
    public static native void setNativeMute(boolean mute);
    
    /**
     * Returns a boolean, unlike setNativeLevel and setNativeMute, so its result can be checked.
     */
    public static native boolean setRecordingInstanceId(int id);
    
    public static native int getRecordingInstanceId();
    
    
    
    // //////////////////////////////////////////////////////////////////////////
    // Audio Engine
    // //////////////////////////////////////////////////////////////////////////

    public static native void EAS_Create();

    public static native void EAS_Start(int streamType);

    public static native void EAS_Stop();

    /**
     * Takes the resource container as a plain Object along with an access mode and file count and
     * returns an int handle; both open calls declare IOException for failure.
     */
    public static native int EAS_OpenFileInResource(Object efs,
            String path, int accessMode, int fileCount) throws IOException;

    public static native int EAS_OpenFile(String path) throws IOException;

    public static native void EAS_Prepare(int stream, boolean toc);

    public static native void EAS_CloseFile(int stream);

    public static native void EAS_Pause(int stream);

    public static native void EAS_Resume(int stream);

    public static native void EAS_RequestEndEvent(int stream);

    public static native void EAS_IgnoreEndEvent(int stream);

    public static native void EAS_WaitEvents();

    public static native int EAS_GetEvents();

    public static native long EAS_GetDuration(int fileHandle);

    public static native boolean EAS_SetMediaTime(int fileHandle, long mediaTime);

    public static native void EAS_SetLoopCount(int fileHandle, int loopCount);

    public static native int EAS_GetPlayerEvents(int handle);

    public static native void EAS_SetMasterVolume(int masterVolume);

    // Chunking Interface
    public static native int EAS_AllocHandle();

    public static native void EAS_ReleaseHandle(int handle);

    /**
     * The MIDI calls declare MediaException from javax.microedition.media rather than IOException.
     */
    public static native void EAS_ShortMidiEvent(int handle, int status,
            int data1, int data2) throws MediaException;

    public static native int EAS_OpenMidiStream() throws MediaException;

    public static native int EAS_CloseMidiStream(int handle);
    
    /**
     * Sends length bytes of data starting at offset and returns an int, while the short event form
     * returns nothing.
     */
    public static native int EAS_LongMidiEvent(
            int handle, byte[] data, int offset, int length) throws MediaException;

    public static native void EAS_TickEvents();
    
    public static native long EAS_GetMediaTime(int fileHandle);
    
    public static native int EAS_GetTotalThreadCount();
    
    public static native int EAS_GetMaxRate(int handle);
    
    public static native int EAS_GetMinRate(int handle);
    
    /**
     * EAS_SetRate and EAS_SetVolume report their outcome as a boolean.
     */
    public static native boolean EAS_SetRate(int fileHandle, int rate);

    public static native boolean EAS_SetVolume(int handle, int level);
    
    /**
     * Starts recording with a locator, MIME type, quality and gain passed as given; stopRecord0
     * takes no handle.
     */
    public static native void startRecord0(String fileLocator, String mimeType, int quality, int gain);

    public static native void stopRecord0();
    
}
