/*
 * The label and its font are built once in initApp, while the recognizer context is created on
 * each activation and disposed on each deactivation. Strokes on area 1 are fed to that context,
 * whose callbacks print and show the text. The recorder field is set by a pen down on area 2 and
 * consumed by the next pen up, so a non-null recorder means a recording is running. A pen down on
 * area 3 plays its notes inside the callback itself.
 */
package com.example;

import com.belravan.afp.PageInstance;
import com.belravan.display.Display;
import com.belravan.display.Font;
import com.belravan.event.HWRListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.StrokeListener;
import com.belravan.i18n.I18nFont;
import com.belravan.icr.ICRContext;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.Region;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.MIDIControl;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.RecordControl;

/**
 * A penlet for the pen runtime on the stand-in pen that writes, records and plays: the handwriting of
 * the strokes on its area 1 is recognized and shown, in a font of its own (fonts/Studio.lfn, loaded
 * as a localized font), on a scrolling label; a pen down on area 2 records a clip until the pen
 * lifts, and the clip is played back; a pen down on area 3 plays a few MIDI notes at one and a half
 * times the speed; holding the pen on the page and moving it scrubs the label. It prints what
 * happens ("Studio: ...").
 */
public class Studio extends Penlet implements PenTipListener, StrokeListener, HWRListener {
    private Display display;
    private ScrollLabel label;
    private ICRContext icr;
    private Player recorder;
    private RecordControl recording;

    public void initApp() {
        display = context.getDisplay();
        // The anonymous subclass prints each scrub or flick distance and then hands it to
        // ScrollLabel, so scrolling behaves as before.
        label = new ScrollLabel() {
            public void scrubHorizontally(int distance) {
                print("scrubbed " + distance);
                super.scrubHorizontally(distance);
            }

            public void flickHorizontally(int distance) {
                print("flicked " + distance);
                super.flickHorizontally(distance);
            }
        };
        // The leading slash makes the font path absolute on the class path rather than relative to
        // this class's package.
        Font font = new I18nFont(getClass().getResourceAsStream("/fonts/Studio.lfn"), "fonts/Studio.lfn", "Studio",
                Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM, "Studio");
        // Whether "loaded" or "missing" is printed is decided by isValid; the height and width are
        // printed either way.
        print("font " + (font instanceof I18nFont && ((I18nFont) font).isValid() ? "loaded" : "missing") + ", "
                + font.getHeight() + " high, \"Studio\" " + font.stringWidth("Studio") + " wide");
        label.setFont(font);
    }

    public void activateApp(int reason, Object[] args) {
        context.addPenTipListener(this);
        context.addStrokeListener(this);
        // A fresh context is made on every activation because deactivateApp disposes the previous
        // one.
        icr = context.getICRContext(1000, this);
        label.draw("Write on the page, the studio reads it back to you", true);
        display.setCurrent(label);
    }

    public void deactivateApp(int reason) {
        context.removePenTipListener(this);
        context.removeStrokeListener(this);
        icr.dispose();
    }

    public void destroyApp() {
    }

    private static void print(String s) {
        System.out.println("Studio: " + s);
    }

    public void strokeCreated(long time, Region region, PageInstance page) {
        // Strokes on any area other than 1 are left out of recognition.
        if (region.getAreaId() == 1) {
            icr.addStroke(page, time);
        }
    }

    public void hwrResult(long time, String result) {
        print("read \"" + result + "\"");
    }

    public void hwrUserPause(long time, String result) {
        print("written \"" + result + "\"");
        label.draw("The studio read: " + result, true);
        // Clearing after showing the result makes the next writing be read on its own rather than
        // together with the strokes already shown.
        icr.clearStrokes();
    }

    public void hwrError(long time, String error) {
        print("handwriting: " + error);
    }

    public void hwrCrossingOut(long time, String result) {
    }

    public void penDown(long time, Region region, PageInstance page) {
        try {
            if (region.getAreaId() == 2) {
                // The player is realized before its RecordControl is asked for, since JSR-135
                // gives no controls to an unrealized player; recording is then armed with the
                // target file before the player starts capturing.
                recorder = Manager.createPlayer("capture://audio");
                recorder.realize();
                recording = (RecordControl) recorder.getControl("RecordControl");
                recording.setRecordLocation("file:///clip.wav");
                recording.startRecord();
                recorder.start();
                print("recording");
            } else if (region.getAreaId() == 3) {
                Player midi = Manager.createPlayer(Manager.MIDI_DEVICE_LOCATOR);
                try {
                    midi.prefetch();
                    MIDIControl notes = (MIDIControl) midi.getControl("MIDIControl");
                    ((RateControl) midi.getControl("RateControl")).setRate(150000);
                    int[] scale = { 60, 64, 67, 72 };
                    for (int i = 0; i < scale.length; i++) {
                        // A note-on with velocity 100 starts each note, and the note-on with
                        // velocity 0 below ends it, as MIDI treats velocity 0 as note-off; four
                        // notes of 200 ms keep penDown busy for about 800 ms.
                        notes.shortMidiEvent(MIDIControl.NOTE_ON, scale[i], 100);
                        // each note sounds for 200 ms before it is switched off
                        Thread.sleep(200);
                        notes.shortMidiEvent(MIDIControl.NOTE_ON, scale[i], 0);
                    }
                    print("played " + scale.length + " notes");
                } finally {
                    // The MIDI player is closed even when a note or the sleep throws.
                    midi.close();
                }
            }
        } catch (Exception e) {
            print("audio: " + e);
            // A failed setup on area 2 closes the half-built recorder and clears the field, so the
            // following pen up returns without touching it.
            if (region.getAreaId() == 2 && recorder != null) {
                recorder.close();
                recorder = null;
            }
        }
    }

    public void penUp(long time, Region region, PageInstance page) {
        // Null when the pen went down outside area 2 or setup failed, so there is nothing to stop.
        if (recorder == null) {
            return;
        }
        try {
            recording.stopRecord();
            recording.commit();
            recorder.close();
            // Clearing the field makes a later pen up outside a recording return at once instead
            // of reusing the closed player.
            recorder = null;
            print("recorded clip.wav, playing it back");
            MediaPlayer.newInstance(this).play("file:///clip.wav");
        } catch (Exception e) {
            print("recording: " + e);
        }
    }

    public void singleTap(long time, int x, int y) {
    }

    public void doubleTap(long time, int x, int y) {
    }
}
