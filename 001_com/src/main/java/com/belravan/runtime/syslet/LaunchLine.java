/*
 * Extends the main menu syslet with shortcuts drawn on paper. Events in tap-around areas are
 * remapped to the menu's direction and center areas. Area ids at or past TAP_AROUND_INSTANCE_ID
 * launch the penlet whose id is the offset from that base. Open-paper strokes drive a small state
 * machine: a horizontal line, then strokes in area A near its left end, then a stroke in area B to
 * its right. That last stroke hands the collected strokes to the quick-command app, while an
 * off-pattern stroke or TIME_OUT ms of inactivity resets the machine.
 */
package com.belravan.runtime.syslet;

import com.belravan.afp.Scale;
import com.belravan.event.PaperEvent;
import com.belravan.event.PaperEventUtil;
import com.belravan.event.PenletEvent;
import com.belravan.geom.LineSegment;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Stroke;
import com.belravan.hardware.PenletDataBase;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.Region;
import com.belravan.penlet.RegionUtil;
import com.belravan.runtime.ApplicationRegistry;
import com.belravan.runtime.ApplicationRegistryNode;
import com.belravan.runtime.SystemPenletInstance;
import com.belravan.storage.StrokeStorage;
import com.belravan.ui.ScrollLabel;
import com.belravan.util.InactivityTimer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LaunchLine  extends MainMenuSyslet {
	
	/**
	 * Paper area ids that processPaperEvent rewrites into the superclass's AID_LEFT, AID_RIGHT,
	 * AID_UP, AID_DOWN and AID_CENTER areas.
	 */
	public static final int TAP_AROUND_LEFT = 1000;
	public static final int TAP_AROUND_RIGHT = 1001;
	public static final int TAP_AROUND_UP = 1002;
	public static final int TAP_AROUND_DOWN = 1003;
	public static final int TAP_AROUND_CENTER = 1004;
	/**
	 * Base for launch areas: areaId minus this value is the penlet id, so area 1012 launches
	 * penlet 7.
	 */
	public static final int TAP_AROUND_INSTANCE_ID = 1005;
	
	private static final int STATE_WAITING = 0;
	private static final int STATE_LINE = 1;
	private static final int STATE_AREA_A = 2;
	/**
	 * Milliseconds without activity after which the line gesture is abandoned.
	 */
	private static final int TIME_OUT = 20000;
	
	public LaunchLine(com.belravan.runtime.Runtime runtime, SystemPenletInstance sysInstance) {
		super(runtime, sysInstance);
	}
	
	public boolean processPaperEvent(PaperEvent event) {
        int areaId = event.areaId.getAreaId();
        switch (areaId) {
          case TAP_AROUND_LEFT:
              super.processPaperEvent(PaperEventUtil.createInstance(event.getId(),
              event.getTime(),event.size, event.getPageInstance(), new Region(AID_LEFT)));
              break;
          case TAP_AROUND_RIGHT:
              super.processPaperEvent(PaperEventUtil.createInstance(event.getId(),
              event.getTime(),event.size, event.getPageInstance(), new Region(AID_RIGHT)));
              break;
          case TAP_AROUND_UP:
              super.processPaperEvent(PaperEventUtil.createInstance(event.getId(),
              event.getTime(),event.size, event.getPageInstance(), new Region(AID_UP)));
              break;
          case TAP_AROUND_DOWN:
              super.processPaperEvent(PaperEventUtil.createInstance(event.getId(),
              event.getTime(),event.size, event.getPageInstance(), new Region(AID_DOWN)));
              break;
          case TAP_AROUND_CENTER:
              super.processPaperEvent(PaperEventUtil.createInstance(event.getId(),
              event.getTime(),event.size, event.getPageInstance(), new Region(AID_CENTER)));
              break;
        default:
        	if (areaId >= TAP_AROUND_INSTANCE_ID) {
        		//launch the penlet
        		int instanceId = areaId - TAP_AROUND_INSTANCE_ID;
        		// we don't allow the user to launch an app that is already running.
        		if (runtime.getActiveInstance() != null
        				&& runtime.getActiveInstance().getId() == instanceId) {
        			// Breaking here still returns true, so the event is consumed without
        			// relaunching.
        			break;
        		}
        		// find the menu entry of the penlet with this id
        		Enumeration appIterator = ApplicationRegistry.getElements();
        		String[] args = null;
	        		String name = "";
        		// Maps each penlet class name to its database id so registry entries can be
        		// matched against instanceId.
        		int ids[] = PenletDataBase.getAllPenlets();
        		Hashtable name2id = new Hashtable();
        		for (int i = 0; i < ids.length; i++) {
        			name2id.put(PenletDataBase.getPenletClassName(ids[i]), new Integer(ids[i]));
        		}
        		while (appIterator.hasMoreElements()) {
        			ApplicationRegistryNode node = (ApplicationRegistryNode)appIterator.nextElement();
        			// The first registry node whose class maps to instanceId supplies the args and
        			// display name from its first menu.
        			if (((Integer)name2id.get(node.getClassName())).intValue() == instanceId) {
        				args = node.getMenus()[0].args;
        				name = node.getMenus()[0].getName();
        				break;
        			}
        		}
        		// The name is shown for half a second only when one was found; startNewInstance
        		// runs either way, with args still null if no entry matched.
        		if(name != null && name.length() > 0) {
        			runtime.deactiveCurrentInstance(Penlet.DEACTIVATED_BY_MENU);
        			ScrollLabel label = new ScrollLabel();
            		display.setCurrent(label);
            		label.draw(name, true);
            		// show the name for half a second
            		try {
            			Thread.sleep(500);
    	        	} catch (Exception e) {}
        		}
        		runtime.startNewInstance(instanceId,Penlet.ACTIVATED_BY_MENU,args, Penlet.DEACTIVATED_BY_MENU);
        		break;
        	}
        	// Open-paper strokes go to the line state machine; other unmapped events are not
        	// consumed.
        	if (event.eventId == PaperEvent.PE_STROKE && areaId == 0) {
	    		return onOpStroke(event);
	    	}
            return false;
            
        }
	    return true;
	}
	
	public boolean canProcess(PenletEvent event) {
		// Before deciding, the inactivity timer is stopped on event id 4 and restarted with the
		// full TIME_OUT on event id 5, whatever type the event has.
		InactivityTimer timer = this.timer;
		if (timer != null) {
			if (event.eventId == 4) {
				timer.stopTimer();
			} else if (event.eventId == 5) {
				timer.startTimer(TIME_OUT);
			}
		}
		if (event instanceof PaperEvent) {
			PaperEvent pe = (PaperEvent)event;
			// Any area from TAP_AROUND_LEFT up, including launch areas, is claimed, and strokes
			// are claimed whenever no app is active.
			if (pe.areaId.getAreaId() >= TAP_AROUND_LEFT) {
				return true;
			} else if (event.eventId == PaperEvent.PE_STROKE
					&& runtime.getActiveInstance() == null) {
	        	return true;  
	        }
		}
	    return false;
	}	
	
	private Vector hwrStrokes = new Vector();
	private int state = STATE_WAITING;
	
	private LineSegment line = null;
	private Rectangle A = null;
	private Rectangle B = null;
	private InactivityTimer timer = null;
	
	/**
	 * Returns the state machine to waiting and drops the timer; it is also the inactivity timer's
	 * callback, hence the shared lock with onOpStroke.
	 */
	private synchronized void clear() {
		state = STATE_WAITING;
		hwrStrokes.removeAllElements();
		line = null;
		A = null;
		B = null;
		if (timer != null) {
			timer.stopTimer();
			timer = null;
		}
	}
	
	private LineSegment isLine(PaperEvent pe) {

        // get location of event
        StrokeStorage ss = new StrokeStorage(IsolateCommon.getCurrentPageInstance());
        Stroke stroke = ss.getStroke(pe.getTime());
        Rectangle bb = stroke.getBoundingBox();
        // A stroke counts as a line when its box is wider than half an inch and less than a fifth
        // as tall as it is wide. For example, a width of 1000 units needs a height under 200. The
        // segment runs along the box's vertical middle.
        if (Scale.auToInch(bb.getWidth()) > 0.5f && bb.getHeight() < bb.getWidth() / 5) {
        	return new LineSegment(bb.getX(), bb.getY() + bb.getHeight() / 2, bb.getWidth(), 1);
        }
        return null;
	}
	
	private boolean isInAreaA(PaperEvent pe) {
        // get location of event
        StrokeStorage ss = new StrokeStorage(IsolateCommon.getCurrentPageInstance());
        Stroke stroke = ss.getStroke(pe.getTime());
        return A.intersectsWith(stroke) > 0;
	}
	
	private boolean isInAreaB(PaperEvent pe) {
        // get location of event
        StrokeStorage ss = new StrokeStorage(IsolateCommon.getCurrentPageInstance());
        Stroke stroke = ss.getStroke(pe.getTime());
        return B.intersectsWith(stroke) > 0;
	}	
    
    private synchronized boolean onOpStroke(PaperEvent pe) {
    	switch (state) {
    	case STATE_WAITING:
    		line = isLine(pe);
    		if (line != null) {
    			int len = line.getWidth();
    			// A spans from 5% of the line length left of its start to 25% along, and B spans
    			// from 25% to 100%. Both reach two thirds of the length above the line and a third
    			// below. For a 300-unit line at (x,y): A is (x-15, y-200, 90, 300) and B is (x+75,
    			// y-200, 225, 300).
    			A = new Rectangle(line.getX() - len * 5 / 100, line.getY() - len * 2 / 3, len * 3 / 10, len);
    			B = new Rectangle(line.getX() + len * 25 / 100, A.getY(), len * 75 / 100, A.getHeight());
    			state = STATE_LINE;
    			timer = new InactivityTimer() {
    					protected void notifyNoActivity() {
    						LaunchLine.this.clear();
    					}
    				};
    			timer.startTimer(TIME_OUT);
    			return true;
    		} else {
    			clear();
    		}
    	    return false;

    	case STATE_LINE:
    		if (isInAreaA(pe)) {
    			state = STATE_AREA_A;
    			// A stroke in A is recorded by its time; later states keep adding stroke times for
    			// the quick-command app.
    			timer.recordActivity();
    			hwrStrokes.addElement(new Long(pe.getTime()));
    			return true;
    		}
    		clear();
    		return false;
    	case STATE_AREA_A:
    		if (isInAreaA(pe)) {
    			hwrStrokes.addElement(new Long(pe.getTime()));
    			return true;
    		} else if (isInAreaB(pe)) {
    			hwrStrokes.addElement(new Long(pe.getTime()));
    			// Args passed to the quick-command app: the stroke times, the page's region
    			// collection for this syslet, the launch area base id, the line and the page.
    			Object[] args = new Object[5];
    			Object[] s = new Object[hwrStrokes.size()];
    			hwrStrokes.copyInto(s);
    			args[0] = s;
    			args[1] = RegionUtil.getRegionCollection(pe.getPageInstance(),runtime.getSystemPenletInstance().getId());
    			args[2] = new Integer(TAP_AROUND_INSTANCE_ID);
    			args[3] = line;
    			args[4] = pe.getPageInstance();
		          
    			playSystemResource("/audio/SL_Forward.wav");
    			runtime.startQuickCommandApp(args, true);
    			// After handing off, the machine is reset so the next line starts a new gesture.
    			clear();
    			return true;
    		} else {
    			clear();
    		}
    		return false;
    	}
    	return false;
    }
    
	public boolean processTapEvent(int tapEventId, int x, int y, long time) {return false;}	
}
