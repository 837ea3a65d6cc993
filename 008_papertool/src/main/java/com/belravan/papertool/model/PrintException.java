/*
 * Exception carrying a numeric error code, chosen from the constants below, which is passed to
 * ExceptionWithErrorCode together with the message. The codes fall into groups: a consecutive run
 * from -1 down to -37, PRINT_OUT_OF_COPIES on its own at -878, and a positive block from 10000 to
 * 10003. Only the integer identifies the error, so each constant must keep a distinct value.
 */
package com.belravan.papertool.model;

/**
 * An exception carrying a print error code.
 * 
 */
public class PrintException extends ExceptionWithErrorCode {
	/**
	 * Fixed so that serialized instances remain compatible with this class as it changes.
	 */
	private static final long serialVersionUID = 1;

	public static final int GAPAT_UNSPEC_ERROR                     = -1;
	public static final int GAPAT_INPUT_SWITCH_ERROR               = -2;
	public static final int GAPAT_OUT_OF_MEMORY_ERROR              = -3;
	public static final int GAPAT_FILE_NOT_FOUND                   = -4;
	public static final int GAPAT_IO_ERROR                         = -5;
	public static final int GAPAT_XML_PARSE_ERROR                  = -6;
	public static final int GAPAT_UNKNOWN_DOT_RENDERER             = -7;
	public static final int GAPAT_OBSOLETE_GAPAT_VERSION           = -8;
	public static final int GAPAT_GRID_PARAM_MISSING               = -9;
	public static final int GAPAT_TEMPLATE_XML_INCLUDE_ERROR       = -10;
	public static final int GAPAT_TEMPLATE_XML_FILE_NOT_FOUND      = -11;
	public static final int GAPAT_TEMPLATE_XML_ERROR               = -12;
	public static final int GAPAT_UNRECOGNIZED_IMAGE_ENCODER       = -13;
	public static final int GAPAT_EXCEEDED_MAX_PAGES               = -14;
	public static final int GAPAT_LICENSE_FILE_NOT_FOUND           = -15;
	public static final int GAPAT_INVALID_LICENSE                  = -16;
	public static final int GAPAT_LICENSE_EXPIRED                  = -17;
	public static final int GAPAT_NO_LICENSE_FOR_PATTERN           = -18;
	public static final int GAPAT_IMAGE_CONVERSION_ERROR           = -19;
	public static final int GAPAT_DC_ERROR_IN_DATA                 = -20;
	public static final int GAPAT_DC_OUT_OF_PAGE                   = -21;
	public static final int GAPAT_PAPER_ELEMENT_NOT_FOUND          = -22;
	public static final int GAPAT_ILLEGAL_PAPER_ADRESS             = -23;
	public static final int GAPAT_OUT_OF_FORMS                     = -24;
	public static final int GAPAT_ERROR_IN_STROKE_PAYLOAD          = -25;
	public static final int GAPAT_ERROR_GETTING_PRINTERS           = -26;
	public static final int GAPAT_ERROR_PRINTING_FAILED            = -27;
	public static final int GAPAT_ERROR_UTF8_CONVERSION_FAILED     = -28;
	public static final int GAPAT_ERROR_HOME_MISSING               = -29;
	public static final int GAPAT_UNKNOWN_DOCUMENT_FORMAT          = -30;
	public static final int GAPAT_COPY_OUT_OF_RANGE                = -31;
	public static final int GAPAT_ERROR_PARSING_AFD_FILE           = -32; 
	public static final int GAPAT_SHAPE_MISSING                    = -33;
	public static final int GAPAT_NUP_ERROR                        = -34;
	public static final int GAPAT_PRINTERPROFILE_NOT_FOUND         = -35;
	public static final int GAPAT_PRINTERPROFILE_SYNTAX_ERROR      = -36;
	public static final int GAPAT_INVALID_PDL                      = -37;
	/**
	 * Sits apart from the consecutive negative run.
	 */
	public static final int PRINT_OUT_OF_COPIES                    = -878;
	/**
	 * Positive codes start here and cannot collide with the negative ones.
	 */
	public static final int GAPAT_TOOL_SPECIFIC                    = 10000;
	public static final int GAPAT_ENV_NOT_SET                      = 10001;
	public static final int GAPAT_ENV_INCORRECT                    = 10002;
	public static final int EPSRASTERIZER_NOT_AVAILABLE            = 10003;
   

    /**
     * This constructor takes the message first, while the superclass constructor takes the code
     * first.
     */
    public PrintException(String message, int errorCode) {
    	super(errorCode, message);
    }

	public static String getLocalizedString(int code) {
		return "?";
	}
}
