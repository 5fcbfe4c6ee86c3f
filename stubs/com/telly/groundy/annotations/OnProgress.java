/*
 * Stand-in for Groundy (com.telly.groundy), which no package registry serves: the OnProgress callback
 * annotation. GroundyTask calls the methods so marked, on the main thread.
 */
package com.telly.groundy.annotations;

import com.telly.groundy.GroundyTask;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnProgress
{
	/** The task classes whose events the method takes. */
	Class<? extends GroundyTask>[] value();
}
