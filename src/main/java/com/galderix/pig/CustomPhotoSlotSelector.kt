/*
 * Wraps selectCustomPhotoSlot as an (Int) -> Unit callback. It hands over the slot URI list,
 * selected slot, background and board theme states together with the chosen slot index.
 */
package com.galderix.pig

import androidx.compose.runtime.MutableState

/** Selects a custom photo slot. */
internal class CustomPhotoSlotSelector(
    private val customPhotoSlotURIs: MutableState<List<String?>>,
    private val selectedCustomPhotoSlot: MutableState<Int?>,
    private val selectedBackground: MutableState<PigBackground?>,
    private val selectedBoardTheme: MutableState<PigBoardTheme>,
) : (Int) -> Unit {
    override fun invoke(slot: Int) {
        selectCustomPhotoSlot(
            customPhotoSlotURIs,
            selectedCustomPhotoSlot,
            selectedBackground,
            selectedBoardTheme,
            slot,
        )
    }
}
