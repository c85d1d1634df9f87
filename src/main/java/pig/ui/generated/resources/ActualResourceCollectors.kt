/*
 * Builds lookup tables from short resource names to drawable, string, string array, plural and
 * font resources, and exposes each table as a read-only extension property on Res. Each table is a
 * mutable map created on first access and filled by the collector functions its lazy block calls.
 * The string, string array and plural tables call no collectors, so they stay empty. After the
 * first read, every read returns the same map instance.
 */
@file:OptIn(InternalResourceApi::class)

package pig.ui.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

private val allDrawableResourcesMap: MutableMap<String, DrawableResource> by
    lazy {
        mutableMapOf<String, DrawableResource>()
        .also { map ->
            _collectCommonMainDrawable0Resources(map)
            // If both drawable collectors put the same key, put keeps the later value, so the
            // entry from this second call wins.
            _collectCommonMainDrawable1Resources(map)
        }
    }

public val Res.allDrawableResources: Map<String, DrawableResource>
    get() = allDrawableResourcesMap

private val allStringResourcesMap: MutableMap<String, StringResource> by
    lazy {
        mutableMapOf<String, StringResource>()
        .also { map ->
        }
    }

public val Res.allStringResources: Map<String, StringResource>
    get() = allStringResourcesMap

private val allStringArrayResourcesMap: MutableMap<String, StringArrayResource> by
    lazy {
        mutableMapOf<String, StringArrayResource>()
        .also { map ->
        }
    }

public val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = allStringArrayResourcesMap

private val allPluralStringResourcesMap: MutableMap<String, PluralStringResource> by
    lazy {
        mutableMapOf<String, PluralStringResource>()
        .also { map ->
        }
    }

public val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = allPluralStringResourcesMap

private val allFontResourcesMap: MutableMap<String, FontResource> by
    lazy {
        mutableMapOf<String, FontResource>()
        .also { map ->
            _collectCommonMainFont0Resources(map)
        }
    }

public val Res.allFontResources: Map<String, FontResource>
    get() = allFontResourcesMap
