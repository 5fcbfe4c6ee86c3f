/*
 * Marker annotation with no members, kept only in class files under the default retention.
 */
package com.melrerel.commons.annotation;

public @interface CalledByReflection
{
}
