/*
 * Shows a modal dialog for renaming one of two players. It keeps no state: the caller supplies the
 * typed text as value, and edits, saves and dismissals go back through callbacks.
 */
package com.galderix.pig

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.galderix.pig.game.Player

@Composable
private fun PlayerRenameDialog(
    player: Player,
    value: String,
    fonts: PigFonts,
    onValueChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // Any player other than ONE is labelled "Player 2". The label is used in both the dialog title
    // and the text field.
    val title = when (player) {
        Player.ONE -> "Player 1"
        else -> "Player 2"
    }
    // Tapping outside the dialog and pressing Cancel both call onDismiss. onSave takes no
    // argument, so the caller saves the text it already holds.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onSave) {
                Text("Save", fontWeight = FontWeight.Bold, fontFamily = fonts.settings)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel", fontFamily = fonts.settings)
            }
        },
        title = {
            Text(
                "Rename $title",
                fontWeight = FontWeight.Bold,
                fontFamily = fonts.settings,
            )
        },
        text = {
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                label = { Text(title, fontFamily = fonts.settings) },
                singleLine = true,
            )
        },
    )
}
