/*
 * Controls recording for an LSRecorder, with either a file URL or an OutputStream as the target.
 * startRecord only arms the control. Native recording begins in startRecordFromPlayer, called at
 * once if the recorder is already started or later from LSRecorder.start, and ends in
 * stopRecordFromPlayer, called from stopRecord or LSRecorder.stop. A plain stream target is
 * recorded to a temp file, and commit copies that file into the stream. Each start and stop also
 * posts a player event through the proxy, and a system event once the runtime is started.
 */
package com.belravan.mmapi;

import com.belravan.configuration.SystemConfig;
import com.belravan.event.SystemEvent;
import com.belravan.hardware.MMAPINative;
import com.belravan.isolate.IsolateCommon;
import com.belravan.storage0.VFSInputStream;
import com.belravan.storage0.VFSOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.media.MediaException;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

class LSRecordControl implements RecordControl {

  LSRecorder recorder;
  /**
   * File URL target; it cannot be set together with os.
   */
  String recordLocation;
  /**
   * Passed to the native recorder as is. It stays 0 until setRecordSizeLimit is called.
   */
  int recordSizeLimit;
  /**
   * True from the native start until the native stop.
   */
  boolean recording;
  /**
   * Set by startRecord and cleared by stopRecord; recording begins only while it is set.
   */
  boolean recorderStarted;
  /**
   * Non-VFS stream target; it is filled from the temp file at commit.
   */
  OutputStream os;

  LSRecordControl(LSRecorder recorder) {
    this.recorder = recorder;
  }
  
  // @see javax.microedition.media.control.RecordControl#commit
  public void commit() throws IOException {
    // After the copy, both targets are cleared, so a new location or stream must be set before the
    // next startRecord.
    if (os == null && recordLocation == null) {
      throw new IllegalStateException("Record location not set");
    }
    stopRecord();
    // A stream target was recorded to the temp file, which is copied into the stream now.
    if (os != null) {
      InputStream in = new VFSInputStream("/temp.wav");
      try {
        byte[] buffer = new byte[512];
        for (int n; (n = in.read(buffer)) > 0; ) {
          os.write(buffer, 0, n);
        }
      } finally {
        in.close();
      }
    }
    os = null;
    recordLocation = null;
  }

  // @see javax.microedition.media.control.RecordControl#getContentType
  public String getContentType() {
    return "unknown/unknown";
  }

  // @see javax.microedition.media.control.RecordControl#reset
  public void reset() {
  }

  // @see javax.microedition.media.control.RecordControl#setRecordLocation
  public void setRecordLocation(String locator) throws MediaException {
    if (locator == null) {
      throw new IllegalArgumentException();
    }
    if (!locator.startsWith("file://")) {
      throw new MediaException("Bad record locator url: " + locator);
    }
    if (recording) {
      throw new IllegalStateException("Cannot set record location when recording is started");
    }
    if (os != null) {
      throw new IllegalStateException();
    }
    setLocation(locator);
  }
  
  void setLocation(String locator) {
    Log.println(1, "Setting location to: " + locator);
    recordLocation = locator;
  }

  // @see javax.microedition.media.control.RecordControl#setRecordSizeLimit
  public int setRecordSizeLimit(int size) {
    if (size <= 0) {
      throw new IllegalArgumentException();
    }
    recordSizeLimit = size;
    return size;
  }

  // @see javax.microedition.media.control.RecordControl#setRecordStream
  public void setRecordStream(OutputStream stream) {
    if (stream == null) {
      throw new IllegalArgumentException();
    }
    if (recording) {
      throw new IllegalStateException();
    }
    if (recordLocation != null) {
      throw new IllegalStateException();
    }
    // A VFS stream is closed and replaced by its URL, so the recorder writes the file directly
    // with no temp-file copy.
    if (stream instanceof VFSOutputStream) {
      String url = ((VFSOutputStream)stream).getURL();
      try {
        stream.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      setLocation(url);
    } else {
      os = stream;
    }
  }

  // @see javax.microedition.media.control.RecordControl#startRecord
  public void startRecord() {
    // At least one target must be set before arming.
    if (os == null && recordLocation == null) {
      throw new IllegalStateException("Record location not set");
    }
    recorderStarted = true;
    
    // start immediately if player has already started
    if (recorder.getState() == LSRecorder.STARTED) {
      startRecordFromPlayer();
    }
  }  

  // @see javax.microedition.media.control.RecordControl#stopRecord
  public void stopRecord() {
    stopRecordFromPlayer();
    recorderStarted = false;
  }

  protected void startRecordFromPlayer() {
    // Does nothing while already recording or not armed, so it is harmless to call it from both
    // startRecord and LSRecorder.start.
    if (!recording && recorderStarted) {
      // Clears the flag left by an earlier limit stop, so the next manual stop posts its own
      // RECORD_STOPPED.
      recorder.recordLimitReached = false;
      if (recordLocation != null) {
        Log.println(1, "Recording to: " + recordLocation + " Size limit: " + recordSizeLimit);
        MMAPINative.startRecord0(recorder.source.getLocator(), recordLocation, recordSizeLimit, recorder.easHandle);
      } else {
        Log.println(1, "Recording to: temp file. Size limit: " + recordSizeLimit);
        MMAPINative.startRecord0(recorder.source.getLocator(), "file:///temp.wav", recordSizeLimit, recorder.easHandle);
      }
      recording = true;
      LSPlayerProxy.getProxy().postEvent(recorder, PlayerListener.RECORD_STARTED, new Long(SystemConfig.getInternalTime()));
      if (IsolateCommon.isRuntimeStarted()) {
        IsolateCommon.postSystemEvent(SystemEvent.RecordingStarted);
      }
    }
  }

  protected void stopRecordFromPlayer() {
    if (recording) {
      MMAPINative.stopRecord0();
      recording = false;
      
      // when recordLimitReached, the proxy already posts the stop event. Avoid duplication
      if (!recorder.recordLimitReached) {
      	LSPlayerProxy.getProxy().postEvent(recorder, PlayerListener.RECORD_STOPPED, new Long(SystemConfig.getInternalTime()));
     	}
      if (IsolateCommon.isRuntimeStarted()) {
        IsolateCommon.postSystemEvent(SystemEvent.RecordingStopped);
      }

    }
  }
}
