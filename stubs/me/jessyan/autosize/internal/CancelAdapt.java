/*
 * Small stand-in for AndroidAutoSize's me.jessyan.autosize.internal.CancelAdapt, which is not
 * served by Maven Central: an empty marker that an activity implements to opt out of screen
 * adaptation. The stand-in does no adaptation, so the marker has no effect.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
