/*
 * Reads and writes system settings held by the native layer through ConfigurationNative, using one
 * process-wide instance from getInstance. Typed getters fetch raw bytes with getSystemParam. When
 * nothing comes back, they take the entry in DEFAULT_VALUES and pass it to the matching set method
 * before returning it. Date and time format keys carry the current locale as a suffix, and the
 * audio bitrate combines the stored quality level with the microphone plug state. Other methods
 * forward file-system, battery, display, clock and pen coordinate queries to the native layer.
 */
package com.belravan.configuration;

import com.belravan.hardware.ConfigurationNative;
import com.belravan.i18n.I18nConfig;
import com.belravan.i18n.Locale;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class SystemConfig extends Config {

    /**
     * Thrown by getLongDefaultValue and getDoubleDefaultValue when a property has no default; as
     * one static instance, its stack trace is the one recorded during class initialization.
     */
    private static final RuntimeException ILLEGAL_VALUE_EXCEPTION = new RuntimeException("Invalid value");
    /**
     * Byte length of the buffer getStringValue hands to the native layer.
     */
    private final static int PROPERTY_VALUE_SIZE = 256;
    private static SystemConfig INSTANCE = null;

    /**
     * Creates the instance on first call; the method is synchronized, so concurrent first callers
     * share one object, and it always builds a plain SystemConfig.
     */
    public static synchronized SystemConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SystemConfig();
        }
        return INSTANCE;
    }

    final static int VALUE_AUDIO_BITRATE_16K = 16 * 1000;
    final static int VALUE_AUDIO_BITRATE_24K = 24 * 1000;
    final static int VALUE_AUDIO_BITRATE_28K = 28 * 1000;
    final static int VALUE_AUDIO_BITRATE_32K = 32 * 1000;
    final static int VALUE_AUDIO_BITRATE_40K = 40 * 1000;
    final static int VALUE_AUDIO_BITRATE_64K = 64 * 1000;
    public final static byte VALUE_AUDIO_QUALITY_LOW = 0;
    public final static byte VALUE_AUDIO_QUALITY_MEDIUM = 1;
    public final static byte VALUE_AUDIO_QUALITY_HIGH = 2;
    public final static byte VALUE_MIC_SENSITIVITY_LOW = 0;
    public final static byte VALUE_MIC_SENSITIVITY_HIGH = 1;
    public final static byte VALUE_MIC_SENSITIVITY_AUTO = 2;
    public final static byte VALUE_DATE_FORMAT_MMDDYY = 1;
    public final static byte VALUE_DATE_FORMAT_DDMMYY = 2;

    // First half: mics unplugged; second half: mics plugged in
    private final static int[] BITRATES = {
        VALUE_AUDIO_BITRATE_16K, VALUE_AUDIO_BITRATE_28K, VALUE_AUDIO_BITRATE_40K,
        VALUE_AUDIO_BITRATE_16K, VALUE_AUDIO_BITRATE_28K, VALUE_AUDIO_BITRATE_40K
    };
    /**
     * Half the table length, so 3: stored quality 0..2 indexes the first half, and getAudioBitrate
     * adds 3 when microphones are plugged in to reach the second half.
     */
    private final static int AUDIO_QUALITY_LEVELS = BITRATES.length >> 1;

    public final static String PROPERTY_BOOL_DISPLAY_ORIENTATION = "sys.display.orient";
    public final static String PROPERTY_LONG_SCROLL_SPEED = "sys.scroll.speed";
    public final static String PROPERTY_BOOL_VOICE_MENUS = "sys.voice.menus";
    public final static String PROPERTY_STRING_FWVERSION = "sys.fw.version";
    public final static String PROPERTY_STRING_PENNAME = "pp8011";
    public final static String PROPERTY_BYTE_DISPLAY_BRIGHTNESS = "sys.display.brightness";
    public final static String PROPERTY_BYTE_AUDIO_QUALITY = "sys.audio.quality";
    public final static String PROPERTY_BYTE_MIC_SENSITIVITY = "sys.mic.sensitivty";
    public final static String PROPERTY_BYTE_AUDIO_VOLUME = "sys.audio.volume";
    public final static String PROPERTY_BYTE_DATE_FORMAT = "sys.date.format";
    public final static String PROPERTY_BYTE_TIME_FORMAT = "sys.time.format";
    
    public final static String PROPERTY_BOOL_AUDIO_MUTED = "sys.audio.muted";

    public final static String PROPERTY_BOOL_PLAYBACK_LATENCY = "PaperReplay.latency.enable";
    public final static String PROPERTY_STRING_LOCALE = "sys.locale";

    public final static Object DEFAULT_VALUE_DISPLAY_ORIENTATION = Boolean.TRUE;
    public final static Object DEFAULT_VALUE_SCROLL_SPEED = new Long(6);
    public final static Object DEFAULT_VALUE_VOICE_MENUS = Boolean.TRUE;
    public final static Object DEFAULT_VALUE_DISPLAY_BRIGHTNESS = new Byte((byte) 100);
    public final static Object DEFAULT_VALUE_AUDIO_QUALITY = new Byte(VALUE_AUDIO_QUALITY_MEDIUM);
    public final static Object DEFAULT_VALUE_MIC_SENSITIVITY = new Byte(VALUE_MIC_SENSITIVITY_AUTO);
    public final static Object DEFAULT_VALUE_AUDIO_VOLUME = new Byte((byte) 80);
    public final static Object DEFAULT_VALUE_DATE_FORMAT = new Byte(VALUE_DATE_FORMAT_MMDDYY);
    public final static Object DEFAULT_VALUE_TIME_FORMAT = new Byte((byte) 1);
	public final static Object DEFAULT_VALUE_AUDIO_MUTED = Boolean.FALSE;
    public final static Object DEFAULT_VALUE_PLAYBACK_LATENCY = Boolean.FALSE;
    /**
     * Taken once at class load as the toString form of Locale.getDefault(), so getStringValue can
     * return it like any stored string value.
     */
    private final static Object DEFAULT_VALUE_LOCALE = Locale.getDefault().toString();

    /**
     * Maps a property key to a boxed default whose type must match the getter that reads it: Byte
     * for getByteValue, Boolean, Long or String; a mismatch throws ClassCastException. The
     * locale-suffixed keys queried by getDateFormat and getTimeFormat are not in this table, so
     * those getters apply their own zero fallback.
     */
    protected static Hashtable DEFAULT_VALUES = new Hashtable();

    static {
        DEFAULT_VALUES.put(PROPERTY_BOOL_DISPLAY_ORIENTATION, DEFAULT_VALUE_DISPLAY_ORIENTATION);
        DEFAULT_VALUES.put(PROPERTY_LONG_SCROLL_SPEED, DEFAULT_VALUE_SCROLL_SPEED);
        DEFAULT_VALUES.put(PROPERTY_BOOL_VOICE_MENUS, DEFAULT_VALUE_VOICE_MENUS);
        DEFAULT_VALUES.put(PROPERTY_BYTE_DISPLAY_BRIGHTNESS, DEFAULT_VALUE_DISPLAY_BRIGHTNESS);
        DEFAULT_VALUES.put(PROPERTY_BYTE_AUDIO_QUALITY, DEFAULT_VALUE_AUDIO_QUALITY);
        DEFAULT_VALUES.put(PROPERTY_BYTE_MIC_SENSITIVITY, DEFAULT_VALUE_MIC_SENSITIVITY);
        DEFAULT_VALUES.put(PROPERTY_BYTE_AUDIO_VOLUME, DEFAULT_VALUE_AUDIO_VOLUME);
		DEFAULT_VALUES.put(PROPERTY_BOOL_AUDIO_MUTED, DEFAULT_VALUE_AUDIO_MUTED);
        DEFAULT_VALUES.put(PROPERTY_BOOL_PLAYBACK_LATENCY, DEFAULT_VALUE_PLAYBACK_LATENCY);
        DEFAULT_VALUES.put(PROPERTY_STRING_LOCALE, DEFAULT_VALUE_LOCALE);
        DEFAULT_VALUES.put(PROPERTY_BYTE_DATE_FORMAT, DEFAULT_VALUE_DATE_FORMAT);
        DEFAULT_VALUES.put(PROPERTY_BYTE_TIME_FORMAT, DEFAULT_VALUE_TIME_FORMAT);
    }
    //Locale-related data members
    protected Locale locale = null;
    /**
     * Filled on the first call to getSupportedLocales.
     */
    private static Locale[] SUPPORTED_LOCALES;

    public final static int DEFAULT_COORDINATE_FREQUENCY_DIVIDER = 4;

    /**
     * Creates a new instance of SystemConfig
     */
    protected SystemConfig() {
    }

    /**
     * Stores the setting, then flips the physical display through the native layer.
     */
    public void setDisplayOrientation(boolean leftHanded) {
        setBooleanValue(PROPERTY_BOOL_DISPLAY_ORIENTATION, leftHanded);
        ConfigurationNative.flipDisplayOrientation(leftHanded);
    }

    public void setScrollSpeed(long speed) {
        setLongValue(PROPERTY_LONG_SCROLL_SPEED, speed);
    }

    public void setVoiceMenus(boolean value) {
        setBooleanValue(PROPERTY_BOOL_VOICE_MENUS, value);
    }

    /**
     * Values above 100 are clamped, so 120 becomes 100, while negative bytes pass through. The
     * display is changed before the value is stored.
     */
    public void setDisplayBrightness(byte value) {
        if (value > 100) {
            value = 100;
        }
        changeDisplayBrightness((short) value);
        setByteValue(PROPERTY_BYTE_DISPLAY_BRIGHTNESS, value);
    }

    //Permanently set audio quality in user configuration
    public void setAudioQuality(byte quality) {
        // An out-of-range quality is ignored, and the stored value stays as it was.
        if ((quality < VALUE_AUDIO_QUALITY_LOW) || (quality > VALUE_AUDIO_QUALITY_HIGH)) {
            return;
        }
        setByteValue(PROPERTY_BYTE_AUDIO_QUALITY, quality);
    }
    
    /**
     * The key is the date-format key plus "." plus the current locale's string, so each locale
     * keeps its own setting.
     */
    public void setDateFormat(byte quality) {
        setByteValue(PROPERTY_BYTE_DATE_FORMAT + "." + getLocale().toString(), quality);
    }
    
    public void setTimeFormat(byte quality) {
        setByteValue(PROPERTY_BYTE_TIME_FORMAT + "." + getLocale().toString(), quality);
    }
    
    public void setMicSensitivity(byte sensitivity) {
        // An out-of-range sensitivity is replaced by AUTO rather than ignored as in
        // setAudioQuality.
        if ((sensitivity < VALUE_MIC_SENSITIVITY_LOW) || (sensitivity > VALUE_MIC_SENSITIVITY_AUTO)) {
            sensitivity = VALUE_MIC_SENSITIVITY_AUTO;
        }
        setByteValue(PROPERTY_BYTE_MIC_SENSITIVITY, sensitivity);
    }

    /**
     * Clamped to 100 like brightness; the byte type already limits input to -128..127.
     */
    public void setVolume(byte volume) {
        if (volume > 100) {
            volume = 100;
        }
        setByteValue(PROPERTY_BYTE_AUDIO_VOLUME, volume);
    }
	public void setMute(boolean mute) {
        setBooleanValue(PROPERTY_BOOL_AUDIO_MUTED, mute);
    }

    
    public void setTimeOfDay(long time) {
    }

    public void setLongValue(String property, long value) {
    }
    public void setDoubleValue(String property, double value) {
    }
    public void setBooleanValue(String property, boolean value) {
    }
    public void setStringValue(String property, String value) {
    }
    protected void setByteValue(String property, byte value) {
    }

    public long getTimeOfDay() {

        // Comes from the Java clock, not from the native clock read by getInternalTime.
        return System.currentTimeMillis();

    }

    /**
     * Returns the system's internal time.
     * @return long the internal time of the system in milliseconds
     */
    public static long getInternalTime() {

        return ConfigurationNative.getInternalTime();

    }

    public boolean isSystemTimeSet() {
        return ConfigurationNative.isSystemTimeSet0();
    }

    public boolean getDisplayOrientation() {
        return getBooleanValue(PROPERTY_BOOL_DISPLAY_ORIENTATION);
    }

    public boolean getVoiceMenus() {
        return getBooleanValue(PROPERTY_BOOL_VOICE_MENUS);
    }

    public long getScrollSpeed() {
        return getLongValue(PROPERTY_LONG_SCROLL_SPEED);
    }

    public String getFirmwareVersion() {
        return getStringValue(PROPERTY_STRING_FWVERSION);
    }

    public String getPenName() {
        return getStringValue(PROPERTY_STRING_PENNAME);
    }

    public byte getDisplayBrightness() {
        return getByteValue(PROPERTY_BYTE_DISPLAY_BRIGHTNESS);
    }

    /**
     * Returns a bitrate value that corresponds to user
     * audio quality setpoint and current microphone plug/unplug
     * state.
     */
    public final int getAudioBitrate() {
        int quality = 0;
        // A stored quality outside 0..2, or an IllegalArgumentException from the lookup, leaves
        // quality at level 0. Example: quality 1 with microphones plugged in gives index 4, which
        // is 28000.
        try {
            quality = getAudioQuality();
            if ((quality < 0) || (quality >= AUDIO_QUALITY_LEVELS)) {
                quality = 0;
            }
        } catch (IllegalArgumentException e) {
        }
        if (isMicsPluggedIn()) {
            quality += AUDIO_QUALITY_LEVELS;
        }
        return BITRATES[quality];
    }

	public final boolean isMuted() {
        return getBooleanValue(PROPERTY_BOOL_AUDIO_MUTED);
    }

    public final byte getAudioVolume() {
        return getByteValue(PROPERTY_BYTE_AUDIO_VOLUME);
    }

    public  byte getAudioQuality() {
        return getByteValue(PROPERTY_BYTE_AUDIO_QUALITY);
    }

    public byte getDateFormat() {
    	// Zero is also what getByteValue returns when neither a stored value nor a default exists,
    	// and it maps to MMDDYY.
    	byte result = getByteValue(PROPERTY_BYTE_DATE_FORMAT + "." + getLocale().toString());
    	if(result == 0) {
    		result = VALUE_DATE_FORMAT_MMDDYY;
    	}
        return result;
    }
    
    public byte getTimeFormat() {
    	// A zero result falls back to VALUE_DATE_FORMAT_MMDDYY, which is 1, the same number as
    	// DEFAULT_VALUE_TIME_FORMAT.
    	byte result = getByteValue(PROPERTY_BYTE_TIME_FORMAT + "." + getLocale().toString());
    	if(result == 0) {
    		result = VALUE_DATE_FORMAT_MMDDYY;
    	}
        return result;
    }
    
    public byte getMicSensitivity() {
        return getByteValue(PROPERTY_BYTE_MIC_SENSITIVITY);
    }

    //********************** Class/Instantiation Related *****************
    /**
     * Returns the set Locale, taken from the penlet override when present,
     * otherwise from the system configuration.
     *
     * @return The Locale.
     */
    public Locale getLocale() {
        // Resolved once and cached in locale, so later changes to the stored locale or to the
        // I18nConfig override are not seen by this instance.
        if (locale == null) {
            /*
             * Get the locale either from an override property or (more commonly) from SystemConfig
             */
            String localeString = null;

            if (I18nConfig.penletOverrideLocale != null) {
                localeString = I18nConfig.penletOverrideLocale;
            } else {
                localeString = getStringValue(PROPERTY_STRING_LOCALE);
            }

            // A null or unsupported string maps to Locale.getDefault().
            locale = getLocale(localeString);
        }

        return locale;
    }

    public void setLocale(Locale locale) {
    }

    public static final Locale[] getSupportedLocales() {
        // Built on first call and then shared; every caller receives the same array object, so
        // changing an element changes it for all callers.
        if (SUPPORTED_LOCALES == null) {
            SUPPORTED_LOCALES = new Locale[8];
            SUPPORTED_LOCALES[0] = Locale.EN_US;
            SUPPORTED_LOCALES[1] = Locale.KO_KR;
            SUPPORTED_LOCALES[2] = Locale.ZH_CN;
            SUPPORTED_LOCALES[3] = Locale.JA_JP;
            SUPPORTED_LOCALES[4] = Locale.DE_DE;
            SUPPORTED_LOCALES[5] = Locale.FR_FR;
            SUPPORTED_LOCALES[6] = Locale.IT_IT;
            SUPPORTED_LOCALES[7] = Locale.ES_ES;
        }

        return SUPPORTED_LOCALES;
    }

    /**
     * Compares toString forms in array order, and the first match wins.
     */
    private static Locale getLocale(String strLocale) {
        Locale[] supportedLocales = getSupportedLocales();
        for (int ii = 0; ii < supportedLocales.length; ii++) {
            if (supportedLocales[ii].toString().equals(strLocale)) {
                return supportedLocales[ii];
            }
        }
        return Locale.getDefault();
    }

    /**
     * data starts as {0}, so with no stored value and no default the result is 0. If the native
     * size is positive, the native byte is returned. Otherwise the Byte default is passed to
     * setByteValue, where failures are only printed, and returned.
     */
    public byte getByteValue(String property) {
        byte[] data = new byte[1];
        int size = ConfigurationNative.getSystemParam(property, data);
        if (size <= 0) {
            Byte defValue = (Byte) DEFAULT_VALUES.get(property);
            if (defValue != null) {
                try {
                    setByteValue(property, defValue.byteValue());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return defValue.byteValue();
            }
        }
        return data[0];
    }

    /**
     * A stored byte means true when non-zero; a missing value with no default gives false.
     */
    public boolean getBooleanValue(String property) {
        byte[] data = new byte[1];
        int size = ConfigurationNative.getSystemParam(property, data);
        if (size <= 0) {
            Boolean defValue = (Boolean) DEFAULT_VALUES.get(property);
            if (defValue != null) {
                try {
                    setBooleanValue(property, defValue.booleanValue());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return defValue.booleanValue();
            }
        }
        return data[0] != 0;
    }

    /**
     * The native result is the count of bytes filled, decoded with the platform default charset; a
     * missing value with no default returns null.
     */
    public String getStringValue(String property) {
        byte[] data = new byte[PROPERTY_VALUE_SIZE];
        int size = ConfigurationNative.getSystemParam(property, data);
        if (size <= 0) {
            String defValue = (String) DEFAULT_VALUES.get(property);
            if (defValue != null) {
                try {
                    setStringValue(property, defValue);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return defValue;
        }
        return new String(data, 0, size);
    }

    /**
     * Needs exactly 8 bytes from the native layer, read as a big-endian long. Any exception,
     * including the size mismatch from getValueStream, is swallowed and the default is used, which
     * throws ILLEGAL_VALUE_EXCEPTION for keys without a Long default.
     */
    public long getLongValue(String property) {
        DataInputStream dis = null;
        try {
            dis = getValueStream(property, 8);
            return dis.readLong();
        } catch (Exception ex) {
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ioe) {
                }
            }
        }
        return getLongDefaultValue(property);
    }

    /**
     * A default that is not a Long throws ClassCastException before any write-back.
     */
    private long getLongDefaultValue(String property) {
        Long defValue = (Long) DEFAULT_VALUES.get(property);
        if (defValue != null) {
            try {
                setLongValue(property, defValue.longValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return defValue.longValue();
        }
        throw ILLEGAL_VALUE_EXCEPTION;
    }

    private double getDoubleDefaultValue(String property) {
        Double defValue = (Double) DEFAULT_VALUES.get(property);
        if (defValue != null) {
            try {
                setDoubleValue(property, defValue.doubleValue());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return defValue.longValue();
        }
        throw ILLEGAL_VALUE_EXCEPTION;
    }

    /**
     * Follows the same 8-byte pattern as getLongValue, decoding a big-endian IEEE 754 double.
     */
    public double getDoubleValue(String property) {
        DataInputStream dis = null;
        try {
            dis = getValueStream(property, 8);
            return dis.readDouble();
        } catch (Exception ex) {
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ioe) {
                }
            }
        }
        return getDoubleDefaultValue(property);
    }

    /**
     * Returns the remaining recordable size, less a ten percent reserve,
     * clamped to the int range.
     */
    public int getRecordingAvailableSize() {
        // Example: 5,000,000,000 available is clamped to 2,147,483,647.
        long chunkCount = getRecordingAvailableSize64();
        //Clamp to 2^31-1
        if(chunkCount > Integer.MAX_VALUE) {
            chunkCount = Integer.MAX_VALUE;
        }
        return (int)chunkCount;
    }

    /**
     * Returns the remaining recordable size.  Takes into account ten
     * percent reserve.
     */
    public long getRecordingAvailableSize64() {
        long size = ConfigurationNative.getActualFileSystemAvailableSize64();
        // The reserve is a tenth of the total, using integer division. With a total of 1000 and
        // 250 available, the result is 150; with 80 available, the negative result is clamped to
        // 0.
        long available = size - getFileSystemTotalSize64() / 10;
        if (available < 0) {
            available = 0;
        }
        return available;
    }

    /**
     * Same as getRecordingAvailableSize().
     */
    public int getFileSystemAvailableSize() {
    	return getRecordingAvailableSize();
    }

    /**
     * Same as getRecordingAvailableSize64().
     */
    public long getFileSystemAvailableSize64() {
    	return getRecordingAvailableSize64();
    }
    
    /**
     * Returns the total file system size.
     */
    public int getFileSystemTotalSize() {
        return ConfigurationNative.getFileSystemTotalSize();
    }

    /**
     * Returns the total file system size.
     */
    public long getFileSystemTotalSize64() {
        return ConfigurationNative.getFileSystemTotalSize64();
    }


    /**
     * Returns the raw battery voltage.
     */
    public int getRawBatteryVoltage() {
        return ConfigurationNative.getRawBatteryVoltage();
    }

    /**
     * Returns the battery level reported by the native layer.
     */
    public int getBatteryLevel() {
        return ConfigurationNative.getBatteryLevel();
    }

    /**
     * Any read size other than exactly size, including a negative one, throws
     * IllegalArgumentException naming the property and both sizes; getLongValue and getDoubleValue
     * catch it and fall back to defaults.
     */
    private static DataInputStream getValueStream(String property, int size) {
        byte[] data = new byte[size];
        int readSize = ConfigurationNative.getSystemParam(property, data);
        if ((readSize < 0) || (readSize != size)) {
            String mesg = property + " not found, size=" +
                    size + ",readSize=" + readSize;
            throw new IllegalArgumentException(mesg);
        }
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        return dis;
    }

    public void changeDisplayBrightness(final short brightness) {
        ConfigurationNative.changeDisplayBrightness(brightness);
    }

    /**
     * @return true if the microphones are plugged in
     */
    public boolean isMicsPluggedIn() {
        return ConfigurationNative.isMicsPluggedIn();
    }

    public boolean isHeadPhonesPluggedIn() {
        return ConfigurationNative.isHeadPhonesPluggedIn();
    }

    public int getNumberOfFailedCoordinates() {
        return ConfigurationNative.getNumberOfFailedCoordinates();
    }

    public void setHoverMode(boolean mode) {
        ConfigurationNative.setHoverMode(mode);
    }

    public void setCoordinateFrequencyDivider(int divider) {

        ConfigurationNative.setCoordinateFrequencyDivider(divider);

    }

    public int getNumberOfSuccessfulCoordinates() {
        return ConfigurationNative.getNumberOfSuccessfulCoordinates();
    }
    
}
