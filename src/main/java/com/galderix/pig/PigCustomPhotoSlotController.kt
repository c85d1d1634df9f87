/*
 * Callers request a photo for a numbered slot and receive it as a String.
 */
package com.galderix.pig

interface PigCustomPhotoSlotController {
    fun choosePhoto(slotIndex: Int, onPhotoChosen: (String) -> Unit)
}
