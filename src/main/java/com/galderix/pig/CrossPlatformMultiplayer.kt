/*
 * Converts game snapshots and move records to and from a JSON form that encodes players as the
 * strings "one" and "two", then wraps that JSON in Base64 text. Encoding copies grids, moves,
 * names, theme key and colour channels into CrossPlatformGameState. Decoding goes the other way:
 * it parses the JSON, clamps the board size, fills absent grids with empty cells, checks every
 * grid's dimensions, and returns null on any failure. Room codes are normalized separately by
 * filtering characters.
 */
package com.galderix.pig

import androidx.compose.ui.graphics.Color
import com.galderix.pig.game.GameSnapshot
import com.galderix.pig.game.MoveRecord
import com.galderix.pig.game.Player
import java.util.Locale
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Unknown keys are skipped so extra fields do not fail decoding, defaults are always written, and
 * null values are left out when encoding.
 */
private val crossPlatformJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    explicitNulls = false
}

/**
 * Uppercases, keeps only characters from the allowed set, then truncates to 8; for example "ab-1o
 * 9z" becomes "AB9Z", since '-', '1', 'O' and the space are not in the set.
 */
internal fun normalizedCrossPlatformRoomCode(value: String): String = value
    .uppercase(Locale.ROOT)
    .filter { character ->
        character in "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
    .take(8)

internal fun Player.crossPlatformValue(): String = if (this == Player.ONE) "one" else "two"

/**
 * Any value other than "two", including null or an unknown string, maps to Player.ONE.
 */
internal fun String?.crossPlatformPlayer(): Player = if (this == "two") {
    Player.TWO
} else {
    Player.ONE
}

/**
 * Only null yields null; other strings take the lenient mapping above.
 */
internal fun String?.crossPlatformOptionalPlayer(): Player? = this?.crossPlatformPlayer()

/**
 * The session ID is left empty, unclaimed grid cells stay null, and each colour channel is widened
 * to Double.
 */
internal fun GameSnapshot.toCrossPlatformState(
    playerOneName: String,
    playerTwoName: String,
    boardTheme: PigBoardTheme,
    customBackground: Color,
    customDots: Color,
): CrossPlatformGameState = CrossPlatformGameState(
    matchSessionID = "",
    size = size,
    horizontalEdges = horizontalEdges.map { row -> row.map { it?.crossPlatformValue() } },
    verticalEdges = verticalEdges.map { row -> row.map { it?.crossPlatformValue() } },
    boxes = boxes.map { row -> row.map { it?.crossPlatformValue() } },
    recentMoves = recentMoves.map { move -> move.toCrossPlatformRecord() },
    current = current.crossPlatformValue(),
    player1Name = playerOneName,
    player2Name = playerTwoName,
    boardThemeRaw = boardTheme.appleRawValue,
    customThemeBackgroundR = customBackground.red.toDouble(),
    customThemeBackgroundG = customBackground.green.toDouble(),
    customThemeBackgroundB = customBackground.blue.toDouble(),
    customThemeBackgroundA = customBackground.alpha.toDouble(),
    customThemeDotR = customDots.red.toDouble(),
    customThemeDotG = customDots.green.toDouble(),
    customThemeDotB = customDots.blue.toDouble(),
    customThemeDotA = customDots.alpha.toDouble(),
)

private fun MoveRecord.toCrossPlatformRecord(): CrossPlatformMoveRecord = CrossPlatformMoveRecord(
    id = id,
    isHorizontal = isHorizontal,
    row = row,
    col = col,
    player = player.crossPlatformValue(),
    claimedBoxes = claimedBoxes,
)

/**
 * An unrecognized player string becomes Player.ONE.
 */
internal fun CrossPlatformMoveRecord.toGameMoveRecord(): MoveRecord = MoveRecord(
    id = id,
    isHorizontal = isHorizontal,
    row = row,
    col = col,
    player = player.crossPlatformPlayer(),
    claimedBoxes = claimedBoxes,
)

/**
 * The JSON text is turned into bytes and then encoded as Base64.
 */
@OptIn(ExperimentalEncodingApi::class)
internal fun CrossPlatformGameState.toBase64(): String =
    Base64.encode(crossPlatformJson.encodeToString(this).encodeToByteArray())

/**
 * Bad Base64, invalid JSON, a non-object root, a failed decode or a failed require all end as
 * null.
 */
@OptIn(ExperimentalEncodingApi::class)
internal fun crossPlatformGameStateFromBase64(value: String): CrossPlatformGameState? = runCatching {
    val root = crossPlatformJson.parseToJsonElement(Base64.decode(value).decodeToString()).jsonObject.toMutableMap()
    // A missing or null size defaults to 11.
    val declaredSize = root["size"]
        ?.takeUnless { it == JsonNull }
        ?.let { crossPlatformJson.decodeFromJsonElement<Int>(it) }
        ?: 11
    // The upper limit is checked before clamping, so 65 fails while 0 is raised to 2.
    require(declaredSize <= 64) { "Saved board exceeds the supported size limit." }
    val size = declaredSize.coerceAtLeast(2)
    // Written back so the decoded state carries the clamped size that the grids are built and
    // checked against.
    root["size"] = JsonPrimitive(size)
    // For size 5, the default grids are 5×4 horizontal, 4×5 vertical and 4×4 boxes.
    root.defaultGrid("horizontalEdges", rows = size, columns = size - 1)
    root.defaultGrid("verticalEdges", rows = size - 1, columns = size)
    root.defaultGrid("boxes", rows = size - 1, columns = size - 1)

    val state = crossPlatformJson.decodeFromJsonElement<CrossPlatformGameState>(JsonObject(root))
    // Grids that were supplied are never resized, so mismatched ones are rejected here.
    val validGrids = state.horizontalEdges.size == size &&
        state.horizontalEdges.all { it.size == size - 1 } &&
        state.verticalEdges.size == size - 1 &&
        state.verticalEdges.all { it.size == size } &&
        state.boxes.size == size - 1 &&
        state.boxes.all { it.size == size - 1 }
    require(validGrids) { "Saved grid dimensions do not match the board size." }
    state
}.getOrNull()

// Fills a missing or null grid with empty cells of the given dimensions.
private fun MutableMap<String, JsonElement>.defaultGrid(name: String, rows: Int, columns: Int) {
    // Present arrays are kept as they are; only absent or JSON-null entries are replaced.
    if (this[name] == null || this[name] == JsonNull) {
        this[name] = JsonArray(List(rows) { JsonArray(List(columns) { JsonNull }) })
    }
}
