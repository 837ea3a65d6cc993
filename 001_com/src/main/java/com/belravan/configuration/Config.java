/*
 * Abstract contract for typed configuration access, where subclasses read and write long, boolean,
 * string and double values by property name.
 */
package com.belravan.configuration;

public abstract class Config {


    /**
     * Each type constant is a distinct single bit, 2^20 through 2^23, so ORed values never
     * overlap.
     */
    protected static final int VALUE_LONG = 1048576;
    protected static final int VALUE_BOOLEAN = 2097152;
    protected static final int VALUE_STRING = 4194304;
    protected static final int VALUE_DOUBLE = 8388608;

        
    public abstract long getLongValue(String property);
    public abstract boolean getBooleanValue(String property);    
    public abstract String getStringValue(String property);
    public abstract double getDoubleValue(String property);
    
    public abstract void setLongValue(String property, long value);
    public abstract void setBooleanValue(String property, boolean value);    
    public abstract void setStringValue(String property, String value);
    public abstract void setDoubleValue(String property, double value);    

}
