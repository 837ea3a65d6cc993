/*
 * Completes a LicenseServerIF_addUser_RequestStruct whose four string members, user, email, info
 * and level, may arrive as SOAP references that are resolved after the struct is created. The
 * struct is passed in through setInstance. setMember is then called with an index from 0 to 3 for
 * each resolved value, casts it to String and stores it through the matching setter on the struct.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_addUser_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder
{
    private LicenseServerIF_addUser_RequestStruct instance;
    private String user;
    private String email;
    private String info;
    private String level;
    /**
     * The indices follow the order user, email, info, level, which matches the cases of
     * memberGateType and setMember.
     */
    private static final int USER_INDEX = 0;
    private static final int EMAIL_INDEX = 1;
    private static final int INFO_INDEX = 2;
    private static final int LEVEL_INDEX = 3;
    
    /**
     * These setters store into the builder's own fields, not into the struct; setMember writes to
     * the struct directly.
     */
    public void setUser(final String user) {
        this.user = user;
    }
    
    public void setEmail(final String email) {
        this.email = email;
    }
    
    public void setInfo(final String info) {
        this.info = info;
    }
    
    public void setLevel(final String level) {
        this.level = level;
    }
    
    @Override
    public int memberGateType(final int memberIndex) {
        switch (memberIndex) {
            case 0: {
                return 6;
            }
            case 1: {
                return 6;
            }
            case 2: {
                return 6;
            }
            case 3: {
                return 6;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    @Override
    public void construct() {
    }
    
    @Override
    public void setMember(final int memberIndex, final Object value) {
        try {
            switch (memberIndex) {
                case 0: {
                    this.instance.setUser((String)value);
                    break;
                }
                case 1: {
                    this.instance.setEmail((String)value);
                    break;
                }
                case 2: {
                    this.instance.setInfo((String)value);
                    break;
                }
                case 3: {
                    this.instance.setLevel((String)value);
                    break;
                }
                default: {
                    throw new IllegalArgumentException();
                }
            }
        }
        catch (RuntimeException re) {
            throw re;
        }
        catch (Exception e) {
            throw new DeserializationException(new LocalizableExceptionAdapter(e));
        }
    }
    
    @Override
    public void initialize() {
    }
    
    @Override
    public void setInstance(final Object instance) {
        this.instance = (LicenseServerIF_addUser_RequestStruct)instance;
    }
    
    @Override
    public Object getInstance() {
        return this.instance;
    }
}
