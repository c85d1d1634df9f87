/*
 * Reads a download into memory under a byte cap, then writes it through a temporary file in the
 * target's directory, validating the bytes before and after, and renames it into place.
 */
package com.galderix.pig

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream

internal fun readBoundedNASAStream(stream: InputStream, maxBytes: Int): ByteArray {
    require(maxBytes in 1..<Int.MAX_VALUE)
    val output = ByteArrayOutputStream()
    val buffer = ByteArray(8 * 1024)
    var total = 0
    while (true) {
        // Asks for at most one byte past the cap so that an oversize stream trips the check; for
        // example, with a cap of 10 and 10 already read, it requests 1.
        val count = stream.read(buffer, 0, minOf(buffer.size, maxBytes - total + 1))
        if (count < 0) return output.toByteArray()
        total += count
        require(total <= maxBytes) { "NASA response exceeds download limit" }
        output.write(buffer, 0, count)
    }
}

internal fun replaceNASAImageCache(file: File, bytes: ByteArray, validate: (ByteArray) -> Boolean) {
    require(validate(bytes)) { "Downloaded APOD image could not be decoded" }
    val directory = file.absoluteFile.parentFile
    check(directory.isDirectory || directory.mkdirs()) { "Cannot create NASA cache directory" }
    val temporary = File.createTempFile("pig-apod-", ".tmp", directory)
    try {
        temporary.outputStream().use { it.write(bytes) }
        require(validate(temporary.readBytes())) { "Stored APOD image could not be decoded" }
        check(temporary.renameTo(file)) { "Cannot replace the NASA image cache" }
    } finally {
        // This also runs after a successful rename, when the temporary file no longer exists.
        temporary.delete()
    }
}
