/*
 * Holds the state code, progress and last error of a background operation. Each state or progress
 * change is sent to registered listeners as a PropertyChangeEvent named "loadstate.state" or
 * "loadstate.progress". waitFor blocks the caller until the state shares a bit with a given mask.
 * It uses a one-shot latch that is released either at once or by a listener on a later state
 * change.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.ILoadState;
import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;
import java.util.concurrent.CountDownLatch;

/**
 * A simple implemenation of the state structure used to track background
 * operations
 */
public class LoadState implements ILoadState
{
    /**
     * State codes are treated as bit flags by waitFor; a new instance starts at 1.
     */
    private int state = 1;
    private double progress;
    private Exception error;
    private ChangeListenerList<PropertyChangeEvent> listeners = new ChangeListenerList<PropertyChangeEvent>();

    public void setState(int state)
    {
        int oldState = this.state;
        this.state = state;
        // An event is built and passed to the listeners on every call, including when the value is
        // unchanged.
        listeners.notifyListeners(new PropertyChangeEvent(this, "loadstate.state", oldState, state));
    }

    public void setError(Exception error)
    {
        // Setting the error sends no event, so listeners only see it by reading getError, for
        // example after a state change.
        this.error = error;
    }

    public void setProgress(double progress)
    {
        double oldProgress = this.progress;
        this.progress = progress;
        listeners.notifyListeners(new PropertyChangeEvent(this, "loadstate.progress", oldProgress, progress));
    }

    public void addLoadStateListener(IListener<PropertyChangeEvent> listener)
    {
        listeners.addListener(listener);
    }
    
    public Exception getError()
    {
        return error;
    }

    public double getProgress()
    {
        return progress;
    }

    public int getState()
    {
        return state;
    }

    public void removeLoadStateListener(IListener<PropertyChangeEvent> listener)
    {
        listeners.removeListener(listener);
    }
    
    /**
     * states is a bitmask; for example, with state 4 and states 6, 4 & 6 is 4, which is non-zero,
     * so the call returns at once.
     */
    public void waitFor(final int states) throws InterruptedException
    {
        final CountDownLatch latch = new CountDownLatch(1);
        IListener<PropertyChangeEvent> listener = new IListener<PropertyChangeEvent>() {
            public void handleEvent(PropertyChangeEvent event)
            {
                if (event.getPropertyName() == "loadstate.state" && (state & states) != 0)
                {
                    LoadState.this.removeLoadStateListener(this);
                    latch.countDown();
                }
            }
        };
        // The listener is added before the current state is checked, so a state change between the
        // two steps still releases the latch instead of leaving await blocked.
        addLoadStateListener(listener);
        if ((state & states) != 0)
        {
            latch.countDown();
            removeLoadStateListener(listener);
        }
        latch.await();        
    }
}
