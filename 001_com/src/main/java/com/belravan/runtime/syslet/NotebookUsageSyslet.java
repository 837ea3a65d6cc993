/*
 * Answers pen taps on notebook status stickers by telling the user, on screen and by sound,
 * whether the notebook the sticker points to is open, available or not present. canProcess claims
 * pen-down and pen-up paper events whose area ID falls in the 0x2000 block under ID_MASK.
 * processPaperEvent handles pen-down by getting a PageInstance, either from the event itself for
 * the local-notebook sticker or from a descriptor table. That table is read once, on first lookup,
 * from a sticker config resource in several AFP documents and then kept in notebookDesc. Text goes
 * to one shared ScrollLabel and sounds go through the inherited system player, which deactivate
 * stops.
 */
package com.belravan.runtime.syslet;

import com.belravan.afp.AFPDocument;
import com.belravan.afp.Document;
import com.belravan.afp.PageInstance;
import com.belravan.display.Display;
import com.belravan.event.PaperEvent;
import com.belravan.event.PenletEvent;
import com.belravan.hidden.io.TextDataInputStream;
import com.belravan.i18n.AudibleResource;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Logger;
import com.belravan.penlet.Penlet;
import com.belravan.runtime.SystemPenletInstance;
import com.belravan.ui.ScrollLabel;
import com.belravan.util.Tokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class NotebookUsageSyslet extends Syslet implements Syslet.AutoActivatable {

    private static final String NOTEBOOK_IN_USE = "WA_DotsActive"; // the notebook is already opened
    private static final String NOTEBOOK_AVAILABLE = "WA_NotebookAvailable";
    private static final String NOTEBOOK_NOT_AVAILABLE = "WA_NotebookNA";
    private static final String NOTEBOOK_INFO_BUBBLE_AUDIO = "HS_AlreadyUsing";

    /**
     * Resolved once at class load; a missing key gives "", so the concatenated messages below are
     * still built without a null check.
     */
    private static final String NOTEBOOK_IN_USE_MSG_1 = 
        getResourceString("nbk.text.in.use.1");

    private static final String NOTEBOOK_IN_USE_MSG_2 = 
        getResourceString("nbk.text.in.use.2");

    private static final String NOTEBOOK_AVAILABLE_MSG = 
        getResourceString("nbk.text.available");

    private static final String NOTEBOOK_NOT_AVAILABLE_MSG = 
        getResourceString("nbk.text.not.available");

    private static final String NOTEBOOK_INFO_BUBBLE_MSG = 
        getResourceString("nbk.text.info.bubble");

    // AIDs of notebook info stickers
    private static final int AID_NOTEBOOK_INFO_BUBBLE = 0x3fff;

    private static final String DOCID_PROPERTY = "docId:";
    private static final String PAGEADDRESS_PROPERTY = "pa:";

    static final int ID = 0x2000;

    // Known sticker AID values
    public static final int AID_BASE = 0x2000;

    // sticker AID value indicating a sticker on a local notebook
    private static final int AID_PATTERN_SELF = 0x2000;

    // first sticker AID value of a sticker on a foreign notebook
    private static final int AID_PATTERN_FOREIGN_BASE = 0x2001;

    /**
     * Stays null until the first table lookup; after loading it is never null again, even when no
     * entries were found.
     */
    private NotebookDescriptor[] notebookDesc = null;

    Display display;

    ScrollLabel labelUI;

    com.belravan.runtime.Runtime runtime;

    public NotebookUsageSyslet(com.belravan.runtime.Runtime runtime, SystemPenletInstance inst) {
        super(inst);
        this.runtime = runtime;
        labelUI = new ScrollLabel();
        display = IsolateCommon.getDisplay();
    }

    /**
     * The same config resource is read from six AFD documents, and their entries are appended to
     * one vector in call order. An empty result still creates a zero-length array, so later calls
     * do not reload.
     */
    private void ensureResources() {

        if (notebookDesc == null) {
            Vector v = new Vector();
            loadTableFromStream("/penlets/LS_Status_Labels_pen.afd", "/config/notebook-sticker.cfg",
                    v);
            loadTableFromStream("/penlets/LS_Status_Labels_Round2_pen.afd",
                    "/config/notebook-sticker.cfg", v);
            loadTableFromStream("/penlets/LS_Status_Labels_Round3_pen.afd",
                    "/config/notebook-sticker.cfg", v);
            loadTableFromStream("/penlets/LS_Flip_Notepads_TopSheets_pen.afd",
                    "/config/notebook-sticker.cfg", v);
            loadTableFromStream("/penlets/LS_PB_Status_Labels_pen.afd",
                    "/config/notebook-sticker.cfg", v);
            loadTableFromStream("/penlets/LS_A4A5_Status_Labels_pen.afd",
                    "/config/notebook-sticker.cfg", v);

            notebookDesc = new NotebookDescriptor[v.size()];
            if (v.size() > 0) {
                v.copyInto(notebookDesc);
            }

        }
    }

    /**
     * A document without the resource is skipped, and a failure while reading is printed rather
     * than thrown, so one bad document does not stop the others from loading. The text stream is
     * closed in every case.
     */
    private void loadTableFromStream(String afdFile, String configFile, Vector v) {
        TextDataInputStream textStream = null;
        try {
            InputStream stream = getResource(afdFile, configFile);
            if (stream != null) {
                textStream = new TextDataInputStream(stream);
                loadTable(textStream, v);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (textStream != null) {
                try {
                    textStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Activation only deactivates the running application with the app-switch reason; feedback is
     * given later, in processPaperEvent.
     */
    public void activate(int reason, Object[] args) {
        runtime.deactiveCurrentInstance(Penlet.DEACTIVATED_BY_APPSWITCH);
    }

    public synchronized void deactivate(int reason) {
        if (sysResPlayer.isAudioPlayerPlaying()) {
            sysResPlayer.stop();
        }
    }

    private InputStream getResource(String docFileName, String resource) throws IOException {
        AFPDocument document = new AFPDocument(docFileName);
        return document.getUserdataResource(sysInstance, resource);
    }

    private void drawText(String text) {

        // The label is made current only when it is not already showing, so repeated taps redraw
        // the text without switching the display again.
        if (display.getCurrent() != labelUI) {
            display.setCurrent(labelUI);
        }
        labelUI.draw(text, true);
    }

    /**
     * Each line has the form "id=tokens", with tokens separated by spaces. "pa:" gives the page
     * address and "docId:" gives the document ID. If a property appears twice, the later token
     * wins. Lines starting with "#" and lines without "=" are ignored.
     */
    private void loadTable(TextDataInputStream stream, Vector descList) throws IOException {

        Logger logger = IsolateCommon.log;

        String line = null;
        while ((line = stream.readUTF()) != null) {
            int index = -1;
            if ((!line.startsWith("#")) && (index = line.indexOf('=')) >= 0) {

                int aid = 0;
                try {
                    aid = Integer.parseInt(line.substring(0, index));
                } catch (Exception e) {
                    logger.warn(line + ": id malformed");
                    continue;
                }

                // parse the page address and get the doc ID associated with the
                // entry
                String pageAddress = null;
                String docId = null;
                // For an id of zero or less the tokens are not parsed, so pageAddress stays null
                // and the line is rejected with the warning below.
                if (aid > 0) {
                    Tokenizer st = new Tokenizer(line.substring(index + 1), ' ');
                    String token = null;
                    while (st.hasMoreTokens()) {
                        token = st.nextToken().trim();
                        if (token.startsWith(PAGEADDRESS_PROPERTY)) {
                            pageAddress = token.substring(PAGEADDRESS_PROPERTY.length());
                        }
                        if (token.startsWith(DOCID_PROPERTY)) {
                            docId = token.substring(DOCID_PROPERTY.length());
                        }
                    }
                }

                if (pageAddress == null) {
                    logger.warn(line + ": does not have " + PAGEADDRESS_PROPERTY);
                    continue;
                }

                // create a notebook descriptor for the sticker
                NotebookDescriptor desc = new NotebookDescriptor(aid, pageAddress, docId);
                descList.addElement(desc);

            } // End of if ((!line.startsWith("#")) && (index =
            // line.indexOf('=')) >= 0)

        } // End of while ( (line = stream.readUTF()) != null)

    }

    public boolean canProcess(PenletEvent event) {
        if (event instanceof PaperEvent) {
            PaperEvent paperEvent = (PaperEvent) event;

            // Only pen-down and pen-up are claimed. For example, 0x3fff & 0xe000 = 0x2000, so the
            // info bubble sticker qualifies along with 0x2000 and every foreign sticker in that
            // block.
            if ( (event.eventId == PaperEvent.PE_PENDOWN) || (event.eventId == PaperEvent.PE_PENUP)) {

                int areaId = paperEvent.areaId.getAreaId();
                return ((areaId & ID_MASK) == AID_BASE);
            }

        }

        return false;
    }

    public boolean processPaperEvent(PaperEvent event) {

        int areaId = event.areaId.getAreaId();

        System.out.println(" AID == " + areaId);

        PageInstance pageInstance = null;
        switch (event.eventId) {
        case PaperEvent.PE_PENDOWN:

            // The info bubble is checked first because its AID also passes the mask test, and it
            // needs no notebook lookup.
            if (areaId == AID_NOTEBOOK_INFO_BUBBLE) {
                drawText(NOTEBOOK_INFO_BUBBLE_MSG);
                playLocalizedResource(NOTEBOOK_INFO_BUBBLE_AUDIO);
                return true;
            } else if (areaId == AID_PATTERN_SELF) { // local notebook
                pageInstance = event.pageInstance;
            } else {
                pageInstance = getPageInstance(areaId);
            }

            if (pageInstance != null) {
                Document doc = pageInstance.getDocument();
                if (doc != null) {
                    if (doc.isInUse()) {
                        // the same notebook is already open
                        drawText(NOTEBOOK_IN_USE_MSG_1 + " " + doc.getTitle() + " "
                                + NOTEBOOK_IN_USE_MSG_2);
                        playLocalizedResource(NOTEBOOK_IN_USE);
                    } else {
                        // the memo notebook is available
                        drawText(doc.getTitle() + " " + NOTEBOOK_AVAILABLE_MSG);
                        playLocalizedResource(NOTEBOOK_AVAILABLE);
                    }
                } else {
                    // the memo notebook is not available
                    drawText(NOTEBOOK_NOT_AVAILABLE_MSG);
                    playLocalizedResource(NOTEBOOK_NOT_AVAILABLE);
                }
            } else {
                // The event is still reported as handled, so a sticker whose page cannot be
                // resolved is consumed silently apart from this log entry.
                IsolateCommon.log.error("could not get pageinstance for " + areaId);
            }
            return true;

        // Pen-up is consumed so that it is not passed on, but it triggers nothing.
        case PaperEvent.PE_PENUP:
            return true;

        } // End of switch (event.eventId)

        return false;
    }

    private PageInstance getPageInstance(int areaId) {
        // lazy initialization of notebook descriptions
        ensureResources();

        PageInstance pageInstance = null;
        // Clearing the mask bits leaves the sticker index, for example 0x2003 & ~0xe000 = 3. Table
        // entries are keyed by this index, not by the full AID, so a config id of 3 matches
        // sticker 0x2003.
        int index = areaId & (~ID_MASK);
        if ((index >= 1) && (notebookDesc.length > 0)) {
            NotebookDescriptor desc = getNotebookDesc(index);
            if (desc != null) {
                pageInstance = desc.getPageInstance();
            }
        }
        return pageInstance;
    }

    /**
     * The binary search depends on notebookDesc being in ascending areaId order as loaded. When
     * several entries share an areaId, the last of them is returned.
     */
    private NotebookDescriptor getNotebookDesc(int areaId) {

        // lazy initialization of notebook descriptions
        ensureResources();

        NotebookDescriptor desc = null;

        // use quick binary search to find the page
        int low = 0;
        int high = notebookDesc.length - 1;
        int mid = -1;
        // The loop moves low past every entry whose areaId is not greater than the key, so high
        // ends on the last such entry. With areaIds [1,2,4] and key 2: mid=1 gives low=2, then
        // mid=2 gives high=1, and entry 1 matches. With key 3 the same path ends on areaId 2,
        // which does not match, so null is returned.
        while (low <= high) {
            mid = (low + high) >> 1;
            desc = notebookDesc[mid];

            if (desc.areaId > areaId) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }

        // high is -1 when every areaId is greater than the key; the bounds check stops that case
        // from reading outside the array.
        if ((high >= 0) && (high < notebookDesc.length)) {
            desc = notebookDesc[high];
            if (desc.areaId == areaId) {
                return desc;
            }
        }

        return null;
    }

    public boolean processTapEvent(int tapEventId, int x, int y, long time) {
        return false;
    }

    private static String getResourceString(String key) {
        ResourceBundle bundle = IsolateCommon.getResourceBundle();
        TextResource tres = bundle.getTextResource(key);
        return (tres == null ? "" : tres.getText());
    }

    /**
     * A sound ID missing from the bundle is skipped without error, so only the drawn text is
     * shown.
     */
    private void playLocalizedResource(String id) {
        ResourceBundle bundle = IsolateCommon.getResourceBundle();
        AudibleResource resource = bundle.getSoundResource(id);
        if (resource != null) {
            sysResPlayer.play(resource);
        }
    }

}
