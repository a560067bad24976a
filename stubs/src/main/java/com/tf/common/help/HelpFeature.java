/* Stand-in for the suite's help: which help features (105 = send feedback) are offered. */
package com.tf.common.help;

public class HelpFeature {
    /** Every help feature is offered: each one only opens an address. */
    public static boolean isSupported(int featureId) {
        return true;
    }
}
