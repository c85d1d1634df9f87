/*
 * Three plain states, Idle, Hosting and Joining, with no data attached.
 */
package com.galderix.pig

enum class CrossPlatformRole {
    Idle,
    Hosting,
    Joining,
}
