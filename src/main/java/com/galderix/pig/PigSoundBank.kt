/*
 * Names the sound sets; Default is used when the chosen bank has no sounds.
 */
package com.galderix.pig

enum class PigSoundBank {
    Default,
    Kids,
}
