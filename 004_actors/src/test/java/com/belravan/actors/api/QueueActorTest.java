/*
 * Tests for QueueActor, Future and DefaultSupervisor: queued work runs in submission order, a
 * Future rethrows a stored exception, sendLater waits out its delay, and a one-for-all restart
 * affects the other children. Each test blocks on Future.get or latches.
 */
package com.belravan.actors.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class QueueActorTest {

	@Test
	void runsQueuedWorkInOrderAndHandsTheResultToAFuture() throws Exception {
		QueueActor queue = new QueueActor("test queue");
		List<Integer> done = new ArrayList<Integer>();
		List<Integer> expected = new ArrayList<Integer>();
		for (int i = 0; i < 50; i++) {
			final int task = i;
			expected.add(task);
			queue.queue(() -> done.add(task));
		}
		Future<List<Integer>> result = new Future<List<Integer>>();
		// Queued after all fifty tasks, so the snapshot shows every earlier task only if the queue
		// runs in order; copying keeps later changes out of the comparison.
		queue.queue(() -> result.setResult(new ArrayList<Integer>(done)));

		assertEquals(expected, result.get());
		queue.stop(true);
	}

	@Test
	void aFutureRethrowsTheFailureOfItsWork() {
		QueueActor queue = new QueueActor("failing queue");
		Future<Object> result = new Future<Object>();
		IOException failure = new IOException("disk full");
		queue.queue(() -> result.setException(failure));

		// get throws InvocationTargetException whose cause is the very exception stored, as
		// assertSame checks.
		InvocationTargetException thrown = assertThrows(InvocationTargetException.class, result::get);
		assertSame(failure, thrown.getCause());
	}

	@Test
	void aMessageSentLaterArrivesAfterItsDelay() throws Exception {
		QueueActor queue = new QueueActor("timing queue");
		QueueActor target = new QueueActor("target queue");
		Future<Long> arrived = new Future<Long>();
		long sent = System.currentTimeMillis();
		// The message records its arrival time; the test needs at least 300 ms between sending and
		// arrival.
		queue.sendLater((Runnable) () -> arrived.setResult(System.currentTimeMillis()), target, 300);

		long waited = arrived.get() - sent;
		assertTrue(waited >= 300, waited + " ms");
	}

	/** A child that records its messages, blocks on "hold" until released and fails on "fail". */
	static class Child extends Actor {
		final List<Object> received = new ArrayList<Object>();
		/**
		 * holding tells the test the child is blocked inside "hold"; release lets it go on.
		 */
		final CountDownLatch holding = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		/**
		 * Completed with a copy of every message received up to "last".
		 */
		final Future<List<Object>> last = new Future<List<Object>>();

		public void receive(Object msg) throws Throwable {
			received.add(msg);
			if ("fail".equals(msg))
				throw new IllegalStateException("failed");
			if ("hold".equals(msg)) {
				holding.countDown();
				release.await();
			}
			if ("last".equals(msg))
				last.setResult(new ArrayList<Object>(received));
		}
	}

	@Test
	void oneForAllRestartsTheOtherChildrenWhenAChildFails() throws Exception {
		CountDownLatch oneTrapped = new CountDownLatch(1);
		// Both latches count each trapped exit: oneTrapped opens after the first, twoTrapped after
		// the second.
		CountDownLatch twoTrapped = new CountDownLatch(2);
		DefaultSupervisor supervisor = new DefaultSupervisor(DefaultSupervisor.ONE_FOR_ALL, 10, 10) {
			protected void trapExitImpl(IActor a, Throwable throwable) throws Throwable {
				super.trapExitImpl(a, throwable);
				oneTrapped.countDown();
				twoTrapped.countDown();
			}
		};
		Child first = new Child();
		Child second = new Child();
		first.link(supervisor);
		second.link(supervisor);
		second.send("fail");
		// Waits until the supervisor has handled the second child's failure before continuing.
		oneTrapped.await();

		// The second child's restart by the first child's failure drops the message queued behind "hold".
		second.send("hold");
		second.holding.await();
		// Sits behind "hold" in the mailbox while the child is blocked.
		second.send("queued");
		first.send("fail");
		twoTrapped.await();
		// Released only after the second exit is trapped, so the restart happens while the child
		// is still blocked.
		second.release.countDown();
		second.send("last");
		// "fail" and "hold" remain, so the same Child and its received list outlive the restart.
		assertEquals(List.of("fail", "hold", "last"), second.last.get());
	}
}
