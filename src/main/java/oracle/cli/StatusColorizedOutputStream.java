/*
 * Sets up a colorizing output stream whose rules pick a color from a line's leading status marker
 * followed by whitespace. Each marker letter is matched in either case.
 */
package oracle.cli;

import java.io.OutputStream;

class StatusColorizedOutputStream extends ColorizedOutputStream
{
	StatusColorizedOutputStream(OutputStream out)
	{
        super(out);
		// color number in the low byte, 0x100 adds bold
		addRule("^[Uu]\\s+.*",     0x102);
		// 0x107 is color 7 in bold, while 0x003 is plain color 3; '?' and '!' are escaped in the
		// regex.
		addRule("^\\?\\s+.*",      0x107);
		addRule("^[Mm]\\s+.*",     0x103);
		addRule("^[Cc]\\s+.*",     0x101);
		addRule("^[Nn]\\s+.*",     0x003);
		addRule("^[Rr]\\s+.*",     0x001);
		addRule("^[Aa]\\s+.*",     0x002);
		addRule("^[Gg]\\s+.*",     0x006);
		addRule("^[3]\\s+.*",      0x102);
		addRule("^[Ee]\\s+.*",     0x101);
		addRule("^[<>]\\s+.*",     0x001);
		addRule("^[Hh]\\s+.*",     0x005);
		addRule("^[Xx]\\s+.*",     0x106);
		addRule("^[Tt]\\s+.*",     0x003);
		addRule("^[Ss]\\s+.*",     0x104);
		addRule("^\\!\\s+.*",      0x104);
	}
}
