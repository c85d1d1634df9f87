/*
 * Anchors resource access for this module. Res reads raw bytes or builds a URI for a path relative
 * to the same root held in the font file's MD constant. Its empty nested objects act as receivers
 * for per-kind extension properties such as Res.font.georgia_bold.
 */
@file:OptIn(InternalResourceApi::class)

package pig.ui.generated.resources

import java.io.IOException
import java.net.URISyntaxException

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public  object Res {
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes(
    "composeResources/pig.ui.generated.resources/"+path)
  @Throws(IOException::class, URISyntaxException::class)
  public fun getUri(path: String): String = getResourceUri("composeResources/pig.ui.generated.resources/$path")

public object drawable {
}

public object string {
}

public object plurals {
}

public object array {
}

public object font {
}
}
