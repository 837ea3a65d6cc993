package com.belravan.actors.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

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

		InvocationTargetException thrown = assertThrows(InvocationTargetException.class, result::get);
		assertSame(failure, thrown.getCause());
	}

	@Test
	void aMessageSentLaterArrivesAfterItsDelay() throws Exception {
		QueueActor queue = new QueueActor("timing queue");
		QueueActor target = new QueueActor("target queue");
		Future<Long> arrived = new Future<Long>();
		long sent = System.currentTimeMillis();
		queue.sendLater((Runnable) () -> arrived.setResult(System.currentTimeMillis()), target, 300);

		long waited = arrived.get() - sent;
		assertTrue(waited >= 300, waited + " ms");
	}
}
