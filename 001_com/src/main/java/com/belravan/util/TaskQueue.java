package com.belravan.util;

/**
 * The tasks of a {@link Timer}: a priority queue on nextExecutionTime, kept as a binary heap in
 * queue[1..size] (the children of queue[n] are queue[2n] and queue[2n+1]).
 */
class TaskQueue {
	private TimerTask[] queue = new TimerTask[16];
	private int size = 0;

	int size() {
		return size;
	}

	void add(TimerTask task) {
		if (size + 1 == queue.length) {
			TimerTask[] larger = new TimerTask[2 * queue.length];
			System.arraycopy(queue, 0, larger, 0, queue.length);
			queue = larger;
		}
		queue[++size] = task;
		fixUp(size);
	}

	TimerTask getMin() {
		return queue[1];
	}

	void removeMin() {
		queue[1] = queue[size];
		queue[size--] = null;
		fixDown(1);
	}

	/** Sets the first task's next run to newTime and restores the heap order. */
	void rescheduleMin(long newTime) {
		queue[1].nextExecutionTime = newTime;
		fixDown(1);
	}

	boolean isEmpty() {
		return size == 0;
	}

	void clear() {
		for (int i = 1; i <= size; i++) {
			queue[i] = null;
		}
		size = 0;
	}

	private void fixUp(int k) {
		while (k > 1) {
			int j = k >> 1;
			if (queue[j].nextExecutionTime <= queue[k].nextExecutionTime) {
				break;
			}
			swap(j, k);
			k = j;
		}
	}

	private void fixDown(int k) {
		int j;
		while ((j = k << 1) <= size && j > 0) {
			if (j < size && queue[j].nextExecutionTime > queue[j + 1].nextExecutionTime) {
				j++;
			}
			if (queue[k].nextExecutionTime <= queue[j].nextExecutionTime) {
				break;
			}
			swap(j, k);
			k = j;
		}
	}

	private void swap(int i, int j) {
		TimerTask t = queue[i];
		queue[i] = queue[j];
		queue[j] = t;
	}
}
