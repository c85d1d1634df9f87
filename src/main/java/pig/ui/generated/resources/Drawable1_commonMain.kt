/*
 * Declares image resources as lazily built extension properties on Res.drawable, plus one function
 * that registers them by name. Each property wraps a single file under a shared path prefix in a
 * DrawableResource. Its id is "drawable:" followed by the property name, and it has one variant
 * with no qualifiers. Nothing is built until a property is first read, and the collector function
 * reads every property here, so calling it initializes them all. Callers pass in a mutable map,
 * which the collector fills with plain names mapped to those same instances.
 */
package pig.ui.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Common prefix for every file path below. Each path is this string followed by "drawable/" and a
 * file name, so changing it moves every file at once.
 */
private const val MD: String = "composeResources/pig.ui.generated.resources/"

/**
 * Kotlin's lazy uses synchronized mode by default, so the object is created once on first read
 * even if several threads race, and every later read returns that same instance. The empty
 * qualifier set makes this single item the only variant, so it is not picked by locale, theme or
 * density. The two -1 values go to offset and size, so no byte range inside the file is given.
 */
internal val Res.drawable.theme_preview_olympics_landscape: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_olympics_landscape", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_olympics_landscape.png", -1, -1),
      ))
    }

internal val Res.drawable.theme_preview_olympics_portrait: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_olympics_portrait", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_olympics_portrait.png", -1, -1),
      ))
    }

/**
 * The file extension is part of the path and must match the file on disk. This entry points at a
 * .jpg, while the two olympics entries above point at .png files.
 */
internal val Res.drawable.theme_preview_red: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_red", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_red.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_preview_spring_grass: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_spring_grass", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_spring_grass.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_preview_st_patricks: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_st_patricks", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_st_patricks.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_preview_summer_dark: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_summer_dark", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_summer_dark.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_preview_summer_light: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_summer_light", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_summer_light.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_preview_winter_alt: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_winter_alt", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_winter_alt.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_preview_winter_dark: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_winter_dark", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_winter_dark.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_preview_winter_light: DrawableResource by lazy { 
      DrawableResource("drawable:theme_preview_winter_light", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_preview_winter_light.jpg", -1, -1),
      ))
    }

/**
 * Worked example of the path: MD plus "drawable/theme_red.jpg" gives
 * "composeResources/pig.ui.generated.resources/drawable/theme_red.jpg", while the lookup id stays
 * "drawable:theme_red".
 */
internal val Res.drawable.theme_red: DrawableResource by lazy { 
      DrawableResource("drawable:theme_red", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_red.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_spring_dirt: DrawableResource by lazy { 
      DrawableResource("drawable:theme_spring_dirt", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_spring_dirt.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_spring_grass: DrawableResource by lazy { 
      DrawableResource("drawable:theme_spring_grass", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_spring_grass.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_st_patricks: DrawableResource by lazy { 
      DrawableResource("drawable:theme_st_patricks", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_st_patricks.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_summer_dark: DrawableResource by lazy { 
      DrawableResource("drawable:theme_summer_dark", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_summer_dark.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_summer_light: DrawableResource by lazy { 
      DrawableResource("drawable:theme_summer_light", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_summer_light.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_alt: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_alt", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_alt.jpg", -1, -1),
      ))
    }

/**
 * The four winter_alt time-of-day images here, and the matching theme_winter_* ones below, are
 * .png files. The plain winter light, dark and alt entries are .jpg files.
 */
internal val Res.drawable.theme_winter_alt_day_sunset: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_alt_day_sunset", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_alt_day_sunset.png", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_alt_morning: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_alt_morning", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_alt_morning.png", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_alt_night: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_alt_night", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_alt_night.png", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_alt_overnight: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_alt_overnight", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_alt_overnight.png", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_dark: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_dark", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_dark.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_day_sunset: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_day_sunset", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_day_sunset.png", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_light: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_light", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_light.jpg", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_morning: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_morning", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_morning.png", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_night: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_night", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_night.png", -1, -1),
      ))
    }

internal val Res.drawable.theme_winter_overnight: DrawableResource by lazy { 
      DrawableResource("drawable:theme_winter_overnight", setOf(
          ResourceItem(setOf(), "${MD}drawable/theme_winter_overnight.png", -1, -1),
      ))
    }

/**
 * Each weather plate follows the same pattern as the theme images: one unqualified .png item,
 * built on first read.
 */
internal val Res.drawable.weather_day_plate: DrawableResource by lazy { 
      DrawableResource("drawable:weather_day_plate", setOf(
          ResourceItem(setOf(), "${MD}drawable/weather_day_plate.png", -1, -1),
      ))
    }

internal val Res.drawable.weather_night_plate: DrawableResource by lazy { 
      DrawableResource("drawable:weather_night_plate", setOf(
          ResourceItem(setOf(), "${MD}drawable/weather_night_plate.png", -1, -1),
      ))
    }

internal val Res.drawable.weather_severe_plate: DrawableResource by lazy { 
      DrawableResource("drawable:weather_severe_plate", setOf(
          ResourceItem(setOf(), "${MD}drawable/weather_severe_plate.png", -1, -1),
      ))
    }

internal val Res.drawable.weather_storm_plate: DrawableResource by lazy { 
      DrawableResource("drawable:weather_storm_plate", setOf(
          ResourceItem(setOf(), "${MD}drawable/weather_storm_plate.png", -1, -1),
      ))
    }

internal val Res.drawable.weather_twilight_plate: DrawableResource by lazy { 
      DrawableResource("drawable:weather_twilight_plate", setOf(
          ResourceItem(setOf(), "${MD}drawable/weather_twilight_plate.png", -1, -1),
      ))
    }

internal val Res.drawable.weather_winter_plate: DrawableResource by lazy { 
      DrawableResource("drawable:weather_winter_plate", setOf(
          ResourceItem(setOf(), "${MD}drawable/weather_winter_plate.png", -1, -1),
      ))
    }

/**
 * Because of the opt-in annotation, any caller must itself opt in to InternalResourceApi before
 * calling this. The function returns nothing and only adds entries to the given map.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable1Resources(map: MutableMap<String, DrawableResource>) {
  // Each key is the property name without the "drawable:" prefix, and reading the property on the
  // right forces its lazy value to be created here. map.put replaces any value already stored
  // under the same key, so a duplicate name already in the map is overwritten by this entry.
  map.put("theme_preview_olympics_landscape", Res.drawable.theme_preview_olympics_landscape)
  map.put("theme_preview_olympics_portrait", Res.drawable.theme_preview_olympics_portrait)
  map.put("theme_preview_red", Res.drawable.theme_preview_red)
  map.put("theme_preview_spring_grass", Res.drawable.theme_preview_spring_grass)
  map.put("theme_preview_st_patricks", Res.drawable.theme_preview_st_patricks)
  map.put("theme_preview_summer_dark", Res.drawable.theme_preview_summer_dark)
  map.put("theme_preview_summer_light", Res.drawable.theme_preview_summer_light)
  map.put("theme_preview_winter_alt", Res.drawable.theme_preview_winter_alt)
  map.put("theme_preview_winter_dark", Res.drawable.theme_preview_winter_dark)
  map.put("theme_preview_winter_light", Res.drawable.theme_preview_winter_light)
  // Keys are written as string literals, so renaming a property without also changing its string
  // here leaves the map key unchanged.
  map.put("theme_red", Res.drawable.theme_red)
  map.put("theme_spring_dirt", Res.drawable.theme_spring_dirt)
  map.put("theme_spring_grass", Res.drawable.theme_spring_grass)
  map.put("theme_st_patricks", Res.drawable.theme_st_patricks)
  map.put("theme_summer_dark", Res.drawable.theme_summer_dark)
  map.put("theme_summer_light", Res.drawable.theme_summer_light)
  map.put("theme_winter_alt", Res.drawable.theme_winter_alt)
  map.put("theme_winter_alt_day_sunset", Res.drawable.theme_winter_alt_day_sunset)
  map.put("theme_winter_alt_morning", Res.drawable.theme_winter_alt_morning)
  map.put("theme_winter_alt_night", Res.drawable.theme_winter_alt_night)
  map.put("theme_winter_alt_overnight", Res.drawable.theme_winter_alt_overnight)
  map.put("theme_winter_dark", Res.drawable.theme_winter_dark)
  map.put("theme_winter_day_sunset", Res.drawable.theme_winter_day_sunset)
  map.put("theme_winter_light", Res.drawable.theme_winter_light)
  map.put("theme_winter_morning", Res.drawable.theme_winter_morning)
  map.put("theme_winter_night", Res.drawable.theme_winter_night)
  map.put("theme_winter_overnight", Res.drawable.theme_winter_overnight)
  // The weather plate entries go in after the theme entries. Since every key is distinct,
  // insertion order only shows up in maps that keep it, such as LinkedHashMap.
  map.put("weather_day_plate", Res.drawable.weather_day_plate)
  map.put("weather_night_plate", Res.drawable.weather_night_plate)
  map.put("weather_severe_plate", Res.drawable.weather_severe_plate)
  map.put("weather_storm_plate", Res.drawable.weather_storm_plate)
  map.put("weather_twilight_plate", Res.drawable.weather_twilight_plate)
  // Last entry. If none of these names were already present, the map ends up with 33 new keys from
  // this function, one per property above.
  map.put("weather_winter_plate", Res.drawable.weather_winter_plate)
}
