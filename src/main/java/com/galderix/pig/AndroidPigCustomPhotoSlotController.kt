package com.galderix.pig

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Picks a photo with the system document picker. OpenDocument lets the app keep a persistable read
 * grant, so the stored URI still opens after a restart. A cancelled pick calls nothing.
 */
@Composable
fun rememberPigCustomPhotoSlotController(): PigCustomPhotoSlotController {
    val contentResolver = LocalContext.current.contentResolver
    val pending = remember { arrayOfNulls<(String) -> Unit>(1) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        val onPhotoChosen = pending[0]
        pending[0] = null
        if (uri != null && onPhotoChosen != null) {
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            onPhotoChosen(uri.toString())
        }
    }
    return remember(picker) {
        object : PigCustomPhotoSlotController {
            override fun choosePhoto(slotIndex: Int, onPhotoChosen: (String) -> Unit) {
                pending[0] = onPhotoChosen
                picker.launch(arrayOf("image/*"))
            }
        }
    }
}
