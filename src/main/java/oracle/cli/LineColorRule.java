/*
 * Holds one coloring rule: a regex plus foreground, background, bold and blink settings unpacked
 * from a packed color int.
 */
package oracle.cli;

import java.util.regex.Pattern;

public class LineColorRule
{
	Pattern mMatch;
	int mColor = -1;
	/**
	 * Stays -1 unless the three-argument constructor sets it.
	 */
	int mBack = -1;
	boolean mBold = false;
	boolean mBlink = false;
	
	public LineColorRule(Pattern match, int color)
	{
		mMatch = match;
		// For example 0x102 gives color 2 with bold on and blink off.
		mColor = (color & 0xFF);
		mBold  = (color & 0x100) != 0;
		mBlink = (color & 0x400) != 0; // unknown bits are lost
	}
	
	public LineColorRule(Pattern match, int color, int back)
	{
		this(match, color);
		mBack = back & 0xFF; // background has no options
	}
	
	public boolean matches(String s)
	{
		// find() accepts a match anywhere in the line, not only a whole-line match.
		return mMatch.matcher(s).find();
	}
}
