/*
 * Describes Java event listener interfaces as plain data that other code can read. Each constant
 * gives a listener interface name, an activator name, the fully qualified imports it needs, and
 * one method stub per interface method. Stubs are fragments of Java source text: modifier and
 * return type, parameter declarations, and a body. Void stubs have empty bodies and boolean stubs
 * return true. OPEN_PAPER is the one descriptor with no interface, activator or imports, so any
 * reader of these constants must accept nulls in those three fields.
 */
package com.belravan.sdk.penlet.core;

public class EventListenerDesc {

	/**
	 * Simple (unqualified) interface name. It is null only in OPEN_PAPER.
	 */
	public final String   iface;
	/**
	 * Null for HWR, MENU, SYSTEM and OPEN_PAPER. In every other constant it equals iface.
	 */
	public final String   activator;
	/**
	 * Fully qualified names covering the interface and every non-primitive parameter type used by
	 * the stubs, so int and long parameters need no entry.
	 */
	public final String[] imports;
	public final MethodDesc[] methods;
	
	/**
	 * Stores the arrays by reference without copying, so the fields are final but the array
	 * contents can still change.
	 */
	public EventListenerDesc(String iface, String activator, String[] imports, MethodDesc[] methods) {
		this.iface    = iface;
		this.activator = activator;
		this.imports  = imports;
		this.methods  = methods;
	}
	
	/**
	 * All four handwriting callbacks are void and take a long timestamp plus one String, so each
	 * body is empty.
	 */
	public static final EventListenerDesc HWR = new EventListenerDesc(
			"HWRListener",
			null, // activator
			new String[] {"com.belravan.event.HWRListener"},	
			new MethodDesc[] {
					new MethodDesc("hwrCrossingOut", "public void", new String[] {"long time", "String result"}, ""),	
					new MethodDesc("hwrError", "public void", new String[] {"long time", "String error"}, ""),
					new MethodDesc("hwrResult", "public void", new String[] {"long time", "String result"}, ""),
					new MethodDesc("hwrUserPause", "public void", new String[] {"long time", "String error"}, "")
			}
			);
		
	/**
	 * MenuEvent is imported along with the interface because it is the parameter type of the only
	 * stub. That stub returns true.
	 */
	public static final EventListenerDesc MENU = new EventListenerDesc(
			"MenuEventListener",
			null, // activator
			new String[] {"com.belravan.event.MenuEventListener",	"com.belravan.event.MenuEvent"},
			new MethodDesc[] {
					new MethodDesc("handleMenuEvent", "public boolean", new String[] {"MenuEvent menuEvent"}, "\treturn true;")
			}
			);
		
	/**
	 * Unlike the timestamped listeners, its two callbacks receive the Document with a copy number,
	 * or the PageInstance itself.
	 */
	public static final EventListenerDesc PAPER = new EventListenerDesc(
			"PaperListener",
			"PaperListener",
			new String[] {"com.belravan.afp.PageInstance", "com.belravan.afp.Document", "com.belravan.event.PaperListener"},
			new MethodDesc[] {
					new MethodDesc("onNewDocument", "public void", new String[] {"Document document", "int copy"}, ""),	
					new MethodDesc("onNewPage", "public void", new String[] {"PageInstance pageInstance"}, "")
			}
			);	
		
	/**
	 * penUp and penDown pass a Region and a PageInstance, which is why both are imported. The tap
	 * callbacks pass int coordinates that need no import.
	 */
	public static final EventListenerDesc PENTIP = new EventListenerDesc(
			"PenTipListener",
			"PenTipListener",
			new String[] {"com.belravan.penlet.Region", "com.belravan.afp.PageInstance", "com.belravan.event.PenTipListener"},
			new MethodDesc[] {
					new MethodDesc("penUp", "public void", new String[] {"long time", "Region region", "PageInstance page"}, ""),	
					new MethodDesc("penDown", "public void", new String[] {"long time", "Region region", "PageInstance page"}, ""),
					new MethodDesc("singleTap", "public void", new String[] {"long time", "int x", "int y"}, ""),	
					new MethodDesc("doubleTap", "public void", new String[] {"long time", "int x", "int y"}, "")
			}
			);			
		
	public static final EventListenerDesc REGION = new EventListenerDesc(	
			"RegionEnterExitListener",
			"RegionEnterExitListener",
			new String[] {"com.belravan.penlet.Region", "com.belravan.afp.PageInstance", "com.belravan.event.RegionEnterExitListener"},
			new MethodDesc[] {
					new MethodDesc("regionEnter", "public void", new String[] {"long time", "Region region", "PageInstance page"}, ""),	
					new MethodDesc("regionExit", "public void", new String[] {"long time", "Region region", "PageInstance page"}, "")
			}
			);	
		
	/**
	 * Has a single method. The trailing comma in its array initializer is legal Java.
	 */
	public static final EventListenerDesc STROKE = new EventListenerDesc(	
			"StrokeListener",
			"StrokeListener",
			new String[] {"com.belravan.penlet.Region", "com.belravan.afp.PageInstance", "com.belravan.event.StrokeListener"},
			new MethodDesc[] {
					new MethodDesc("strokeCreated", "public void", new String[] {"long time", "Region region", "PageInstance page"}, ""),	
			}
			);
	
	public static final EventListenerDesc SYSTEM = new EventListenerDesc(
			"SystemEventListener",
			null, // activator
			new String[] {"com.belravan.event.SystemEvent", "com.belravan.event.SystemEventListener"},
			new MethodDesc[] {
					new MethodDesc("handleSystemEvent", "public void", new String[] {"SystemEvent sysEvent"}, "")
			}
			);	
	
	/**
	 * Carries only a parameterless boolean method returning true, with null iface, activator and
	 * imports.
	 */
	public static final EventListenerDesc OPEN_PAPER = new EventListenerDesc(	
			null, // iface
			null, // activator
			null, // import
			new MethodDesc[] {
					new MethodDesc("canProcessOpenPaperEvents", "public boolean", new String[] {}, "\treturn true;")
			
			}
			);		
	
	/**
	 * All five coordinate callbacks return boolean with the body "return true;". Coordinate is
	 * imported for coordinate and hover.
	 */
	public final static EventListenerDesc COORDINATE = new EventListenerDesc(
			"CoordinateListener",
			"CoordinateListener",	
			new String[] {"com.belravan.geom.Coordinate", "com.belravan.event.CoordinateListener"},
			new MethodDesc[] {
					new MethodDesc("coordinate", "public boolean", new String[] {"long time", "Coordinate coord"}, "\treturn true;"),
					new MethodDesc("coordinateFailed", "public boolean", new String[] {"long time"}, "\treturn true;"),
					new MethodDesc("hover", "public boolean", new String[] {"long time", "Coordinate coord"}, "\treturn true;"),
					new MethodDesc("hoverAway", "public boolean", new String[] {"long time"}, "\treturn true;"),
					new MethodDesc("whitePaper", "public boolean", new String[] {"long time"}, "\treturn true;")
			}
			);	
}
