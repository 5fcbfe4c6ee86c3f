/*
 * Wraps ScriptC_standard1 with its two lookup buffers. create allocates a 65536-byte lut and a
 * 768-byte palette and binds them as lut and curve, and loadLookup and loadPalette fill them from
 * streams. Overlay, gain, bias, threshold and sharpness are not set here, so callers set them
 * before applyFilter.
 */
package com.melrerel.surprice.creation.filter.rs;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class Standard1Script extends ScriptC_standard1 {
	private Allocation lookupAllocation;
	private Allocation paletteAllocation;

	private Standard1Script(RenderScript rs) {
		super(rs);
	}

	public static Standard1Script create(RenderScript rs) {
		final Standard1Script script = new Standard1Script(rs);
		script.lookupAllocation = Allocation.createSized(rs, Element.U8(rs), 256 * 256);
		script.paletteAllocation = Allocation.createSized(rs, Element.U8(rs), 256 * 3);

		script.setLut(script.lookupAllocation);
		script.setCurve(script.paletteAllocation);

		return script;
	}

	public void loadLookup(InputStream stream) {
		try {
			final byte[] buffer = new byte[256 * 256];
			// readFully needs exactly 65536 bytes; a shorter stream throws EOFException, which is
			// caught below, and the lut keeps its previous contents.
			IOUtils.readFully(stream, buffer);

			lookupAllocation.copyFromUnchecked(buffer);
		} catch (IOException e) {
			// Ignored
		}
	}

	public void applyFilter(Allocation ain, Allocation aout) {
		super.runFilter(ain, aout);
	}

	public void loadPalette(InputStream stream) {
		try {
			final byte[] buffer = new byte[256 * 3];
			// The palette holds 256 entries of three bytes, read in one call.
			IOUtils.readFully(stream, buffer);

			paletteAllocation.copyFromUnchecked(buffer);
		} catch (IOException e) {
			// Ignored
		}
	}
}
