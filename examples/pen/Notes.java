/*
 * The penlet's listeners are registered in activateApp and removed in deactivateApp, so the pen
 * and stroke callbacks are tied to activation. The only state kept between events is the pen-down
 * count. Everything else (property collection, paper, stroke storage, settings) is fetched afresh
 * inside each callback and printed at once.
 */
package com.example;

import com.belravan.afp.Document;
import com.belravan.afp.PageAddress;
import com.belravan.afp.PageInstance;
import com.belravan.afp.PropertyCollection;
import com.belravan.configuration.SystemConfig;
import com.belravan.event.PenTipListener;
import com.belravan.event.StrokeListener;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Stroke;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.Region;
import com.belravan.storage.StrokeStorage;
import com.belravan.storage0.ZipEntry;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A penlet for the pen runtime on the stand-in pen that uses the pen's data: on each pen down it adds
 * a metric, stores the count of pen downs as a property and reads it back, and reads the paper product
 * and the page under the pen; on each stroke it reads the stroke back from the pen's stroke storage;
 * on each pen up it lists its folder and the paper product's files and reads settings. It prints what it reads ("Notes: ...").
 */
public class Notes extends Penlet implements PenTipListener, StrokeListener {
    /**
     * Lives only in this instance and is not reset on deactivation; a new instance starts again at
     * 0, so property 1 of notes.xml is then overwritten from "pen downs: 1" on.
     */
    private int downs;

    public void initApp() {
    }

    public void activateApp(int reason, Object[] args) {
        context.addPenTipListener(this);
        context.addStrokeListener(this);
    }

    public void deactivateApp(int reason) {
        context.removePenTipListener(this);
        context.removeStrokeListener(this);
    }

    public void destroyApp() {
    }

    private static void print(String s) {
        System.out.println("Notes: " + s);
    }

    public void penDown(long time, Region region, PageInstance page) {
        // Incremented before use, so the first pen down records 1 as the metric and in the
        // property.
        downs++;
        context.addMetricData("down", new Integer(downs));
        PropertyCollection notes = PropertyCollection.getInstance(context, "notes.xml");
        // Writing property 1 and reading it straight back makes the print show what the collection
        // returns for the value just set, for example "pen downs: 3".
        notes.setProperty(1, "pen downs: " + downs);
        print("property 1 \"" + notes.getProperty(1) + "\", " + notes.getPropertyCount() + " in all");
        Document paper = page.getDocument();
        // The page address is turned back into a page instance, which may be null; the null case
        // prints "no page" instead of page and copy.
        PageInstance address = new PageAddress(page.getPageAddress()).getPageInstance();
        print("paper \"" + paper.getTitle() + "\" " + paper.getGUID() + ", " + paper.getNumberOfPages() + " pages, "
                + (address == null ? "no page" : "page " + address.getPage() + " copy " + address.getCopy())
                + " of " + PageAddress.toString(page.getPageAddress()) + ", " + page.getPageWidth() + " x "
                + page.getPageHeight());
    }

    public void strokeCreated(long time, Region region, PageInstance page) {
        // The listener's time is the key into the stroke storage: the stroke, its bounding box and
        // the previous stroke are all looked up by it.
        StrokeStorage strokes = new StrokeStorage(page);
        Stroke stroke = strokes.getStroke(time);
        StringBuffer points = new StringBuffer();
        // Each vertex adds " x,y", so a stroke through (10,20) and (15,25) prints as "stroke 10,20
        // 15,25".
        for (int i = 0; i < stroke.getNumberofVertices(); i++) {
            points.append(' ').append(stroke.getX(i)).append(',').append(stroke.getY(i));
        }
        Rectangle box = strokes.getStrokeBoundingBox(time);
        // A previous value of 0 is printed as "first on the page"; any other value is used as a
        // time key again to fetch that stroke's vertex count.
        long previous = strokes.getPreviousStroke(time);
        print("stroke" + points + ", box " + box.getX() + "," + box.getY() + " " + box.getWidth() + "x"
                + box.getHeight() + ", " + (previous == 0 ? "first on the page" : "after a stroke of "
                + strokes.getStroke(previous).getNumberofVertices() + " points") + ", last point "
                + strokes.getLastCoord().getX() + "," + strokes.getLastCoord().getY());
    }

    public void penUp(long time, Region region, PageInstance page) {
        // Both listings share one try, so an IOException from the folder listing also skips the
        // paper files, and either failure is printed under the "folder:" label.
        try {
            StringBuffer names = new StringBuffer();
            for (Enumeration e = context.getInternalPenletStorage().list("", "*.xml", false); e.hasMoreElements();) {
                names.append(' ').append(e.nextElement());
            }
            print("folder:" + names);
            StringBuffer files = new StringBuffer();
            for (Enumeration e = page.getDocument().listUserdataFiles(); e.hasMoreElements();) {
                // Each element of the paper's user-data listing is cast to ZipEntry to print its
                // name and size.
                ZipEntry entry = (ZipEntry) e.nextElement();
                files.append(' ').append(entry.getName()).append(' ').append(entry.getSize());
            }
            print("paper files:" + files);
        } catch (IOException e) {
            print("folder: " + e);
        }
        // Settings are read outside the try, so they are printed even when a listing fails.
        SystemConfig config = context.getSystemConfiguration();
        // Only whether the 64-bit total file system size is positive is printed ("sized" or
        // "unsized"), not the size itself.
        print("battery " + config.getRawBatteryVoltage() + " mV, storage "
                + (config.getFileSystemTotalSize64() > 0 ? "sized" : "unsized") + ", "
                + config.getNumberOfSuccessfulCoordinates() + " coordinates, "
                + config.getNumberOfFailedCoordinates() + " failed");
    }

    public void singleTap(long time, int x, int y) {
        print("tap at " + x + "," + y);
    }

    public void doubleTap(long time, int x, int y) {
    }
}
