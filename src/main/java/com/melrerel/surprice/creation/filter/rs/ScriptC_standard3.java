package com.melrerel.surprice.creation.filter.rs;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

/**
 * Binding for the "standard3" script. The export indices are the script's own global slots,
 * because setVar addresses globals only by number. Renumbering them would write values into the
 * wrong globals.
 */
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
	/**
	 * Looks up a raw resource named "standard3" in the application package and loads the script
	 * from it.
	 */
	public ScriptC_standard3(RenderScript rs) {
		this(rs,
		rs.getApplicationContext().getResources(),
		rs.getApplicationContext().getResources().getIdentifier(
		__rs_resource_name, "raw",
		rs.getApplicationContext().getPackageName()));
	}

	private ScriptC_standard3(RenderScript rs, Resources resources, int resourceId) {
		// The elements are created once per script, so runFilter's type checks allocate nothing.
		super(rs, resources, resourceId);
		__I32 = Element.I32(rs);
		__ALLOCATION = Element.ALLOCATION(rs);
		__U8_4 = Element.U8_4(rs);
	}

	/**
	 * The cached value changes only after setVar succeeds.
	 */
	public synchronized void setGain(int v) {
		setVar(mExportVarIdx_gain, v);
		mExport_gain = v;
	}

	public synchronized void setLut(Allocation v) {
		setVar(mExportVarIdx_lut, v);
		mExport_lut = v;
	}

	/**
	 * Input and output must both be U8_4, with the same count, X, Y, Z, faces and mipmaps. Any
	 * mismatch throws RSRuntimeException and nothing is launched.
	 */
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
		// Comparing each axis catches transposed shapes, such as 640x480 against 480x640, which
		// the count alone would let through.
		if ((tIn.getCount() != tOut.getCount()) ||
				(tIn.getX() != tOut.getX()) ||
				(tIn.getY() != tOut.getY()) ||
				(tIn.getZ() != tOut.getZ()) ||
				(tIn.hasFaces()  != tOut.hasFaces()) ||
				(tIn.hasMipmaps() != tOut.hasMipmaps())) {
			throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
		}
		
		// Launches root kernel slot 0 over the entire allocation, with no user data or launch
		// limits.
		forEach(0, in, out, null, null);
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
