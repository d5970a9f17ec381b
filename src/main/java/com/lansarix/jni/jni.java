/*
 * Declares a native static method that receives a sound level in decibels.
 */
package com.lansarix.jni;

public class jni {
	public static native void Handlesound(float db);
}
