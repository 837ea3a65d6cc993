/*
 * Writes system parameters through RuntimeNative.setSystemParam, encoding each value as bytes:
 * longs and doubles as 8 big-endian bytes via DataOutputStream, bytes as one byte, booleans as 1
 * or 0, and strings via getBytes. A negative native result throws RuntimeException before any
 * event is sent, so the active app only hears of changes that took effect. setLocale goes through
 * setStringValue and then tells IsolateCommon of the new locale.
 */
package com.belravan.runtime;

import com.belravan.configuration.SystemConfig;
import com.belravan.hardware.IsolateNative;
import com.belravan.hardware.RuntimeNative;
import com.belravan.i18n.Locale;
import com.belravan.isolate.IsolateCommon;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Platform implementation for SystemConfig, which includes setting system
 * configuration parameters. This class should be used only in  "platform"
 * penlets such as SystemPenlet. Regular (non-system) penlets should use the
 * simple SystemConfig which only allows getter() functionality.
 *
 * In addition, this class posts a property change event to the active app if it
 * succeeds in setting a parameter.
 *
 */
class SettableSystemConfig extends SystemConfig {


    public void setLocale(Locale locale) {
        // A null locale does nothing, while localeChanged is called whether or not setStringValue
        // stored the text.
        if (locale != null) {
            setStringValue("sys.locale", locale.toString());
                // set the current locale and send notification	for 
                // localizable objects 
            IsolateCommon.localeChanged(locale);
       }
    }


    public void setLongValue(String property, long value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(8);
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeLong(value);
            // The RuntimeException thrown here is not an IOException, so it escapes the catch
            // below after finally closes the stream; an IOException from writing is printed and no
            // parameter is set.
            if (RuntimeNative.setSystemParam(property, bos.toByteArray()) < 0) {
                throw new RuntimeException("Set "+property+" failed");
            }
            postPropertyChangeEvent(property, new Long(value));
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                dos.close();
            }
            catch (IOException ioEx) {
            }
        }
    }

    protected void setByteValue(String property, byte value) {
        // The check comes before any native write, so during recording neither property changes
        // and no event is posted.
        if (("sys.audio.quality".equals(property) || "sys.mic.sensitivty".equals(property))  && IsolateNative.isRecordingInProgress()) {
        	// we can't change these until recording is stopped 
        	throw new IllegalStateException("Recording in progress");
        }
        byte [] valueArray = new byte[1];
        valueArray[0] = value;
        if (RuntimeNative.setSystemParam(property, valueArray ) < 0) {
            throw new RuntimeException("Set "+property+" failed");
        }
        postPropertyChangeEvent(property, new Byte(value));
    }



    public void setDoubleValue(String prop, double value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(8);
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeDouble(value);
            if (RuntimeNative.setSystemParam(prop, bos.toByteArray()) < 0) {
                throw new RuntimeException("Set "+prop+" failed");
            }
            postPropertyChangeEvent(prop, new Double(value));
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                dos.close();
            }
            catch (IOException ioEx) {
            }
        }
    }

    public void setBooleanValue(String prop, boolean value) {
        byte [] valueBytes = new byte [1];
        // true is stored as 1 and false as 0 in a single byte.
        valueBytes[0] = (byte) (value == true ? 1 : 0);

        if (RuntimeNative.setSystemParam(prop, valueBytes) < 0) {
            throw new RuntimeException("Set "+prop+" failed");
        }
        postPropertyChangeEvent(prop, value?Boolean.TRUE:Boolean.FALSE);
    }

    public void setStringValue(String prop, String value) {
        // Strings of 1 to 256 characters are stored; an empty or longer string is skipped with no
        // event, and a null value fails on length().
        if (value.length() > 0 && value.length() <= 256) {
	        if (RuntimeNative.setSystemParam(prop, value.getBytes()) < 0) {
	            throw new RuntimeException("Set "+prop+" failed");
	        }
	        postPropertyChangeEvent(prop, value);
        }
    }

	public void setTimeOfDay(long value) {
		IsolateCommon.log.debug("SettableSystemConfig.setTimeOfDay value="+value);
	    // Unlike the other setters, no change event is posted for the time.
	    RuntimeNative.setSystemTime(value);
	}



    private void postPropertyChangeEvent(String prop, Object value) {
        IsolateCommon.postChangeEventToActiveApp(prop, value);
    }
}
