/*
 * Dynamic subset-knowledge resource whose characters are switched on or off as a group or by
 * string. No constructor is declared, so every subclass passes through the no-argument
 * DynamicResource constructor and takes the system-configured locale. The constants name single
 * symbol characters and build the en_US character groups as strings.
 */
package com.belravan.icr;

public abstract class SKDynamicResource extends DynamicResource
{
    public static final String CHARACTER_EURO_SIGN = "\u20ac";

    public static final String CHARACTER_CENT_SIGN = "\u00a2";

    public static final String CHARACTER_POUND_SIGN = "\u00a3";

    public static final String CHARACTER_YEN_SIGN = "\u00a5";

    public static final String CHARACTER_SECTION_SIGN = "\u00a7";

    public static final String CHARACTER_MULTIPLICATION_SIGN = "\u00d7";

    public static final String CHARACTER_MICRO_SIGN = "\u00b5";

    public static final String CHARACTER_PLUS_MINUS_SIGN = "\u00b1";

    public static final String CHARACTER_DIVISION_SIGN = "\u00f7";

    public static final String CHARACTER_VERTICAL_LINE = "|";

    public static final String CHARACTER_BULLET = "\u2022";

    public static final String CHARACTER_LEFTWARDS_ARROW = "\u2190";

    public static final String CHARACTER_RIGHTWARDS_ARROW = "\u2192";

    public static final String CHARACTER_DOWNWARDS_ARROW_WITH_TIP_RIGHTWARDS = "\u21b3";

    public static final String CHARACTER_LEFTWARDS_DOUBLE_ARROW = "\u21d0";

    public static final String CHARACTER_RIGHTWARDS_DOUBLE_ARROW = "\u21d2";

    public static final String CHARACTER_CHECKMARK = "\u2713";

    /**
     * The lowercase, uppercase and digit groups hold 26, 26 and 10 characters.
     */
    public static final String EN_US_CHARACTERS_LOWERCASE = "abcdefghijklmnopqrstuvwxyz";

    public static final String EN_US_CHARACTERS_UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static final String EN_US_CHARACTERS_DIGIT = "0123456789";

    /**
     * All eleven of these punctuation characters also appear in the ASCII prefix of
     * EN_US_CHARACTERS_SYMBOLS.
     */
    public static final String EN_US_CHARACTERS_PUNCTUATION = "!,-.:;?\"()'";

    /**
     * Made of 29 ASCII symbols followed by the 16 sign constants listed below, the vertical line
     * not among them. Because it is built only from constants, it is itself a constant expression.
     */
    public static final String EN_US_CHARACTERS_SYMBOLS =
            "!\"#$%&'()*+,-_./:;<=>?@[\\]^{}" +

            CHARACTER_EURO_SIGN +
            CHARACTER_CENT_SIGN +
            CHARACTER_POUND_SIGN +
            CHARACTER_YEN_SIGN +
            CHARACTER_SECTION_SIGN +
            CHARACTER_MULTIPLICATION_SIGN +
            CHARACTER_MICRO_SIGN +
            CHARACTER_PLUS_MINUS_SIGN +
            CHARACTER_DIVISION_SIGN +
            CHARACTER_BULLET +
            CHARACTER_LEFTWARDS_ARROW +
            CHARACTER_RIGHTWARDS_ARROW +
            CHARACTER_DOWNWARDS_ARROW_WITH_TIP_RIGHTWARDS +
            CHARACTER_LEFTWARDS_DOUBLE_ARROW +
            CHARACTER_RIGHTWARDS_DOUBLE_ARROW +
            CHARACTER_CHECKMARK;

    public abstract void disableAllCharacters();

    public abstract void enableAllCharacters();

    /**
     * The argument is a string of characters, such as the EN_US_ groups above, rather than a
     * single character.
     */
    public abstract void disableCharacters(String charactersChars);

    public abstract void enableCharacters(String charactersChars);
}
