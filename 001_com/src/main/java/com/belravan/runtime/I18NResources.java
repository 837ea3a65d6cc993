/*
 * Defines the identifiers used as keys to look up localized texts and sound names at run time.
 * They are grouped into global menu texts, global menu sounds, and strings for the Now Paging
 * penlet (NBK and MB). Only the identifiers live here; the localized values are looked up
 * elsewhere.
 */
package com.belravan.runtime;

/**
 * Strings to be localized.
 */
public interface I18NResources {
	/***************************/
	/**** GLOBAL MENU TEXT *****/
	/***************************/
	
	public static final String ID_TEXT_MAIN_MENU = "main.menu";
	/**
	 * The default folder's name and its position are two separate keys that share the
	 * "folder.default" prefix.
	 */
	public static final String ID_TEXT_DEFAULT_FOLDER = "folder.default";
	public static final String ID_TEXT_DEFAULT_FOLDER_POSITION = "folder.default.position";
	public static final String ID_TEXT_DATE_NOT_SET = "date.not.set";
	public static final String ID_TEXT_TIME_NOT_SET = "time.not.set";
	public static final String ID_TEXT_VOLUME_MUTED = "volume.muted";
	public static final String ID_TEXT_BYTES_AVAIL = "bytes.available";
	/**
	 * The short forms for hours and minutes are kept as separate keys.
	 */
	public static final String ID_TEXT_SHORT_HOURS = "hours.shortform";
	public static final String ID_TEXT_SHORT_MINUTES = "min.shortform" ;
	public static final String ID_TEXT_REC_TIME_AVAIL = "rectime.available";
	public static final String ID_TEXT_LANG_CHANGED = "lang.changed";
	public static final String ID_TEXT_AFD_NOT_PRESENT = "afd.not.present";
	
	/**************************/
	/**** GLOBAL MENU INFO ****/
	/**************************/
	
	public static final String ID_SOUND_MAIN_MENU = "NP_MainMenu";
	/**
	 * Sound identifiers follow a different naming pattern from the dotted text keys above.
	 */
	public static final String ID_SOUND_DEFAULT_FOLDER = "NP_Folder_Default" ;
	

	/**********************************/
	/**** Now Paging Penlet Strings ***/
	/**********************************/	
	
	/** Audio and Text String IDs for NBK */
	public static final String ID_AUDIO_NBK_IN_USE = "nbk.audio.in.use";
	/**
	 * Audio keys use the "nbk.audio." prefix, and the matching text keys below use "nbk.text.".
	 */
	public static final String ID_AUDIO_NBK_AVAILABLE = "nbk.audio.available";
	public static final String ID_AUDIO_NBK_NOT_AVAILABLE = "nbk.audio.not.available";
	public static final String ID_AUDIO_NBK_INFO_BUBBLE = "nbk.audio.info";
	/**
	 * The in-use text is split across two keys, suffixed 1 and 2.
	 */
	public static final String ID_TEXT_NBK_IN_USE_1 = "nbk.text.in.use.1";
	public static final String ID_TEXT_NBK_IN_USE_2 = "nbk.text.in.use.2";
	public static final String ID_TEXT_NBK_AVAILABLE = "nbk.text.available";
	public static final String ID_TEXT_NBK_NOT_AVAILABLE = "nbk.text.not.available";
	public static final String ID_TEXT_NBK_INFO_BUBBLE = "nbk.text.info.bubble";
	
	// NowPaging Magic Book String IDs
	public static final String ID_TEXT_MB_BUTTON_CREATED = "mb.text.button_created";
	/**
	 * The MB keys use the "mb.text." and "mb.sound." prefixes, with underscores inside the names.
	 */
	public static final String ID_TEXT_MB_BUTTON = "mb.text.button";
	public static final String ID_SOUND_MB_DRAW_BUTTON  = "mb.sound.draw_button";
}
