/*
 * Three int mode values 0 to 2, plus a source-retained annotation type declared with them.
 */
package com.galsario.remote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ModeConstants
{
	public static final int FIRST		= 0;
	public static final int SECOND 		= 1;
	public static final int THIRD		= 2;

	@Retention(RetentionPolicy.SOURCE)
	@interface SourceOnly {};
}
