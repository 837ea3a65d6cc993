/*
 * Canvas with an empty paint that, once armed by enable, reacts to being shown by queuing a job
 * that marks its penlet as the native active instance and tells it to show its display. It disarms
 * on show, so notifyHidden tells the penlet to hide only while it is still armed.
 */
package com.belravan.runtime;

import com.belravan.display.Canvas;
import com.belravan.display.Display;
import com.belravan.display.Graphics;
import com.belravan.hardware.IsolateNative;

public class PushPopDisplayble extends Canvas {

	PenletInstanceIsolate penlet;
	Runtime runtime;
	boolean enabled = false;

	public PushPopDisplayble(Runtime runtime, PenletInstanceIsolate penlet) {
		super();
		this.penlet = penlet;
		this.runtime = runtime;
	}
	
	public void enable() {
		this.enabled = true;
	}
	
	protected void paint(Graphics gr) {
		
	}
	
	class PenletIsolateShowJob extends Job{
		PenletInstanceIsolate instance;

		public PenletIsolateShowJob(PenletInstanceIsolate instance) {
			super(instance);
			this.instance = instance;
		}

		public void doJob() {
			IsolateNative.setActiveInstance(instance.getId());
			instance.showDisplay(true);
		}

	}
	
	protected void notifyShown(Display d) {
		super.notifyShown(d);
		
		if (enabled) {
			// Nothing is queued when the penlet is not active, but the flag is cleared either way.
			if (runtime.isActive(penlet)) {
				runtime.appEventQueue.addJob(new PenletIsolateShowJob(penlet));
			}
			enabled = false;
		}
	}

	protected void notifyHidden(Display d) {
		super.notifyHidden(d);
		if (enabled) {
			penlet.showDisplay(false);
		}
	}

}
