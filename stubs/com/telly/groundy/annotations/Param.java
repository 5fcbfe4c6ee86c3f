/*
 * Stand-in for Groundy (com.telly.groundy), which no package registry serves: names the result or
 * progress value that a callback parameter receives.
 */
package com.telly.groundy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param
{
	String value();
}
