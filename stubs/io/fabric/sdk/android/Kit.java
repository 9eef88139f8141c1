/*
 * Stand-in for the Fabric kit loader (not on Maven Central), plain: only the members the code
 * calls.
 */
package io.fabric.sdk.android;

/**
 * A library Fabric sets up.
 */
public abstract class Kit {
}
