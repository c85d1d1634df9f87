/*
 * Picks sounds in shuffled rounds for each bank, so every candidate plays once before the list is
 * reshuffled. If the requested bank has no sounds, it uses Default. A new round avoids opening
 * with the sound that was played last. The queues and last-played sounds are kept between calls.
 */
package com.galderix.pig

import kotlin.random.Random

class PigSoundSelection<T>(
    private val random: Random = Random.Default,
) {
    private val candidatesByBank = mutableMapOf<PigSoundBank, List<T>>()
    private val queues = mutableMapOf<PigSoundBank, MutableList<T>>()
    private val lastPlayed = mutableMapOf<PigSoundBank, T>()

    fun next(bank: PigSoundBank, sounds: Map<PigSoundBank, List<T>>): T? {
        val requestedBank = if (sounds[bank].orEmpty().isNotEmpty()) bank else PigSoundBank.Default
        val candidates = sounds[requestedBank].orEmpty()
        if (candidates.isEmpty()) return null

        // If the caller passes a list that differs by equality, a copy is stored and the current
        // round is dropped.
        if (candidatesByBank[requestedBank] != candidates) {
            candidatesByBank[requestedBank] = candidates.toList()
            queues.remove(requestedBank)
        }

        val queue = queues.getOrPut(requestedBank) { mutableListOf() }
        if (queue.isEmpty()) {
            queue.addAll(candidates.shuffled(random))
            // Avoid repeating the last played sound right after a reshuffle.
            if (queue.size > 1 && queue.first() == lastPlayed[requestedBank]) {
                // If every entry equals the last sound, for example because of duplicates, the
                // index is -1 and no swap happens.
                val replacementIndex = queue.indexOfFirst { it != lastPlayed[requestedBank] }
                if (replacementIndex > 0) {
                    val previousNext = queue[0]
                    queue[0] = queue[replacementIndex]
                    queue[replacementIndex] = previousNext
                }
            }
        }

        return queue.removeAt(0).also { lastPlayed[requestedBank] = it }
    }
}
