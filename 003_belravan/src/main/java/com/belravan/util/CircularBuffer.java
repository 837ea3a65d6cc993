/*
 * Keeps the most recent items, up to capacity, in the list: add writes at a rotating head slot,
 * while pop and getCurrent read the slot behind head.
 */
package com.belravan.util;

import java.util.ArrayList;

/*
 * buffer that uses an arraylist
 */


public class CircularBuffer<T> extends ArrayList<T> {
    /**
     * head is the next slot to write and size counts live items, which can be fewer than the
     * list's own size().
     */
    private int length, head, size;

    public CircularBuffer(Integer capacity) {
        super(capacity);
        this.length = capacity;
        this.head = 0;
        this.size = 0;
    }

    @Override
    public boolean add(T t) {
        // Overwrite rather than append when the list is full or still holds slots left behind by
        // pop or clearBuffer.
        if (size() == length || size() > size) {
            super.set(head, t);
        } else {
            super.add(t);
        }
        head = (head + 1) % length;
        if (size<length) size++;

        return true;
    }

    public T pop(){
        T res = null;
        if (size>0) {
            // Adding length keeps the index non-negative, so head 0 gives length minus 1.
            head = (length + head - 1) % length;
            res = this.get(head);
            --size;
        }
        return res;
    }

    public T getCurrent() {
        if (size >0) {
            int index = (length + head - 1) % length;
            return this.get(index);
        } else {
            return null;
        }
    }

    public int getBufferSize() {
        return size;
    }
    
    // Clear the current contents of the buffer
    public void clearBuffer() {
    	// Old elements stay in the list, and later adds overwrite them from index 0.
    	this.size = 0;
    	this.head = 0;
    }
}
