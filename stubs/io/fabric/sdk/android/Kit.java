// Stand-in for io.fabric.sdk.android.Kit (Fabric, which no registry serves): the type of what
// Fabric.Builder.kits(..) takes. It carries nothing.
package io.fabric.sdk.android;

/**
 * Unlike the library's Kit, this declares no abstract methods.
 */
public abstract class Kit {
}
