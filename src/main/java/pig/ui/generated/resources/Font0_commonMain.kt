/*
 * Declares one font resource for each bundled TrueType file under the module's resource root, and
 * registers all of them by short name. Each font is a lazily built FontResource whose id is its
 * name prefixed with "font:". Its single item has an empty qualifier set, so one file serves every
 * configuration. Public extension properties on Res.font return these instances. The collector at
 * the end reads each property to fill the map that the shared font table builds on first access.
 */
@file:OptIn(InternalResourceApi::class)

package pig.ui.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

// Root directory of this module's packaged resources
private const val MD: String = "composeResources/pig.ui.generated.resources/"

/**
 * Built on first read. For example, this item's path is
 * composeResources/pig.ui.generated.resources/font/akzidenz_grotesk_black.ttf, formed by appending
 * font/ and the file name to MD.
 */
private val akzidenz_grotesk_blackResource: FontResource by lazy {
      FontResource(id = "font:akzidenz_grotesk_black", items = setOf(
    ResourceItem(setOf(), "${MD}font/akzidenz_grotesk_black.ttf", -1, -1),
))
}

/**
 * Callers write Res.font.akzidenz_grotesk_black, because the empty font object serves only as the
 * receiver for this extension. The getter returns the same lazily created instance each time.
 */
public val Res.font.akzidenz_grotesk_black: FontResource
    get() = akzidenz_grotesk_blackResource

private val cabin_sketch_boldResource: FontResource by lazy {
      FontResource(id = "font:cabin_sketch_bold", items = setOf(
    ResourceItem(setOf(), "${MD}font/cabin_sketch_bold.ttf", -1, -1),
))
}

public val Res.font.cabin_sketch_bold: FontResource
    get() = cabin_sketch_boldResource

private val cabin_sketch_regularResource: FontResource by lazy {
      FontResource(id = "font:cabin_sketch_regular", items = setOf(
    ResourceItem(setOf(), "${MD}font/cabin_sketch_regular.ttf", -1, -1),
))
}

public val Res.font.cabin_sketch_regular: FontResource
    get() = cabin_sketch_regularResource

private val ftra_mdResource: FontResource by lazy {
      FontResource(id = "font:ftra_md", items = setOf(
    ResourceItem(setOf(), "${MD}font/ftra_md.ttf", -1, -1),
))
}

public val Res.font.ftra_md: FontResource
    get() = ftra_mdResource

private val georgia_boldResource: FontResource by lazy {
      FontResource(id = "font:georgia_bold", items = setOf(
    ResourceItem(setOf(), "${MD}font/georgia_bold.ttf", -1, -1),
))
}

public val Res.font.georgia_bold: FontResource
    get() = georgia_boldResource

private val georgia_italicResource: FontResource by lazy {
      FontResource(id = "font:georgia_italic", items = setOf(
    ResourceItem(setOf(), "${MD}font/georgia_italic.ttf", -1, -1),
))
}

public val Res.font.georgia_italic: FontResource
    get() = georgia_italicResource

private val georgia_italic_boldResource: FontResource by lazy {
      FontResource(id = "font:georgia_italic_bold", items = setOf(
    ResourceItem(setOf(), "${MD}font/georgia_italic_bold.ttf", -1, -1),
))
}

public val Res.font.georgia_italic_bold: FontResource
    get() = georgia_italic_boldResource

private val georgia_regularResource: FontResource by lazy {
      FontResource(id = "font:georgia_regular", items = setOf(
    ResourceItem(setOf(), "${MD}font/georgia_regular.ttf", -1, -1),
))
}

public val Res.font.georgia_regular: FontResource
    get() = georgia_regularResource

private val handwritingResource: FontResource by lazy {
      FontResource(id = "font:handwriting", items = setOf(
    ResourceItem(setOf(), "${MD}font/handwriting.ttf", -1, -1),
))
}

public val Res.font.handwriting: FontResource
    get() = handwritingResource

private val medievalResource: FontResource by lazy {
      FontResource(id = "font:medieval", items = setOf(
    ResourceItem(setOf(), "${MD}font/medieval.ttf", -1, -1),
))
}

public val Res.font.medieval: FontResource
    get() = medievalResource

private val nasalizaResource: FontResource by lazy {
      FontResource(id = "font:nasaliza", items = setOf(
    ResourceItem(setOf(), "${MD}font/nasaliza.ttf", -1, -1),
))
}

public val Res.font.nasaliza: FontResource
    get() = nasalizaResource

private val westminsterResource: FontResource by lazy {
      FontResource(id = "font:westminster", items = setOf(
    ResourceItem(setOf(), "${MD}font/westminster.ttf", -1, -1),
))
}

public val Res.font.westminster: FontResource
    get() = westminsterResource

/**
 * Adds twelve entries, each keyed by the bare name without the "font:" prefix used in its id.
 * Reading every Res.font property here forces all twelve lazy resources to be created at once. A
 * repeated key would replace the earlier entry.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("akzidenz_grotesk_black", Res.font.akzidenz_grotesk_black)
  map.put("cabin_sketch_bold", Res.font.cabin_sketch_bold)
  map.put("cabin_sketch_regular", Res.font.cabin_sketch_regular)
  map.put("ftra_md", Res.font.ftra_md)
  map.put("georgia_bold", Res.font.georgia_bold)
  map.put("georgia_italic", Res.font.georgia_italic)
  map.put("georgia_italic_bold", Res.font.georgia_italic_bold)
  map.put("georgia_regular", Res.font.georgia_regular)
  map.put("handwriting", Res.font.handwriting)
  map.put("medieval", Res.font.medieval)
  map.put("nasaliza", Res.font.nasaliza)
  map.put("westminster", Res.font.westminster)
}
