/*
 * Wraps saveCustomPhotoSlot as an (Int, String) -> Unit, so a slot index and a picked URI can
 * arrive through a plain callback. The slot URI list, selected slot, background and board theme
 * states are passed along unchanged.
 */
package com.galderix.pig

import androidx.compose.runtime.MutableState

/** Saves a picked photo URI into a custom photo slot. */
internal class CustomPhotoSlotSaver(
    private val customPhotoSlotURIs: MutableState<List<String?>>,
    private val selectedCustomPhotoSlot: MutableState<Int?>,
    private val selectedBackground: MutableState<PigBackground?>,
    private val selectedBoardTheme: MutableState<PigBoardTheme>,
) : (Int, String) -> Unit {
    override fun invoke(slot: Int, uri: String) {
        saveCustomPhotoSlot(
            customPhotoSlotURIs,
            selectedCustomPhotoSlot,
            selectedBackground,
            selectedBoardTheme,
            slot,
            uri,
        )
    }
}
