/*
 * Stores listener bindings, mapping each ListenerKey to a Vector of listeners that never holds the
 * same listener twice. put adds a listener to a key's vector, get enumerates one key's listeners,
 * and elements walks every listener across all keys. remove takes a listener out of the first
 * vector that holds it and drops the key once that vector is empty. Because of that, no stored
 * vector stays empty, and AllListenersEnumerator depends on this rule.
 */
package com.belravan.runtime;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Listeners is used by the Runtime for storing AreaListener bindings.
 * Storage and retrieval is based on a key, which is a class containing
 * an Area, PageInstance pair.
 * 
 */
public class Listeners 
{
    /**
     * Flattens the table into one sequence of listeners. It moves to the next vector only once per
     * call, so it is correct only while no stored vector is empty. A listener bound under two keys
     * is returned twice.
     */
    private static class AllListenersEnumerator implements Enumeration {
        AllListenersEnumerator(Hashtable hash) {
            myHashEnum = hash.elements();
            if (myHashEnum.hasMoreElements())
                myVectorEnum = ((Vector)myHashEnum.nextElement()).elements();
        }

        public boolean hasMoreElements()
        {
            if (myVectorEnum == null)
                return false;
            if (!myVectorEnum.hasMoreElements()) {
                if (!myHashEnum.hasMoreElements())
                    return false;
                else
                    myVectorEnum = ((Vector)myHashEnum.nextElement()).elements();
            }
            return true;
        }

        public Object nextElement()
        {
            if (myVectorEnum == null)
                throw new NoSuchElementException("AllListenersEnumerator");
            if (!myVectorEnum.hasMoreElements()) {
                if (!myHashEnum.hasMoreElements()) {
                    myVectorEnum = null;
                    throw new NoSuchElementException("AllListenersEnumerator");
                }
                else
                    myVectorEnum = ((Vector)myHashEnum.nextElement()).elements();
            }
            return myVectorEnum.nextElement();
        }

        Enumeration myHashEnum;
        Enumeration myVectorEnum = null;
    }

    /**
     * An unknown key yields a null vector, which becomes an empty enumeration; nextElement then
     * returns null instead of throwing.
     */
    private static class DuplicateListenersEnumerator implements Enumeration {
        DuplicateListenersEnumerator(Vector vect) {
            if (vect != null)
                myEnum = vect.elements();
        }

        public boolean hasMoreElements()
        {
            if (myEnum != null)
                return myEnum.hasMoreElements();
            return false;
        }

        public Object nextElement()
        {
            if (myEnum != null)
                return myEnum.nextElement();
            return null;
        }

        Enumeration myEnum = null;
    }

    Listeners () {
	    // The table starts with capacity 5 and grows as keys are added.
	    myHashtable = new Hashtable(5);
    }

    Enumeration elements()
    {
        return new AllListenersEnumerator(myHashtable);
    }

    Enumeration get(ListenerKey key)
    {
        return new DuplicateListenersEnumerator((Vector)myHashtable.get(key));
    }

    /**
     * The first listener for a key creates its vector; a later listener that equals one already
     * present is skipped, so the vector never holds duplicates.
     */
    void put(ListenerKey key, Object listener)
    {
        Vector vect = (Vector)myHashtable.get(key);
        if (vect == null) {
            vect = new Vector();
            myHashtable.put(key, vect);
            vect.addElement(listener);
        }
        else if (!vect.contains(listener))
    	    vect.addElement(listener);
    }

    /**
     * Removes the listener only from the first vector found to contain it, then stops; other keys
     * bound to the same listener keep it.
     */
    void remove(Object listener)
    {
        Enumeration hashEnum = myHashtable.elements();
        while (hashEnum.hasMoreElements()) {
            Vector vect = (Vector)hashEnum.nextElement();
            if (vect.removeElement(listener)) {
                if (vect.size() == 0) {
                    // The emptied vector's key is found by scanning keys for the one that maps to
                    // this very vector, compared by identity, and that key is then removed.
                    Enumeration keyEnum = myHashtable.keys();
                    Object key;
                    while (true) {
                        key = keyEnum.nextElement();
                        if (myHashtable.get(key) == vect)
                            break;
                    }
                    myHashtable.remove(key);
                }
                break;
            }
        }
    }

    private Hashtable myHashtable;
}
