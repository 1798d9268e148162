// Stand-in for Fabric's kit type (crash-report service, not served).
package io.fabric.sdk.android;

public abstract class Kit {
}
