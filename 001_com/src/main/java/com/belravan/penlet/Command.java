package com.belravan.penlet;

import com.belravan.util.Tokenizer;

import java.util.Hashtable;

/**
 * The Command class represents a pen-to-mobile request.  As a general rule, a penlet needs two commands:
 * {@link #PARAM_COPY}, and {@link #OPERATION_RETIRE}.  If the document the penlet was activated on
 * is no longer needed, i.e. the penlet data has been transferred to the mobile app and there is no further
 * need to keep the penlet on the pen, the {@link #OPERATION_RETIRE} command should be sent.  If the penlet
 * data was transferred to the mobile app so that the penlet data on the pen could be re-ink,
 * e.g. a quiz or check list, then the {@link #PARAM_COPY} should be used so the penlet will remain available
 * on the pen for re-inking.
 */
public class Command {
    /**
     * Operation value used to retire a penlet.
     */
    public static final String OPERATION_RETIRE = "retire";

    /**
     * Parameter used to specify the docId the command applies to.
     */
    public static final String PARAM_DOCID = "docId";
    
    /**
     * The paramter name to use with value "true" to indicate that the app is requesting a one time copy of the
     * data, but that the mobile app is not taking ownership of the data.
     */
    public static final String PARAM_COPY = "copy";

    /**
     * Command Argument Separator
     */
    private static final char ARG_SEPARTOR = '&';

    /**
     * Command Parameter Separator
     */
    private static final char PARAM_SEPARTOR = '=';
    
    /**
     * Status string for app exit command was unsupported.
     */
    public static final String STATUS_COMMAND_UNSUPPORTED = "unsupported";
    
    /**
     * Status string for app exit command successfully performed.
     */
    public static final String STATUS_COMMAND_SUCCESS = "success";
    
    /**
     * Status string for app exit command failed
     */
    public static final String STATUS_COMMAND_FAILED = "failed";
    
    /**
     * Status string for app exit command processing failed and error occurred
     */
    public static final String STATUS_COMMAND_ERROR = "error";
        
    protected String operation;
    protected Hashtable params;
    


    /**
     * Create a new Command instance with the specified operation and parameters.
     *
     * @param op - the operation
     * @param params - a hashtable of parameters
     */
    protected Command(String op, Hashtable params) {
        // The table is stored as given, not copied, so later changes to it show through
        // getParamValue.
        operation = op;
        this.params = params;
    }


    /**
     * Get the operation for the command.
     *
     * @return the operation for the command
     */
    public String getOperation() {
        return getOp();
    }
    
    /**
     * Get the operation for the command.
     *
     * @return the operation for the command
     */
    public String getOp() {
        return operation;
    }
    
    /**
     * Get the value for parameter <code>param</code>.
     *
     * @param param - the parameter name
     * @return the value for the parameter or null if not found
     */
    public String getParameterValue(String param) {
        return getParamValue(param);
    }

    /**
     * Get the value for parameter <code>param</code>.
     *
     * @param param - the parameter name
     * @return the value for the parameter or null if not found
     */
    public String getParamValue(String param) {
        // A null name or a missing table yields null instead of throwing.
        if (param != null && params != null) {
            return (String)params.get(param);
        }
        
        return null;
    }
    
    public String toString() {
        // Returns null, not a string, when either part is missing. Otherwise the result looks like
        // "retire: {docId=12}".
        if (null != operation && null != params) {
            return new StringBuffer().append(operation.toString()).append(": ").append(params.toString()).toString();            
        } else {
            return null;
        }
    }

    /**
     * Get an instance of Command initialized for command specified in <code>command</code>.
     *
     * @param command - command string
     * @return a new Command instance
     */
     public static Command getInstance(String command) {
        // Example: "retire?docId=12&copy=true" becomes "retire&docId=12&copy=true", giving
        // operation "retire" and params docId=12, copy=true.
        if (command == null) {
            return null;
        }

        // Treat '?' like '&' so the operation and each parameter become separate tokens
        command = command.replace('?', ARG_SEPARTOR);
        
        // Create a tokenizer using the '&' separator
        Tokenizer st = new Tokenizer(command, ARG_SEPARTOR);

        String op = null;
        
        // Get the operation and build the parameters if we have one
        if (st.hasMoreTokens()) {
            // The first token is always the operation, whatever it contains.
            op = st.nextToken();
            
            // Get the parameters
            Hashtable params = new Hashtable();
            int index;            
            String key = null;
            String value = null;
            
            while (st.hasMoreTokens()) {
                // Parse out the param key/value
                String param = st.nextToken();
                index = param.indexOf(PARAM_SEPARTOR);
                
                // The key must be non-empty, so "=x" and tokens without '=' are dropped.
                // Everything after the first '=' is the value, so "a=b=c" maps a to "b=c". A
                // repeated key keeps its last value.
                if (index > 0) {
                    key = param.substring(0,index);
                    value = param.substring(index + 1);
                    params.put(key,value);
                }
            }

            return new Command(op,params);
        }
        
        // Reached when the tokenizer yields no token, so callers must check for null.
        return null;
    }

    
}
