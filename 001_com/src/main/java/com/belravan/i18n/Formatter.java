package com.belravan.i18n;

import com.belravan.configuration.Config;
import com.belravan.configuration.SystemConfig;
import com.belravan.isolate.IsolateCommon;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * This class contains localized formatting methods. In addition it provides
 * some convenience methods like: getDigitGroupingSymbol(),
 * getDecimalPointSymbol().
 * 
 */
public final class Formatter {

	/**
	 * Mapping of currency codes like USD, EUR, GBP, etc to currency symbols like
	 * $, euros and pounds.
	 */
	static final String[][] currencyCodes = { { "USD", "$" }, { "EUR", "\u20ac" }, { "GBP", "\u00a3" }, { "UKP", "\u00a3" }, { "JPY", "\u00a5" }, { "CNY", "\u00a5" }, { "KRW", "\u20a9" } };

	private static Hashtable localCache = new Hashtable();

	private Config config;

	private NumberFormatSettings currency = null;

	private NumberFormatSettings percent = null;

	private NumberFormatSettings decimal = null;

	private String groupingSymbol;

	private String decimalSymbol;

	private String currencySymbol;

	private Locale locale;

	public static final int DATETIME_NATURAL = 0;

	public static final int DATETIME_LONG = 1;

	public static final int DATETIME_SHORT = 2;

	public static final int DATE_LONG = 3;

	public static final int DATE_SHORT = 4;

	public static final int TIME_LONG = 5;

	public static final int TIME_SHORT = 6;

	private static final int DATETIME_TODAY = 7;

	private static final int DATETIME_YESTERDAY = 8;

	private static final int DATETIME_WITHINWEEK = 9;

	private static final long MILLIS_IN_DAY = 86400000L;

	/**
	 * Return Formatter instance for the given locale
	 * 
	 * @param locale
	 * @return
	 */
	public static Formatter getFormatter(Locale locale) {
		// One Formatter per locale string is kept for the life of the class. One built without
		// format.properties is cached too, so that file is not looked for again.
		Formatter result = (Formatter)localCache.get(locale.toString());

		// get and put are separate calls, so two threads may each build a Formatter; the later put
		// replaces the earlier one.
		if (result == null) {
			result = new Formatter(locale);
			localCache.put(locale.toString(), result);
		}

		return result;
	}

	/**
	 * Returns Formatter instance for the current locale. 
	 * 
	 * @return
	 */

	public static Formatter getFormatter() {
		return getFormatter(SystemConfig.getInstance().getLocale());
	}

	/**
	 * Constructs a new formatter for this locale and the settings will be read
	 * from format.properties.
	 * 
	 * @param locale
	 */
	private Formatter(Locale locale) {
		this.locale = locale;
		// Every setting below comes from this file; when it is missing they all stay null.
		config = I18nConfig.getConfig(locale, "format.properties");
		if (config != null) {
			decimal = new NumberFormatSettings(config.getStringValue("format_Decimal"));
			percent = new NumberFormatSettings(config.getStringValue("format_Percent"));
			currency = new NumberFormatSettings(config.getStringValue("format_Currency"));
			groupingSymbol = config.getStringValue("format_grouping");
			decimalSymbol = config.getStringValue("format_decimal");
			currencySymbol = config.getStringValue("format_currencySymbol");
		} else {
			IsolateCommon.log.error("Could not find " + locale + "/format.properties");
		}
	}

	/**
	 * Formats a message template with the given parameters. Not implemented;
	 * always returns null.
	 * 
	 * @param template
	 * @param params
	 * @return
	 */
	static String formatMessage(String template, String[] params) {
		return null;
	}

	/**
	 * Returns digit grouping symbol
	 * 
	 * @return
	 */
	public String getDigitGroupingSymbol() {
		return groupingSymbol;
	}

	/**
	 * Returns decimal point symbol
	 * 
	 * @return
	 */
	public String getDecimalPointSymbol() {
		return decimalSymbol;
	}

	/**
	 * Returns formatted currency amount for the current locale.
	 * 
	 * @param number Currency amount in double
	 * @return String
	 */
	public String formatCurrency(double number) {
		return formatNumber(String.valueOf(number), currency, currencySymbol);
	}

	/**
	 * Returns formatted currency amount for the current locale.
	 * 
	 * @param number Currency amount in double
	 * @param currencyCode Currency code like USD, GBP, EUR, etc
	 * @return String
	 */
	public String formatCurrency(double number, String currencyCode) {
		// NaN and infinities skip the pattern and print as Double.toString gives them.
		if (Double.isNaN(number) || Double.isInfinite(number)) {
			return Double.toString(number);
		}

		//convert currency code to symbol
		for (int i = 0; i < currencyCodes.length; i++) {
			if (currencyCodes[i][0].equalsIgnoreCase(currencyCode)) {
				currencyCode = currencyCodes[i][1];
				break;
			}
		}

		return formatNumber(String.valueOf(number), currency, currencyCode);
	}

	/**
	 * Gets the date and time format for the given style from the locale's
	 * format.properties, depending on the configured date and time options.
	 * 
	 * @param style The style of the format.
	 * @return the format, or null if it could not be found
	 * @see Formatter
	 */
	public String getFormat(int style) {
		String format = null;

		// Options are read on every call, so a changed setting applies without a new Formatter.
		int dateOption = SystemConfig.getInstance().getDateFormat();
		int timeOption = SystemConfig.getInstance().getTimeFormat();
		int option = 0;

		if (config != null) {
			String strStyle = null;
			boolean parentStyle = false;
			switch (style) {
				case DATETIME_LONG :
					strStyle = "format_DateTime_Long";
					parentStyle = true;
					break;
				case DATETIME_SHORT :
					strStyle = "format_DateTime_Short";
					parentStyle = true;
					break;
				case DATE_LONG :
					strStyle = "format_Date_Long";
					option = dateOption;
					break;
				case DATE_SHORT :
					strStyle = "format_Date_Short";
					option = dateOption;
					break;
				case TIME_LONG :
					strStyle = "format_Time_Long";
					option = timeOption;
					break;
				case TIME_SHORT :
					strStyle = "format_Time_Short";
					option = timeOption;
					break;
				case DATETIME_TODAY :
					strStyle = "format_DateTime_Today";
					option = timeOption;
					break;
				case DATETIME_YESTERDAY :
					strStyle = "format_DateTime_Yesterday";
					option = timeOption;
					break;
				case DATETIME_WITHINWEEK :
					strStyle = "format_DateTime_WithinWeek";
					option = timeOption;
					break;
			}

			// Single styles read the key "<style>_<option>", so DATE_SHORT with date option 2
			// reads "format_Date_Short_2". Today, yesterday and within-week use the time option.
			if (!parentStyle) {
				format = config.getStringValue(strStyle + "_" + option);
				if (format == null) {
					IsolateCommon.log.info("Could not find " + strStyle + " in " + locale);
				}
			} else {
				// Combined styles need three keys: the time part, the date part, and a template
				// holding "{time}" and "{date}".
				String formatTime = config.getStringValue(strStyle + "_time_" + timeOption);
				String formatDate = config.getStringValue(strStyle + "_date_" + dateOption);
				if (formatTime == null) {
					IsolateCommon.log.info("Could not find " + strStyle + "_time_" + timeOption + " in " + locale);
				} else if (formatDate == null) {
					IsolateCommon.log.info("Could not find " + strStyle + "_date_" + dateOption + " in " + locale);
				} else {
					StringBuffer newFormat = new StringBuffer();
					format = config.getStringValue(strStyle);

					if (format == null) {
						IsolateCommon.log.info("Could not find " + strStyle + " in " + locale);
					} else {
						// Only the first "{time}" and the first "{date}" are replaced, and 6 is
						// the length of each placeholder. For example, "{date} {time}" with
						// "MM.dd.yy" and "h:mma" gives "MM.dd.yy h:mma".
						int timePos = format.indexOf("{time}");
						int datePos = format.indexOf("{date}");
						if (timePos < 0) {
							IsolateCommon.log.error("Missing {time} for " + strStyle + " in " + locale + " : " + format);
						} else if (datePos < 0) {
							IsolateCommon.log.error("Missing {date} for " + strStyle + " in " + locale + " : " + format);
						} else if (timePos < datePos) {
							//time is first in the format
							if (timePos > 0) {
								newFormat.append(format.substring(0, timePos));
							}

							newFormat.append(formatTime);
							newFormat.append(format.substring(timePos + 6, datePos));

							newFormat.append(formatDate);
							if (format.length() > datePos + 6) {
								newFormat.append(format.substring(datePos + 6));
							}

							format = newFormat.toString();
						} else {
							//date is first in the format
							if (datePos > 0) {
								newFormat.append(format.substring(0, datePos));
							}
							newFormat.append(formatDate);
							newFormat.append(format.substring(datePos + 6, timePos));

							newFormat.append(formatTime);
							if (format.length() > timePos + 6) {
								newFormat.append(format.substring(timePos + 6));
							}

							format = newFormat.toString();
						}

					}
				}
			}

		}
		return format;
	}

	/**
	 * Formats a date-time in a given locale. An integer style parameter is used
	 * to select from the date format options available. DATETIME_NATURAL picks
	 * a today, yesterday, within-the-last-week or short format depending on
	 * the date.
	 * 
	 * @param dateTime The dateTime
	 * @param style The style of date time format
	 * @return string holding the date format of the day
	 */
	public String formatDateTime(Calendar dateTime, int style) {
		if (style == DATETIME_NATURAL) {
			Calendar now = Calendar.getInstance();

			// now becomes local midnight today. The windows below are fixed steps of 86,400,000 ms
			// counted from it.
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);

			long dt = dateTime.getTime().getTime();
			long dtNow = now.getTime().getTime();
			// Yesterday is [midnight - 1 day, midnight) and today is [midnight, midnight + 1 day).
			// Within-week covers the 7 days before midnight, minus yesterday, which is tested
			// first. Anything after today or older than a week gets the short form.
			if ((dtNow <= (dt + MILLIS_IN_DAY)) && (dt < dtNow)) {
				//yesterday
				style = DATETIME_YESTERDAY;
			} else if ((dtNow <= dt) && (dt < (dtNow + MILLIS_IN_DAY))) {
				//today
				style = DATETIME_TODAY;
			} else if (((dtNow - (7 * MILLIS_IN_DAY)) <= dt) && (dt < dtNow)) {
				// within the last week
				style = DATETIME_WITHINWEEK;
			} else {
				style = DATETIME_SHORT;
			}

		}

		// Fall back to built-in formats if the locale has none
		String format = getFormat(style);
		if (format == null) {
			switch (style) {
				case DATETIME_LONG :
					format = "h : mm : ss aa EE MMM d, yyyy";
					break;
				case DATETIME_SHORT :
					format = "MM.dd.yy h:mma";
					break;
				case DATE_LONG :
					format = "EE MMM d, yyyy";
					break;
				case DATE_SHORT :
					format = "M/dd/yyyy";
					break;
				case TIME_LONG :
					format = "h : mm : ss aa";
					break;
				case TIME_SHORT :
					format = "h : mm aa";
					break;
				case DATETIME_TODAY :
					// The words are quoted because letters such as 'd', 'a' and 'y' in them would
					// otherwise be read as fields.
					format = "'Today 'h:mma";
					break;
				case DATETIME_YESTERDAY :
					format = "'Yesterday 'h:mma";
					break;
				case DATETIME_WITHINWEEK :
					format = "EEEE h:mma";
					break;
			}
		}
		return formatDateTime(dateTime, format);
	}

	/**
	 * Formats a date-time in a given locale. The format is determined by a String
	 * parameter.
	 * 
	 * Date and time formats usually contain predefined characters.
	 * 
	 * <ul> <li>"MMM": short month name (Jan) <li>"MMMM": long month name
	 * (January) <li>"d": date (1) <li>"dd": fixed length date (01) <li>"yy": two
	 * digit short year (78) <li>"yyyy": four digit long year (1978) <li>"H": hour
	 * in 24h format (1) <li>"M": month number (1) <li>"MM": fixed length month
	 * number (01) <li>"h": hour in 12h format (12) <li>"m": minute (1) <li>"mm":
	 * fixed length minute (01) <li>"EE": short day name (Tue) <li>"EEEE": long
	 * day name (Tuesday) <li>"a": am/pm marker (a) <li>"aa": am/pm marker (am)
	 * <li>"s": second <li>"ss": fixed length second </ul>
	 * 
	 * Text between single quotes is copied literally; two single quotes give a
	 * quote. Other characters are copied as they are.
	 * 
	 * @param dateTime The dateTime
	 * @param format The format to use
	 * @return string holding the date format of the day
	 */
	public String formatDateTime(Calendar dateTime, String format) {

		// A null format yields an empty string, never null.
		if (format == null) {
			return "";
		}

		StringBuffer result = new StringBuffer();
		boolean inQuote = false; // inside a quoted literal
		int formatLength = format.length();
		int formatLength1 = formatLength - 1; // last index, for lookahead

		for (int i = 0; i < formatLength; i++) {
			char c = format.charAt(i);
			int value = -1;
			boolean set = false;

			// Two quotes in a row print one quote, both inside and outside a quoted part, and do
			// not toggle inQuote.
			if (c == '\'' && (i < formatLength1) && format.charAt(i + 1) == '\'') {
				result.append('\''); // double quote
				i++; // step over second quote
			} else if (inQuote && (c != '\'')) {
				result.append(c); // cannot interpret, accept literally
			} else {
				switch (c) {
					case 'M' :
						// Longer runs are tested first. "MMMM" gives the long name, "MMM" the
						// short name, and "M" or "MM" the month number.
						if ((((i + 3) < formatLength) && (format.charAt(i + 1) == 'M')) && (format.charAt(i + 2) == 'M') && (format.charAt(i + 3) == 'M')) {
							String monthLongName = "";
							switch (dateTime.get(Calendar.MONTH)) {
								case Calendar.JANUARY :
									monthLongName = "january";
									break;
								case Calendar.FEBRUARY :
									monthLongName = "february";
									break;
								case Calendar.MARCH :
									monthLongName = "march";
									break;
								case Calendar.APRIL :
									monthLongName = "april";
									break;
								case Calendar.MAY :
									monthLongName = "may";
									break;
								case Calendar.JUNE :
									monthLongName = "june";
									break;
								case Calendar.JULY :
									monthLongName = "july";
									break;
								case Calendar.AUGUST :
									monthLongName = "august";
									break;
								case Calendar.SEPTEMBER :
									monthLongName = "september";
									break;
								case Calendar.OCTOBER :
									monthLongName = "october";
									break;
								case Calendar.NOVEMBER :
									monthLongName = "november";
									break;
								case Calendar.DECEMBER :
									monthLongName = "december";
									break;
							}
							// Names are looked up in the locale's properties by these lowercase
							// English keys. A missing key prints the key itself.
							if ((config == null) || (config.getStringValue(monthLongName) == null)) {
								result.append(monthLongName);
							} else {
								result.append(config.getStringValue(monthLongName));
							}

							i += 3;
						} else if ((((i + 2) < formatLength) && (format.charAt(i + 1) == 'M')) && (format.charAt(i + 2) == 'M')) {
							String monthShortName = "";
							switch (dateTime.get(Calendar.MONTH)) {
								case Calendar.JANUARY :
									monthShortName = "jan";
									break;
								case Calendar.FEBRUARY :
									monthShortName = "feb";
									break;
								case Calendar.MARCH :
									monthShortName = "mar";
									break;
								case Calendar.APRIL :
									monthShortName = "apr";
									break;
								case Calendar.MAY :
									// May uses the key "short_may" because "may" is already the
									// key of the long name.
									monthShortName = "short_may";
									break;
								case Calendar.JUNE :
									monthShortName = "jun";
									break;
								case Calendar.JULY :
									monthShortName = "jul";
									break;
								case Calendar.AUGUST :
									monthShortName = "aug";
									break;
								case Calendar.SEPTEMBER :
									monthShortName = "sep";
									break;
								case Calendar.OCTOBER :
									monthShortName = "oct";
									break;
								case Calendar.NOVEMBER :
									monthShortName = "nov";
									break;
								case Calendar.DECEMBER :
									monthShortName = "dec";
									break;
							}
							if ((config == null) || (config.getStringValue(monthShortName) == null)) {
								result.append(monthShortName);
							} else {
								result.append(config.getStringValue(monthShortName));
							}
							i += 2;
						} else {
							value = dateTime.get(Calendar.MONTH) + 1;
							set = true;
						}
						break;
					case 'E' :
						if ((((i + 3) < formatLength) && (format.charAt(i + 1) == 'E')) && (format.charAt(i + 2) == 'E') && (format.charAt(i + 3) == 'E')) {
							String dayLongName = "";
							switch (dateTime.get(Calendar.DAY_OF_WEEK)) {
								case Calendar.SUNDAY :
									dayLongName = "sunday";
									break;
								case Calendar.MONDAY :
									dayLongName = "monday";
									break;
								case Calendar.TUESDAY :
									dayLongName = "tuesday";
									break;
								case Calendar.WEDNESDAY :
									dayLongName = "wednesday";
									break;
								case Calendar.THURSDAY :
									dayLongName = "thursday";
									break;
								case Calendar.FRIDAY :
									dayLongName = "friday";
									break;
								case Calendar.SATURDAY :
									dayLongName = "saturday";
									break;
							}
							if ((config == null) || (config.getStringValue(dayLongName) == null)) {
								result.append(dayLongName);
							} else {
								result.append(config.getStringValue(dayLongName));
							}
							i += 3;
						} else if ((i < formatLength1) && (format.charAt(i + 1) == 'E')) {
							String dayShortName = "";
							switch (dateTime.get(Calendar.DAY_OF_WEEK)) {
								case Calendar.SUNDAY :
									dayShortName = "sun";
									break;
								case Calendar.MONDAY :
									dayShortName = "mon";
									break;
								case Calendar.TUESDAY :
									dayShortName = "tue";
									break;
								case Calendar.WEDNESDAY :
									dayShortName = "wed";
									break;
								case Calendar.THURSDAY :
									dayShortName = "thu";
									break;
								case Calendar.FRIDAY :
									dayShortName = "fri";
									break;
								case Calendar.SATURDAY :
									dayShortName = "sat";
									break;
							}
							if ((config == null) || (config.getStringValue(dayShortName) == null)) {
								result.append(dayShortName);
							} else {
								result.append(config.getStringValue(dayShortName));
							}

							i++;
						}
						break;
					case 'y' :
						int year = dateTime.get(Calendar.YEAR);

						if ((((i + 3) < formatLength) && (format.charAt(i + 1) == 'y')) && (format.charAt(i + 2) == 'y') && (format.charAt(i + 3) == 'y')) {
							intToString(result, year, 4);
							i += 3;
						} else if ((i < formatLength1) && (format.charAt(i + 1) == 'y')) {
							String yearString = String.valueOf(year);
							// Takes the last two characters of the year string, so 1978 gives
							// "78".
							result.append(yearString.substring(yearString.length() - 2));
							i++;
						}

						break;
					case 'K' :
						value = dateTime.get(Calendar.HOUR);

						set = true;
						break;
					case 'd' :
						value = dateTime.get(Calendar.DAY_OF_MONTH);

						set = true;
						break;
					case 'H' :
						value = dateTime.get(Calendar.HOUR_OF_DAY);
						value = value != 24 ? value : 0;

						set = true;
						break;
					case 'h' :
						value = dateTime.get(Calendar.HOUR);
						// Calendar.HOUR runs 0-11, and 0 is shown as 12 on the 12-hour clock.
						value = value != 0 ? value : 12;

						set = true;
						break;
					case 'k' :
						value = dateTime.get(Calendar.HOUR_OF_DAY);

						set = true;
						break;
					case 'm' :
						value = dateTime.get(Calendar.MINUTE);

						set = true;
						break;
					case 's' :
						value = dateTime.get(Calendar.SECOND);

						set = true;
						break;
					case 'a' :
						String marker;

						// "aa" looks up "am" or "pm", while a single 'a' looks up "a" or "p".
						if ((i < formatLength1) && (format.charAt(i + 1) == 'a')) {
							if (dateTime.get(Calendar.AM_PM) == Calendar.AM) {
								marker = "am";
							} else {
								marker = "pm";
							}

							i++;
						} else {
							if (dateTime.get(Calendar.AM_PM) == Calendar.AM) {
								marker = "a";
							} else {
								marker = "p";
							}
						}
						if ((config == null) || (config.getStringValue(marker) == null)) {
							result.append(marker);
						} else {
							result.append(config.getStringValue(marker));
						}

						break;
					case '\'' :
						inQuote = !inQuote;
						break;
					default :
						result.append(c);
						break;
				}

				// A doubled field letter pads to two digits. Minute 5 gives "05" for "mm" and "5"
				// for "m". A third letter starts a new field.
				if (set) {
					int digits = 1;

					if ((i < formatLength1) && (format.charAt(i + 1) == c)) {
						i++;
						digits = 2;
					}

					intToString(result, value, digits);
				}
			}
		}
		return result.toString();
	}

	/**
	 * Formats a number to the default number format in current locale.
	 */
	public String formatNumber(double number) {
		if (Double.isNaN(number) || Double.isInfinite(number)) {
			return Double.toString(number);
		}

		return formatNumber(String.valueOf(number), decimal);
	}

	/**
	 * Formats a number to the default number format for the current locale and
	 * specified decimals.
	 * 
	 * @param number The number to format
	 * @param decimals The number of decimals to show in the format
	 */
	public String formatNumber(double number, int decimals) {
		// decimals must be 1 to 15. It is used as both the minimum and the maximum number of
		// fraction digits.
		if (decimals <= 0 || decimals > 15) {
			throw new IllegalArgumentException("Wrong decimals parameter");
		}

		if (Double.isNaN(number) || Double.isInfinite(number)) {
			return Double.toString(number);
		}

		return formatNumber(String.valueOf(number), decimal, decimals, decimals);
	}

	/**
	 * Formats a number to the default number format for the current locale.
	 * 
	 * @param number The number to format
	 */
	public String formatNumber(long number) {

		// With multiplier 1 and no exponent in a long's string, removeExponent hands the digits
		// back unchanged.
		return formatNumber(String.valueOf(number), decimal, -1, -1, 1, currencySymbol);
	}

	/**
	 * Formats a number as percentage in the correct format for the current
	 * locale. Percentage values are given as fractions, e.g. 0.5 for 50%.
	 * 
	 * @param number The percentage value to format
	 * @param decimals The number of decimals to show
	 */
	public String formatPercentage(float number, int decimals) {
		if (decimals <= 0 || decimals > 15) {
			throw new IllegalArgumentException("Wrong decimals parameter");
		}

		if (Float.isNaN(number) || Float.isInfinite(number)) {
			return Float.toString(number);
		}

		return formatNumber(String.valueOf(number), percent, decimals, decimals);
	}

	/**
	 * Formats a number to the percent format for the current locale.
	 * 
	 * @param value The number to format
	 */
	public String formatPercentage(long value) {
		// Multiplier 1 is passed, so the value is not scaled: 50 prints as 50 inside the percent
		// pattern's prefix and suffix.
		return formatNumber(String.valueOf(value), percent, -1, -1, 1, currencySymbol);
	}

	/**
	 * Return the current locale
	 * 
	 * @return locale that is used in this formatter
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Appends the number, left-padded with zeros to the given number of digits.
	 * 
	 * @param append StringBuffer
	 * @param number int
	 * @param digits int
	 */
	private void intToString(StringBuffer append, int number, int digits) {
		String v = String.valueOf(number);

		// Only pads and never shortens. For example, 12345 with 4 digits is written in full.
		for (int i = v.length(); i < digits; i++) {
			append.append("0");
		}
		append.append(v);
	}

	/**
	 * Holds number format setting.
	 */
	static class NumberFormatSettings {
		NumberFormatSetting pos;

		NumberFormatSetting neg;

		/**
		 * A pattern "pos;neg" takes its digit rules from the positive part and only prefix and
		 * suffix from the negative part. Without ';' the negative form is the pattern with '-' in
		 * front, so "#,##0.00" gets negative prefix "-".
		 */
		public NumberFormatSettings(String format) {
			int pos = format.indexOf(';');
			if (pos < 0) {
				this.pos = new NumberFormatSetting(format);
				this.neg = new NumberFormatSetting("-" + format);
			} else {
				this.pos = new NumberFormatSetting(format.substring(0, pos));
				NumberFormatSetting tmp = new NumberFormatSetting(format.substring(pos + 1));
				this.neg = new NumberFormatSetting(format.substring(0, pos));
				neg.prefix = tmp.prefix;
				neg.suffix = tmp.suffix;
			}
		}

		/**
		 * for debug purpose
		 * 
		 * @return
		 */
		public String toString() {
			String res = pos.toString() + "\r\n";
			if (neg != null) {
				res += neg.toString();
			}

			return res;
		}
	}

	/**
	 * Holds number format setting.
	 */
	static class NumberFormatSetting {
		/**
		 * Nothing in this class sets maxIntDigits or maxFracDigits above -1. A pattern alone never
		 * cuts digits; only a caller's maxDecimals can.
		 */
		int maxIntDigits = -1;

		int minIntDigits;

		int maxFracDigits = -1;

		int minFracDigits;

		String prefix = "";

		String suffix = "";

		int multiplier;

		boolean isGrouping;

		int groupSize = -1;

		String format;

		public NumberFormatSetting(String format) {
			// Check prefix and suffix
			parsePrefixAndSuffix(format);

			// Parse format
			this.format = format;

			// A '%' anywhere in the pattern, prefix and suffix included, scales the value by 100
			// when formatted.
			if (format.indexOf('%') >= 0) {
				multiplier = 100;
			} else {
				multiplier = 1;
			}

			// Test for grouping
			isGrouping = false;

			// Get max and min positions
			int pos1 = format.indexOf('#');
			int pos2 = format.indexOf('0');
			int pos3 = format.indexOf('.');

			// This also holds when the pattern has no '#' at all, because pos1 is then -1.
			if (pos1 < pos2) {
				maxIntDigits = -1;

				if (pos3 >= 0) {
					int pos4 = format.indexOf('0', pos1);
					if ((pos4 > pos1) && (pos4 < pos3)) {
						// Counts the zeros from the first '0' after '#' up to the point. For
						// example, "#,#00.0" gives 2.
						minIntDigits = pos3 - pos4;
					}
				} else {
					String f = format.substring(prefix.length(), format.length() - suffix.length());
					int i = f.length() - 1;

					while ((i >= 0) && f.charAt(i) == '\0') {
						i--;
						minIntDigits++;
					}

					if (minIntDigits > -1) {
						minIntDigits++;
					}
				}
			}

			minFracDigits = 0;

			// Counts only the zeros directly after the point. "0.00" gives 2 and "0.0#" gives 1.
			if (pos3 > -1) {
				for (int i = pos3 + 1; i < format.length(); i++) {
					if (format.charAt(i) != '0') {
						break;
					}

					minFracDigits++;
				}
			}
		}

		/**
		 * The prefix is everything before the first of # , . E 0. The suffix is everything from
		 * the first other character after those. For example, "#,##0%" gives suffix "%". None of
		 * these five characters can appear in a prefix.
		 */
		private void parsePrefixAndSuffix(String format) {
			int length = format.length();
			int firstIdx = -1;
			int lastIdx = -1;
			boolean noPrefix = false;

			for (int i = 0; i < length; i++) {
				char c = format.charAt(i);

				if (c == '#' || c == ',' || c == '.' || c == 'E' || c == '0') {
					noPrefix = true;
				} else if (noPrefix) {
					if (lastIdx == -1) {
						lastIdx = i;
					}

					break;
				} else if (i > firstIdx) {
					firstIdx = i;
				}
			}

			if (firstIdx > -1) {
				prefix = format.substring(0, firstIdx + 1);
			}

			if (lastIdx > -1) {
				suffix = format.substring(lastIdx, length);
			}

			// get group
			String f = format.substring(prefix.length(), format.length() - suffix.length());
			if (f.indexOf('E') > 0) {
				f = f.substring(0, f.indexOf('E'));
			}
			if (f.indexOf('.') > 0) {
				f = f.substring(0, f.indexOf('.'));
			}

			// Group size is the count of integer digits after the last ',', so "#,##0" gives 3.
			// With no ',' it stays -1 and no grouping is done.
			if (f.lastIndexOf(',') > -1) {
				groupSize = f.length() - f.lastIndexOf(',') - 1;
			}
		}
	}

	/**
	 * Formats a number with the given format settings.
	 * 
	 * @param value The number to format
	 * @param settings The format settings
	 */
	String formatNumber(String value, NumberFormatSettings settings) {
		return formatNumber(value, settings, -1, -1, -1, this.currencySymbol);
	}

	String formatNumber(String value, NumberFormatSettings settings, int minDecimals, int maxDecimals) {
		return formatNumber(value, settings, minDecimals, maxDecimals, -1, this.currencySymbol);
	}

	String formatNumber(String value, NumberFormatSettings settings, String currencySymbol) {
		return formatNumber(value, settings, -1, -1, -1, currencySymbol);
	}

	/**
	 * multiplier -1 means use the pattern's own multiplier, which is 100 when it holds '%'.
	 * minDecimals and maxDecimals of -1 mean use the pattern's fraction limits.
	 */
	String formatNumber(String value, NumberFormatSettings settings, int minDecimals, int maxDecimals, int multiplier, String currencySymbol) {

		// Remove the exponent
		if (multiplier == -1) {
			value = removeExponent(value, settings.pos.multiplier);
		} else {
			value = removeExponent(value, multiplier);
		}

		// Check sign and pick the matching format setting
		NumberFormatSetting setting;
		// The negative setting carries the minus in its prefix. The '-' is stripped from the
		// digits here so it is not printed twice.
		if (value.startsWith("-")) {
			setting = settings.neg;
			value = value.substring(1, value.length());
		} else {
			setting = settings.pos;
		}

		// Check decimals
		int pos = value.indexOf('.');
		if (minDecimals == -1) {
			minDecimals = setting.minFracDigits;
		}
		if (maxDecimals == -1) {
			maxDecimals = setting.maxFracDigits;
		}

		String left;
		String right;

		// if value has decimals, separate them for later substitutions
		if (pos >= 0) {
			left = value.substring(0, pos);
			right = value.substring(pos + 1);
		} else {
			left = value;
			right = "";
		}

		// Round the fraction to maxDecimals digits, carrying into the integer part
		if ((maxDecimals >= 0) && (right.length() > maxDecimals)) {
			String digits = roundUp(left + right.substring(0, maxDecimals), right.charAt(maxDecimals) > '4');
			left = digits.substring(0, digits.length() - maxDecimals);
			right = digits.substring(digits.length() - maxDecimals);
		}

		/*
		 *  *** LHS - Integer part ***
		 */
		// Limit number of integer digits
		left = limitNumber(left, setting.minIntDigits, setting.maxIntDigits, false);

		// Correct grouping
		left = groupNumber(left, setting.groupSize, this.groupingSymbol);

		/*
		 *  *** RHS - Decimal part ***
		 */
		// Pad or limit decimals
		right = limitNumber(right, minDecimals, maxDecimals, true);

		/*
		 * ** Prefix ***
		 */

		String prefix = setting.prefix;
		// The currency sign U+00A4 in the prefix stands for currencySymbol, and only its first
		// occurrence is replaced. For example, prefix "-" plus that sign, with "$", gives "-$".
		if ((pos = prefix.indexOf('\u00a4')) > -1) {
			if (pos > 0) {
				prefix = prefix.substring(0, pos).concat(currencySymbol);
			} else {
				prefix = currencySymbol;
			}

			if (pos + 1 < setting.prefix.length()) {
				prefix = prefix.concat(setting.prefix.substring(pos + 1));
			}
		}

		/*
		 * *** Suffix ***
		 */
		String suffix = setting.suffix;
		if ((pos = suffix.indexOf('\u00a4')) > -1) {
			if (pos > 0) {
				suffix = suffix.substring(0, pos).concat(currencySymbol);
			} else {
				suffix = currencySymbol;
			}

			if (pos + 1 < setting.suffix.length()) {
				suffix = suffix.concat(setting.suffix.substring(pos + 1));
			}
		}

		// Compose final value
		if (right.length() > 0) {
			return prefix + left + this.decimalSymbol + right + suffix;
		} else {
			return prefix + left + suffix;
		}
	}

	/**
	 * Limit number of digits
	 * 
	 * @param number Integer, fractional part of the number
	 * @param minDigit Number of digits required
	 * @param maxDigit Number of digits wanted
	 * @param rightPadding false = 0 will put in front of the number, so 123
	 *          becomes 000123, where true means 1.20 becomes 1.2000
	 * @return Return the requested number of digits
	 */
	private String limitNumber(String number, int minDigit, int maxDigit, boolean rightPadding) {
		// Padding only fills up to minDigit. Integer part "7" with minDigit 3 gives "007", and
		// fraction "5" gives "500". With minDigit 0, a lone "0" becomes empty.
		int numOfPad = minDigit - number.length();
		String res = number;

		if (numOfPad > 0) {
			for (int i = 0; i < numOfPad; i++) {
				if (rightPadding) {
					res = res.concat("0");
				} else {
					res = "0" + res;
				}
			}
		} else if ((maxDigit > minDigit) && (maxDigit > 0) && (maxDigit < number.length())) {
			//change the last decimal if it is > 4
			String newNum = number.substring(0, maxDigit);
			char c = number.charAt(maxDigit);
			if (c > '4') {
				// add one to it
				int n = Integer.parseInt(newNum);
				n += 1;
				res = String.valueOf(n);
				res = res.substring(0, maxDigit);
			}

		} else if (minDigit == 0 && number.equals("0")) {
			// drop a lone zero when no digits are required
			return "";
		}
		return res;
	}

	/**
	 * Adds one to the last digit of the digit string when up is true.
	 */
	private String roundUp(String digits, boolean up) {
		if (!up) {
			return digits;
		}
		char[] c = digits.toCharArray();
		int i = c.length - 1;
		while ((i >= 0) && (c[i] == '9')) {
			c[i--] = '0';
		}
		if (i < 0) {
			return "1" + new String(c);
		}
		c[i]++;
		return new String(c);
	}

	/**
	 * Appends grouping symbol for every groupSize.
	 * 
	 * @param number
	 * @param groupSize
	 * @param groupSymbol
	 * @return
	 */
	private String groupNumber(String number, int groupSize, String groupSymbol) {
		if (groupSize < 1) {
			return number;
		}

		String res = "";
		int length = number.length();
		// The first group takes the leftover digits. For example, "1234567" with size 3 splits
		// into 1, 234 and 567, giving "1,234,567". When the length is an exact multiple larger
		// than groupSize, the first group is a full one.
		int idx = length % groupSize;
		if ((idx == 0) && (groupSize < length)) {
			idx = groupSize;
		}
		int lastIdx = 0;

		while (idx > 0 && idx <= length) {
			res += number.substring(lastIdx, idx);
			if (idx < length - 1) {
				res += groupSymbol;
			}
			lastIdx = idx;
			idx += groupSize;
		}

		// A number of exactly groupSize digits leaves idx at 0 and the loop unrun, so it is
		// returned unchanged.
		if (res.length() == 0) {
			res = number;
		}

		return res;
	}

	/**
	 * Removes/transforms exponent so that no decimals are in the exponential
	 * format.
	 */
	private String removeExponent(String value, int multiplier) {
		// Check if exponenet exists
		int ePos = value.indexOf("E");

		// Returns plain digits with no exponent. For example, "1.5E-4" becomes "0.00015". With
		// multiplier 100 the point also moves two places right. A value with no 'E' and multiplier
		// 1 is returned untouched.
		if (value == null || ePos == -1 && multiplier == 1) {
			return value;
		}

		// Find the position of the decimal point
		int decimalPos = value.indexOf(".");

		// Calculate exponent
		String tmpS = value;
		int numberlength = value.length();
		int exponent = 0;

		if (ePos > 0) {
			exponent = Integer.parseInt(value.substring(ePos + 1, value.length()));
			numberlength = ePos;

			if (decimalPos == -1) {
				decimalPos = ePos;
			}

			tmpS = value.substring(0, ePos);
		} else if (decimalPos == -1) {
			decimalPos = numberlength;
		}

		// Add 2 places for percentage value
		if (multiplier == 100) {
			// Scaling by 100 is done on the digit string by raising the exponent, so no
			// floating-point multiply takes place.
			exponent += 2;
		}

		// Remove the decimal point
		if (decimalPos < numberlength) {
			tmpS = tmpS.substring(0, decimalPos) + tmpS.substring(decimalPos + 1, tmpS.length());
			numberlength--;
		}

		int newDecimalPos = decimalPos;

		if (exponent > 0) {
			newDecimalPos = decimalPos + exponent;

			if (newDecimalPos > numberlength) {
				for (int i = 0; i < newDecimalPos - numberlength; i++) {
					tmpS = tmpS.concat("0");
				}
			}
		} else if (exponent < 0) {
			newDecimalPos = decimalPos + exponent;

			// keep the sign in front of the padded zeros
			boolean isNegative = tmpS.charAt(0) == '-';
			// The minus sign is taken off before zeros are prepended, so the zeros land after it.
			// decimalPos counted the sign, hence the decrement. For example, "-1.5E-4" ends as
			// "-0.00015", with the point at index 2.
			if (isNegative) {
				tmpS = tmpS.substring(1, tmpS.length());
				newDecimalPos--;
			}

			// Pads so that one digit stands before the point. For example, "15" with newDecimalPos
			// -3 gets 4 zeros, giving "000015", and the point goes after the first digit.
			if (newDecimalPos < 1) {
				for (int i = 0; i < 1 - newDecimalPos; i++) {
					tmpS = "0" + tmpS;
				}
			}

			if (isNegative) {
				tmpS = "-" + tmpS;
				newDecimalPos = 2;
			} else {
				newDecimalPos = 1;
			}
		}

		// Put decimal point at the correct place
		if (newDecimalPos < tmpS.length()) {
			tmpS = tmpS.substring(0, newDecimalPos) + "." + tmpS.substring(newDecimalPos, tmpS.length());
		}

		// Remove trailing and leading zeros
		ePos = tmpS.indexOf('.') - 1;
		if (ePos == -2) {
			ePos = tmpS.length() - 1;
		}

		// Remove leading zeros
		int idx = 0;
		int endPos = -1;

		// Stops one place before the point, so a value below one keeps its single leading 0.
		while (idx > -1 && idx < ePos && tmpS.charAt(idx) == '0') {
			endPos = idx++;
		}

		if (idx > -1) {
			tmpS = tmpS.substring(idx, tmpS.length());
		}

		// Remove trailing zeros
		ePos = tmpS.indexOf('.');
		if (ePos == -1) {
			ePos = tmpS.length();
		}
		endPos = tmpS.length();
		idx = endPos - 1;

		while ((idx > 0) && (idx > ePos) && (tmpS.charAt(idx) == '0')) {
			endPos = idx--;
		}

		// If all decimals were zeros, cut off the decimal point too.
		if (idx != ePos) {
			idx++;
		}

		if (idx < tmpS.length()) {
			tmpS = tmpS.substring(0, idx);
		}

		return tmpS;
	}

}
