/*
 * Creates the QuickCommand instance as a PlatformPenletInstance of app type "platform" with fixed
 * flags.
 */
package com.belravan.runtime;

/** The QuickCommand penlet instance. */
class QuickCommandInstance extends PlatformPenletInstance {

    QuickCommandInstance(Runtime runtime, int instanceID) {
        super(runtime, instanceID, "platform", false, true);
    }
}
