/*
 * Stand-in for Fabric's kit type (part of a crash-report service that cannot be had here).
 */
package io.fabric.sdk.android;

public interface Kit {
}
