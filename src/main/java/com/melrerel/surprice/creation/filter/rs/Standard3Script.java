/*
 * Wraps ScriptC_standard3. create allocates a 65536-byte lut and a 512 * 512 * 3-byte buffer and
 * binds them as lut and curve. loadLookup fills the lut from a stream, and applyFilter forwards to
 * runFilter, whose type and size checks apply.
 */
package com.melrerel.surprice.creation.filter.rs;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class Standard3Script extends ScriptC_standard3 {
	private Allocation lookupAllocation;
	private Allocation imageAllocation;

	private Standard3Script(RenderScript rs) {
		super(rs);
	}

	public static Standard3Script create(RenderScript rs) {
		final Standard3Script script = new Standard3Script(rs);
		script.lookupAllocation = Allocation.createSized(rs, Element.U8(rs), 256 * 256);
		script.imageAllocation = Allocation.createSized(rs, Element.U8(rs), 512 * 512 * 3);

		script.setLut(script.lookupAllocation);
		script.setCurve(script.imageAllocation);

		return script;
	}

	public void loadLookup(InputStream stream) {
		try {
			final byte[] buffer = new byte[256 * 256];
			// A stream shorter than 65536 bytes throws EOFException, which is swallowed, and the
			// lut keeps its previous bytes.
			IOUtils.readFully(stream, buffer);

			lookupAllocation.copyFromUnchecked(buffer);
		} catch (IOException e) {
			// Ignored
		}
	}

	public void applyFilter(Allocation ain, Allocation aout) {
		super.runFilter(ain, aout);
	}
}
