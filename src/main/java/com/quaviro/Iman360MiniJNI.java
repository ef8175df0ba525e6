/*
 * Declares one native static method, getSomeThings, returning a String.
 */
package com.quaviro;

public class Iman360MiniJNI
{	
	public native static String getSomeThings();
}
