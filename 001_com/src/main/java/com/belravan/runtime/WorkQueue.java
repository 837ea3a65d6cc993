/*
 * Runs Jobs on a fixed pool of worker threads that the constructor starts, taking them from a
 * singly linked queue guarded by the queue object's monitor. addJob appends or prepends a job and
 * wakes one waiting worker. Each worker removes the head under the lock, runs doJob outside it,
 * and prints any Throwable so the thread survives. close sets the closed flag, wakes every worker
 * and joins them. A worker returns as soon as it sees the flag, so jobs still queued are not run.
 */
package com.belravan.runtime;

import com.belravan.event.Event;

/**
 * The WorkQueue consists of a thread pool and a job queue.  The thread pool
 * has a fixed size of nThreads worker threads.
 * 
 *
 */
public class WorkQueue {
    
    private final int nThreads;
    private final PoolWorker[] threads;
    private final SimpleLinkedList queue;
    
    /**
     * Links jobs through Job.next and has no locking of its own; every caller holds the queue's
     * monitor.
     */
    private class SimpleLinkedList {
        
        Job first;
        Job last;
        boolean closed;
        
        public SimpleLinkedList() {
            closed = false;
            first = null;
            last = null;
        }
        
        public void addLast(Job item) {
            if(!isEmpty()) {
                last.next = item;
                last = last.next;
            } else {
                first = item;
                last = item;
            }
        }
        
        public void addFirst(Job item) {
            if(!isEmpty()) {
                item.next = first;
                first = item;
            } else {
                first = item;
                last = item;
            }
        }
        
        /**
         * Emptiness is judged by first alone, so removing the last job leaves the list empty.
         */
        public Job removeFirst() {
            if(isEmpty()) {
                return null;
            }

            Job retVal = first;
            first = first.next;
            return retVal;
        }
        
        public boolean isEmpty() {
            return first == null;
        }
        
    }
    
    /**
     * With nThreads of 0 no worker exists and queued jobs are never run.
     */
    public WorkQueue(int nThreads, String name) {
        
        this.nThreads = nThreads;
        queue = new SimpleLinkedList();
        threads = new PoolWorker[nThreads];
        
        for (int i=0; i<this.nThreads; i++) {
            threads[i] = new PoolWorker(name+i);
            threads[i].start();
        }
        
    }
    
    public WorkQueue(int nThreads) {
        this(nThreads, "EventQueue");
    }
    
    private class PoolWorker extends Thread {

        public PoolWorker(final String name) {
            super(name);
        }
        
        public void run() {
            Job aJob;
            
            while (true) {

                synchronized(queue) {

                    // The wait sits in a loop because an interrupt or a spurious wakeup can return
                    // while the queue is still empty.
                    while (queue.isEmpty() && !queue.closed) {
                        try {
                            queue.wait();
                        } catch (InterruptedException ignored) { }
                    }
                    // Closing is checked before dequeuing, so pending jobs are abandoned once
                    // close is called.
                    if (queue.closed) {
						System.out.println("JAVA: PoolWorker Thread " + this.getName() + " completed");
                        return;
                    }
                    
                    aJob = queue.removeFirst();

                }
  
              // Catch everything so a failing job does not kill the worker thread
                try {
                	// The job runs outside the lock, so other workers can dequeue and addJob is
                	// not blocked meanwhile.
                	aJob.doJob();
                	aJob = null;
                } catch (Throwable e) {
            		System.out.println("Exception caught by " + getName() + " thread");
                	e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Passing first=true places the event ahead of every queued job.
     */
    public void sendEvent(PenletInstance thePI, Event theEvent, boolean first) {
        
        addJob(new EventJob(thePI, theEvent), first);

    }

    void addJob(Job job) {
        addJob(job, false);
    }
    
    void addJob(Job job, boolean first) {
        
        synchronized(this.queue) {
        
            if(first) {
                queue.addFirst(job);
            } else {
                queue.addLast(job);
            }
            
            // One job was added, so waking a single worker is enough.
            queue.notify();
            
        }
    }
    
    /**
     * Blocks until every worker returns, which includes waiting for any job still running.
     */
    void close() {
        
        synchronized(this.queue) {
            queue.closed = true;
            queue.notifyAll();
        }
        
        for(int i=0; i<this.nThreads; i++) {
            try {
                threads[i].join();
            } catch(InterruptedException ex) {
                ex.printStackTrace();
            }
        }        
    }
    
    /**
     * Matches by reference against the pool's own threads.
     */
    public boolean isWorkerThread(final java.lang.Thread thread) {
        for(int i=0; i<this.nThreads; i++) {
            if(threads[i] == thread) {
                return(true);
            }
        }
        return(false);
    }
};
