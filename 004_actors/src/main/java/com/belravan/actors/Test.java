/*
 * Floods 50 actors with chained messages while counting the sends through a proxied counter, then
 * reports the count and elapsed time.
 */
package com.belravan.actors;

import com.belravan.actors.api.Actor;
import com.belravan.actors.api.ActorProxy;
import com.belravan.actors.api.IActor;
import com.belravan.actors.api.IMessage;
import com.belravan.actors.api.SystemOutActor;

import java.util.ArrayList;
import java.util.List;

public class Test {
	public static class SendMessage implements IMessage {
		public IActor from = null;
		public List<IActor> recipients = new ArrayList<IActor>();
		public int n = 0;
		
		public String toString() {
			return n + " from " + from;
		}
	}
	
	public static class SendActor extends Actor {
		private int id;
		
		public SendActor(int id) {
			this.id = id;
		}
		
		public void receive(Object msg) throws Throwable {
			// Actor 0 gets n=0 and sends 49 n=1 messages; each of those sends 49 n=2 messages
			// (2401), which send 117649 n=3 messages that only print.
			if (((SendMessage)msg).n < 3) {
				// iterate over a copy of the shared recipient list
				for (IActor other : new ArrayList<IActor>(((SendMessage)msg).recipients)) {
					// Counts once per list entry, self included, so 2451 forwarding receives make
					// 122550 increments.
					counter.increment();
					SendMessage sm = new SendMessage();
					sm.from = this;
					// Every message shares the one recipient list.
					sm.recipients = ((SendMessage)msg).recipients;
					sm.n = ((SendMessage)msg).n+1;
					if (sm.n < 4 && other!=this) {
						other.send(sm);
					}
				}
			} else {
				SystemOutActor.getDefault().send("TERMINATED " + this);
			}
		}
		
		public String toString() {
			return id + "";
		}
	}

	private static long start;

	private static ICounter counter;
	
	public static void main(String[] args) throws Exception {
		counter = (ICounter) ActorProxy.createActor(new Counter(), ICounter.class);
		
		List<IActor> actors = new ArrayList<IActor>();
		for (int i=0; i<50; i++) {
			actors.add(new SendActor(i));
		}
		SendMessage sm = new SendMessage();
		sm.recipients = actors;
		
		start = System.currentTimeMillis();
		actors.get(0).send(sm);
		
		// Fixed wait rather than a completion signal; printState queues behind increments already
		// sent.
		Thread.sleep(5000);
		counter.printState();

		SystemOutActor.getDefault().send("DONE: " + (System.currentTimeMillis() - start));
	}
}
