package br.com.melrotra.sacdroid;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test stand-in for PdfDocument's native side, which Robolectric lacks: pages draw on a canvas of
 * their own and go nowhere, and the document is written as a bare PDF header.
 */
@Implements(android.graphics.pdf.PdfDocument.class)
public class PdfSombra {
	@Implementation
	protected long nativeCreateDocument() { return 1; }
	/** Each page draws on a canvas of its own, which the page's finish releases. */
	@Implementation
	protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
		return ReflectionHelpers.callStaticMethod(android.graphics.Canvas.class, "nInitRaster",
				ReflectionHelpers.ClassParameter.from(long.class, 0L));
	}
	@Implementation
	protected void nativeFinishPage(long doc) { }
	@RealObject
	private android.graphics.pdf.PdfDocument real;
	/** A bare PDF header, and a comment with the number of pages. */
	@Implementation
	protected void nativeWriteTo(long doc, OutputStream out, byte[] buf) throws java.io.IOException { out.write(("%PDF-1.4\n%" + real.getPages().size() + " pages\n").getBytes()); }
	@Implementation
	protected void nativeClose(long doc) { }
}
