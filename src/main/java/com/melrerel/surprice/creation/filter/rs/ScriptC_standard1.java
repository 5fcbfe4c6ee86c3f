/*
 * Runs a per-pixel colour filter on a RenderScript context. Each setter writes one script variable
 * through setVar at its fixed slot and keeps a Java copy, and root reads those copies for every
 * pixel. runFilter checks that input and output are U8_4 allocations of the same shape before
 * launching kernel slot 0. root maps each colour channel through the curve palette and samples the
 * overlay at the pixel's position, scaled by threshold over gain across and sharpness over bias
 * down. blend then mixes the two through the 256 x 256 lut, so curve, overlay, lut, gain and bias
 * all need values before a run.
 */
package com.melrerel.surprice.creation.filter.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

public class ScriptC_standard1 extends ScriptC {
	private static final String __rs_resource_name = "standard1";
	
	/**
	 * Slot indices passed to setVar, one per exported variable, running from 0 to 6.
	 */
	private static final int mExportVarIdx_gain = 0;
	private int mExport_gain;

	private static final int mExportVarIdx_bias = 1;
	private int mExport_bias;

	private static final int mExportVarIdx_lut = 2;
	private Allocation mExport_lut;

	private static final int mExportVarIdx_curve = 3;
	private Allocation mExport_curve;

	private static final int mExportVarIdx_overlay = 4;
	private Allocation mExport_overlay;

	private static final int mExportVarIdx_threshold = 5;
	private int mExport_threshold;

	private static final int mExportVarIdx_sharpness = 6;
	private int mExport_sharpness;

	private Element __I32;
	private Element __ALLOCATION;
	private Element __U8_4;
	/**
	 * Loads the script from the raw resource named standard1 in the application's package;
	 * getIdentifier gives 0 when no such resource exists.
	 */
	public ScriptC_standard1(RenderScript rs) {
		this(rs,
		rs.getApplicationContext().getResources(),
		rs.getApplicationContext().getResources().getIdentifier(
		__rs_resource_name, "raw",
		rs.getApplicationContext().getPackageName()));
	}

	private ScriptC_standard1(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
		__I32 = Element.I32(rs);
		__ALLOCATION = Element.ALLOCATION(rs);
		__U8_4 = Element.U8_4(rs);
	}

	/**
	 * Each setter updates the script variable and then the Java copy that root reads, and
	 * synchronized keeps the two writes together against other setters.
	 */
	public synchronized void setGain(int v) {
		setVar(mExportVarIdx_gain, v);
		mExport_gain = v;
	}

	public synchronized void setLut(Allocation v) {
		setVar(mExportVarIdx_lut, v);
		mExport_lut = v;
	}

	public final void runFilter(Allocation in, Allocation out) {
		// check current type
		Type t;
		
		t = in.getType();
		if (!t.getElement().isCompatible(__U8_4)) {
			throw new RSRuntimeException("Type mismatch with U8_4!");
		}
		
		t = out.getType();
		if (!t.getElement().isCompatible(__U8_4)) {
			throw new RSRuntimeException("Type mismatch with U8_4!");
		}
		
		// Verify dimensions
		Type tIn = in.getType();
		Type tOut = out.getType();
		// Input and output must agree in element count, in every dimension and in faces and
		// mipmaps, because the kernel writes one output cell for each input cell.
		if ((tIn.getCount() != tOut.getCount()) ||
				(tIn.getX() != tOut.getX()) ||
				(tIn.getY() != tOut.getY()) ||
				(tIn.getZ() != tOut.getZ()) ||
				(tIn.hasFaces()  != tOut.hasFaces()) ||
				(tIn.hasMipmaps() != tOut.hasMipmaps())) {
			throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
		}
		
		forEach(0, in, out, null, null);
	}

	/**
	 * The root kernel, in Java (the stand-in runs no bitcode). Each channel goes through curve,
	 * a palette of 256 RGB entries; the result is blended with the overlay texture cell at the
	 * same place scaled to the texture (gain x bias is the image, threshold x sharpness the
	 * texture). Alpha is kept.
	 */
	@Override
	protected int root(int in, int x, int y) {
		int mapped = in & 0xff000000;
		for (int shift = 16, channel = 0; shift >= 0; shift -= 8, ++channel) {
			// Channel 0 is red at shift 16, then green and blue, so a red value of 10 reads
			// palette byte 30 and a green value of 10 reads byte 31.
			mapped |= rsGetElementAt_uchar(mExport_curve, ((in >> shift) & 0xff) * 3 + channel) << shift;
		}
		// The overlay position uses integer scaling: with threshold 256 and gain 1024, x = 512
		// samples column 128. A gain or bias of 0 throws ArithmeticException.
		return blend(mapped, rsGetElementAt_uchar4(mExport_overlay, x * mExport_threshold / mExport_gain, y * mExport_sharpness / mExport_bias), mExport_lut);
	}

	/**
	 * Blends each channel of colour with the texture's through lut, 256 x 256 bytes: the row is
	 * the colour's value, the column the texture's.
	 */
	static int blend(int colour, int texture, Allocation lut) {
		int out = colour & 0xff000000;
		for (int shift = 16; shift >= 0; shift -= 8) {
			// Only the colour's alpha is kept. A colour channel of 200 with a texture channel of
			// 50 reads lut byte 200 * 256 + 50 = 51250.
			out |= rsGetElementAt_uchar(lut, ((colour >> shift) & 0xff) * 256 + ((texture >> shift) & 0xff)) << shift;
		}
		return out;
	}

	public synchronized void setBias(int v) {
		setVar(mExportVarIdx_bias, v);
		mExport_bias = v;
	}

	public synchronized void setCurve(Allocation v) {
		setVar(mExportVarIdx_curve, v);
		mExport_curve = v;
	}

	public synchronized void setThreshold(int v) {
		setVar(mExportVarIdx_threshold, v);
		mExport_threshold = v;
	}

	public synchronized void setOverlay(Allocation v) {
		setVar(mExportVarIdx_overlay, v);
		mExport_overlay = v;
	}

	public synchronized void setSharpness(int v) {
		setVar(mExportVarIdx_sharpness, v);
		mExport_sharpness = v;
	}
}
