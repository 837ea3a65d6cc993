package com.belravan.template;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.HashMap;

/**
 * This class manages the defined routines and the current loop blocks
 * used by the interpreter.
 * 
 * 
 */
public class RoutineManager {
    
    /**
     * Defined routines keyed by routine name
     */
    HashMap<String, CharArrayReader> routineList;

    /**
     * Remaining components of the current loop block
     */
    CharArrayReader currentLoopBlock;
    
    /**
     * Component of the first loop block in a while construct
     */
    CharArrayReader currentLoopFirstBlock;
    
    /**
     * Component of the last loop block in a while construct
     */
    CharArrayReader currentLoopLastBlock;

        /**
     * Component of the subsequent loop block in a while construct
     */
    CharArrayReader currentLoopSubsequentBlock;
        
    
    public RoutineManager()
    {
        routineList = new HashMap<String, CharArrayReader>();
    }
    
   
    /**
     * Insert a defined routine into the routine library
     * @param routineContent content of the new routine
     * @param routineName name of this routine
     */
    public void insertRoutine(CharArrayWriter routineContent, String routineName)
    {
        CharArrayReader routineWorkspace;
        
        // The routine keeps a snapshot of the writer's characters at insert time. Inserting under
        // an existing name replaces the earlier routine.
        routineWorkspace = new CharArrayReader(routineContent.toCharArray());
        routineList.put(routineName, routineWorkspace);
    }
    
    /**
     * Gets a routine for expansion by the interpreter
     * @param routineName name of the routine needed
     * @return Contents for the routine requested.  Null if routine does not exist
     */
    public CharArrayReader getRoutine(String routineName)
    {
        CharArrayReader workspace = routineList.get(routineName);

        try {

            // A new CharArrayReader's mark is at position 0, so reset rewinds the routine to its
            // start. Every call returns the same reader instance, so a second call rewinds a
            // reader an earlier caller may still be reading.
            if (workspace != null) workspace.reset();
        }
        catch (IOException iox)
        {
            iox.printStackTrace();
        }
        return(workspace);
    }

    /**
     * Override method to dump the contents of the routine Manager to a String.  This is mostly for
     * debugging purposes
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        Object[] keys;
        
        // Null loop fields are printed as placeholder lines, so the dump always has all four
        // sections.
        buffer.append("Current Loop Block : \r");
        if (currentLoopBlock != null)
            buffer.append(currentLoopBlock.toString());
        else
            buffer.append("null loop block\r");
        
        buffer.append("\rCurrent First Block : \r");
        if (currentLoopFirstBlock != null)
            buffer.append(currentLoopFirstBlock.toString());
        else
            buffer.append("null currentLoopFirstBlock\r");
        
        buffer.append("\rCurrent Last Block : \r");
        if (currentLoopLastBlock != null)
            buffer.append(currentLoopLastBlock.toString());
        else
            buffer.append("null currentLoopLastBlock\r");
        
        buffer.append("\rCurrent Subsequent Block : \r");
        if (currentLoopSubsequentBlock != null)
            buffer.append(currentLoopSubsequentBlock);
        else
            buffer.append("null currentLoopSubsequentBlock\r");
        
        // HashMap key order is unspecified, so routines may be dumped in any order.
        keys = routineList.keySet().toArray();
        buffer.append("\rList of all defined routines : \r");
        for (int i=0; i <keys.length;i++){
            buffer.append("Dumping rountine "+keys[i]+"\r");
            buffer.append(routineList.get(keys[i]));
            buffer.append("\rFinished rountine "+keys[i]+"\r");
        }
        return(buffer.toString());
    }
}
