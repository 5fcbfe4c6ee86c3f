/*
 * Applies the same pixel pass as ScriptC_standard1, except that the colour is mapped through a
 * colour-cube image held in curve. The result is interpolated between the cube's eight nearest
 * cells and then goes through the same overlay blend, reusing ScriptC_standard1.blend. Setters
 * mirror each value into the script by slot and into a Java field that root reads. runFilter
 * checks the allocations' element type and shape before launching slot 0.
 */
package com.melrerel.surprice.creation.filter.rs;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

public class ScriptC_standard3 extends ScriptC {
	private static final String __rs_resource_name = "standard3";
	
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
	public ScriptC_standard3(RenderScript rs) {
		this(rs,
		rs.getApplicationContext().getResources(),
		rs.getApplicationContext().getResources().getIdentifier(
		__rs_resource_name, "raw",
		rs.getApplicationContext().getPackageName()));
	}

	private ScriptC_standard3(RenderScript rs, Resources resources, int resourceId) {
		super(rs, resources, resourceId);
		__I32 = Element.I32(rs);
		__ALLOCATION = Element.ALLOCATION(rs);
		__U8_4 = Element.U8_4(rs);
	}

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
	 * The root kernel, in Java (the stand-in runs no bitcode). The colour is looked up in curve, a
	 * colour cube of n levels a side laid out as 8 x 8 tiles of n x n cells (red across a tile,
	 * green down, blue picks the tile; a 512 x 512 map holds 64 levels), between the nearest
	 * levels. The result is blended with the overlay texture as ScriptC_standard1 does.
	 */
	@Override
	protected int root(int in, int x, int y) {
		// The cube side comes from the map width, so a 512-wide map gives n = 64.
		final int n = rsAllocationGetDimX(mExport_curve) / 8;
		// Each channel is scaled onto 0 to n - 1 as a fraction; with n = 64, red 128 becomes 128 *
		// 63 / 255 = 31.62.
		final float[] level = { Color.red(in) * (n - 1) / 255f, Color.green(in) * (n - 1) / 255f, Color.blue(in) * (n - 1) / 255f };
		final float[] sum = new float[3];
		// The eight cells around the colour, each weighed by its nearness on the three axes.
		for (int corner = 0; corner < 8; ++corner) {
			final int[] cell = new int[3];
			float weight = 1;
			for (int axis = 0; axis < 3; ++axis) {
				final int low = (int) level[axis];
				// The bit for this axis in corner picks the low or high cell on that axis, so the
				// eight corners cover every combination.
				final boolean high = (corner >> axis & 1) == 1;
				// The high index is clamped to n - 1. At red 255 the level is exactly 63 and the
				// high weight is 0, so the clamped cell adds nothing.
				cell[axis] = Math.min(high ? low + 1 : low, n - 1);
				// The high cell gets the fractional part and the low cell the rest, 0.62 and 0.38
				// for a level of 31.62, so the eight products sum to 1.
				weight *= high ? level[axis] - low : 1 - level[axis] + low;
			}
			// Blue picks the tile at column blue % 8 and row blue / 8, and red and green index
			// inside it. With n = 64, blue 10, red 5 and green 7 read x = 133 and y = 71.
			final int colour = rsGetElementAt_uchar4(mExport_curve, cell[2] % 8 * n + cell[0], cell[2] / 8 * n + cell[1]);
			sum[0] += weight * Color.red(colour);
			sum[1] += weight * Color.green(colour);
			sum[2] += weight * Color.blue(colour);
		}
		// Because the weights sum to 1, each sum stays within 0 to 255 and rounds to a valid
		// channel; the input alpha is carried over.
		final int mapped = Color.argb(Color.alpha(in), Math.round(sum[0]), Math.round(sum[1]), Math.round(sum[2]));
		// Overlay position and lut blend work as in ScriptC_standard1, and a gain or bias of 0
		// throws ArithmeticException here too.
		return ScriptC_standard1.blend(mapped, rsGetElementAt_uchar4(mExport_overlay, x * mExport_threshold / mExport_gain, y * mExport_sharpness / mExport_bias), mExport_lut);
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
