/*
 * File names, property keys and project-relative paths built by joining the base directory names,
 * plus semicolon-separated wildcard patterns for resource formats. Example: IMAGES_PATH is
 * "res/images", and LIB_PATH is "dist/lib".
 */
package com.belravan.sdk.penlet.core;

/**
 * Common Constants
 *
 */
public abstract class PenletConst {
	public final static String BUILD_FILENAME 					= "build.xml";
	public final static String PROPERTIES_FILENAME 				= "build.properties";
	public final static String MESSAGE_FILENAME					= "message.properties";
	public final static String COMMON_BUILDDIR_PROPERTY 		= "common.builddir";
	public final static String PENLETSDK_HOME_PROPERTY 			= "PENLETSDK_HOME";
	public final static String SRC_DIR							= "src";
	public final static String RESOURCE_DIR						= "res";
	/**
	 * The trailing slash makes prefix tests such as the builder's match only paths inside res, not
	 * a sibling named like "resources".
	 */
	public final static String RESOURCE_DIR_PREFIX				= RESOURCE_DIR + "/";
	public final static String IMAGES_DIR						= "images";
	public final static String IMAGES_PATH						= RESOURCE_DIR_PREFIX + IMAGES_DIR;
	public final static String AUDIO_DIR						= "audio";
	public final static String AUDIO_PATH						= RESOURCE_DIR_PREFIX + AUDIO_DIR;
	
	public final static String EN_DIR							= "en";
	public final static String EN_PATH							= RESOURCE_DIR_PREFIX + EN_DIR;
	
	public final static String DIST_DIR							= "dist";
	public final static String LIB_DIR							= "lib"; 
	public final static String LIB_PATH							= DIST_DIR + "/" + LIB_DIR; 

	public final static String IMAGE_FORMATS					= "*.gif; *.jpg; *.jpeg; *.png; *.bmp; *.arw";
	/**
	 * Same list as IMAGE_FORMATS without *.arw.
	 */
	public final static String CONVERTABLE_IMAGE_FORMATS		= "*.gif; *.jpg; *.jpeg; *.png; *.bmp";
	public final static String AUDIO_FORMATS					= "*.wav; *.wv; *.aac";
	
}
