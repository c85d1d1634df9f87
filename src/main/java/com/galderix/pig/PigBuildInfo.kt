/*
 * Pairs a version name with a build number for display.
 */
package com.galderix.pig

data class PigBuildInfo(
    val versionName: String,
    val buildNumber: Long
) {
    /**
     * Version name "2.1" with build 40 gives "Version 2.1 (40)".
     */
    val displayText: String
        get() = "Version $versionName ($buildNumber)"
}
