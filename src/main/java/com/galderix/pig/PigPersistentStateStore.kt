/*
 * Stores, loads and clears one encoded state string; load can return null.
 */
package com.galderix.pig

interface PigPersistentStateStore {
    fun load(): String?
    fun save(value: String)
    fun clear()
}
