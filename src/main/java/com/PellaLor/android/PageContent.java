/*
 * Holds the box lists that one page analysis yields; each field stays null until a caller assigns
 * it.
 */
package com.PellaLor.android;

import com.PellaLor.android.utilities.JavaBox;

import java.util.ArrayList;

public class PageContent 
{
	public ArrayList<JavaBox> ScaledItems;
	public ArrayList<JavaBox> NotScaledItems;
	public ArrayList<JavaBox> String;
	public ArrayList<JavaBox> Border;
	public ArrayList<JavaBox> Config;
}
