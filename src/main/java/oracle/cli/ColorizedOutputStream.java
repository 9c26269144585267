/*
 * Buffers written bytes one line at a time and, at each newline, tests the line against the rules
 * in the order they were added. The first matching rule wraps the whole line, newline included, in
 * escape codes from Terminfo followed by a reset. Lines that match no rule are written unchanged.
 * When Terminfo gives no instance, every byte passes straight through.
 */
package oracle.cli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Output stream that colors whole lines matching the registered rules.
 */
public class ColorizedOutputStream extends OutputStream {
	int       nCol = 0;
	Terminfo  fTerm;
	OutputStream fOut;
	List<LineColorRule>  mRules = new ArrayList<LineColorRule>();
	ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();
	boolean            bNeedsReset = false;
	
	public ColorizedOutputStream(OutputStream out){
		fTerm = Terminfo.getInstance();
		fOut = out;
	}
	
	private boolean writeLine()throws IOException {
		String s = mBuffer.toString();
		for(LineColorRule r : mRules){
			if(r.matches(s)){
				// A negative color index skips that escape code.
				if(r.mBack >= 0)
					fOut.write(fTerm.getBackgroundColor(r.mBack));
				if(r.mColor >= 0)
					fOut.write(fTerm.getForegroundColor(r.mColor));
				if(r.mBold)
					fOut.write(fTerm.getBold());
				if(r.mBlink)
					fOut.write(fTerm.getBlink());
				mBuffer.writeTo(fOut);
				fOut.write(fTerm.getReset());
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void write(int b) throws IOException {
		if(fTerm == null) {
			fOut.write(b);
			return;
		}
		mBuffer.write(b);
		if(b == '\n'){
			if(!writeLine())
				mBuffer.writeTo(fOut);
			// Clearing the buffer keeps the next line from being matched together with this one.
			mBuffer.reset();
		}
	}
	
	@Override
	public void close() throws IOException {
		flush();
		fOut.close();
	}

	@Override
	public void flush() throws IOException {
		// A trailing partial line with no newline is written uncolored.
		if(mBuffer.size() > 0){
			mBuffer.writeTo(fOut);
			mBuffer.reset();
		}
		fOut.flush();
	}

	public void addRule(LineColorRule rule) {
		mRules.add(rule); 
	}
	public void addRule(String regExp, int color){
		// DOTALL lets '.' match the newline that ends each buffered line.
		addRule(new LineColorRule(Pattern.compile(regExp, Pattern.DOTALL
				), color));
	}
}
