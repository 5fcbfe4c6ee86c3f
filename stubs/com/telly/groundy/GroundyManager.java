/*
 * Stand-in for Groundy (com.telly.groundy), which no package registry serves: only the type of
 * TaskHandler.cancel's listener argument.
 */
package com.telly.groundy;

public final class GroundyManager
{
	/**
	 * Empty here; the real listener has onCancelResult.
	 */
	public interface SingleCancelListener
	{
	}
}
