/*
 * Maps image names to image resources loaded from files bundled under one shared folder prefix,
 * for the Compose Multiplatform resources library. Each extension property on Res.drawable lazily
 * builds one DrawableResource, whose id is "drawable:" plus the name. Each resource holds one
 * ResourceItem, with an empty qualifier set and a path made from MD, "drawable/", the name and a
 * .png or .jpg extension. The collector function reads every one of these properties and stores it
 * in a map the caller passes in, keyed by the bare name. A name therefore appears in four places
 * that must agree: the map key, the property name, the id suffix and the file name in the path.
 */
package pig.ui.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Every path in this file is built by string interpolation from this prefix, so it must keep its
 * trailing slash. For example, MD followed by "drawable/app_icon_discoball1.png" gives
 * "composeResources/pig.ui.generated.resources/drawable/app_icon_discoball1.png". If the slash is
 * dropped, the folder and "drawable" run together and no file matches. Changing the prefix moves
 * every path at once, so the bundled files must move to the same place.
 */
private const val MD: String = "composeResources/pig.ui.generated.resources/"

/**
 * Callers must opt in to InternalResourceApi before they can call this. The function returns
 * nothing: its only output is the entries it adds to the map. It neither reads nor clears the map
 * first. Existing entries with other keys stay, and any entry whose key matches one below is
 * replaced, because put overwrites. An empty map ends up holding exactly the entries listed here.
 */
@InternalResourceApi
public fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Each argument reads a lazy property, so filling the map builds every DrawableResource in this
  // file in one pass, not one at a time as they are used. The key has no "drawable:" prefix, but
  // the id inside the resource does. For example, the key "app_icon_discoball1" maps to a resource
  // whose id is "drawable:app_icon_discoball1".
  map.put("app_icon_discoball1", Res.drawable.app_icon_discoball1)
  map.put("app_icon_discoball2", Res.drawable.app_icon_discoball2)
  map.put("app_icon_pig_aquarium", Res.drawable.app_icon_pig_aquarium)
  map.put("app_icon_pig_black_circle", Res.drawable.app_icon_pig_black_circle)
  map.put("app_icon_pig_blueprint", Res.drawable.app_icon_pig_blueprint)
  map.put("app_icon_pig_cartoon_1", Res.drawable.app_icon_pig_cartoon_1)
  map.put("app_icon_pig_cartoon_2", Res.drawable.app_icon_pig_cartoon_2)
  map.put("app_icon_pig_dark_01", Res.drawable.app_icon_pig_dark_01)
  map.put("app_icon_pig_kids_1", Res.drawable.app_icon_pig_kids_1)
  map.put("app_icon_pig_kids_2", Res.drawable.app_icon_pig_kids_2)
  map.put("app_icon_pig_kids_3", Res.drawable.app_icon_pig_kids_3)
  map.put("app_icon_pig_kids_4", Res.drawable.app_icon_pig_kids_4)
  map.put("app_icon_pig_kids_5", Res.drawable.app_icon_pig_kids_5)
  map.put("app_icon_pig_kids_6", Res.drawable.app_icon_pig_kids_6)
  // Keys are matched as exact strings and are not normalized. So "app_icon_pig_kids_1", with no
  // padding, and "app_icon_pig_kids_pencil_01", zero-padded, must be looked up exactly as written
  // here. A lookup of "app_icon_pig_kids_01" finds no entry.
  map.put("app_icon_pig_kids_pencil_01", Res.drawable.app_icon_pig_kids_pencil_01)
  map.put("app_icon_pig_kids_pencil_02", Res.drawable.app_icon_pig_kids_pencil_02)
  map.put("app_icon_pig_kids_pencil_03", Res.drawable.app_icon_pig_kids_pencil_03)
  map.put("app_icon_pig_kids_pencil_04", Res.drawable.app_icon_pig_kids_pencil_04)
  map.put("app_icon_pig_kids_pencil_05", Res.drawable.app_icon_pig_kids_pencil_05)
  map.put("app_icon_pig_kids_pencil_06", Res.drawable.app_icon_pig_kids_pencil_06)
  map.put("app_icon_pig_kids_pencil_07", Res.drawable.app_icon_pig_kids_pencil_07)
  map.put("app_icon_pig_maps", Res.drawable.app_icon_pig_maps)
  map.put("app_icon_pig_nasa", Res.drawable.app_icon_pig_nasa)
  map.put("app_icon_pig_on_the_grid", Res.drawable.app_icon_pig_on_the_grid)
  map.put("app_icon_pig_pointsingrid_01", Res.drawable.app_icon_pig_pointsingrid_01)
  map.put("app_icon_pig_pointsingrid_02", Res.drawable.app_icon_pig_pointsingrid_02)
  map.put("app_icon_pig_pointsingrid_03", Res.drawable.app_icon_pig_pointsingrid_03)
  map.put("app_icon_pig_quest_in_space", Res.drawable.app_icon_pig_quest_in_space)
  map.put("app_icon_pig_rainbow", Res.drawable.app_icon_pig_rainbow)
  map.put("app_icon_pig_retro_01", Res.drawable.app_icon_pig_retro_01)
  map.put("app_icon_pig_retro_02", Res.drawable.app_icon_pig_retro_02)
  map.put("app_icon_pig_retro_03", Res.drawable.app_icon_pig_retro_03)
  map.put("app_icon_pig_terminal", Res.drawable.app_icon_pig_terminal)
  map.put("app_icon_pig_weather", Res.drawable.app_icon_pig_weather)
  // Entries are in plain character order, and "_" sorts before lowercase letters, so
  // app_icon_pig_weather comes before app_icon_pigbot. The order only matters to a caller whose
  // map keeps insertion order.
  map.put("app_icon_pigbot", Res.drawable.app_icon_pigbot)
  map.put("app_icon_sunset1", Res.drawable.app_icon_sunset1)
  map.put("app_icon_sunset2", Res.drawable.app_icon_sunset2)
  map.put("app_icon_woundclinic_01", Res.drawable.app_icon_woundclinic_01)
  map.put("app_icon_woundclinic_02", Res.drawable.app_icon_woundclinic_02)
  map.put("app_icon_woundclinic_03", Res.drawable.app_icon_woundclinic_03)
  // This is the last app_icon_* key. Every app_icon_* property below points at a .png file.
  map.put("app_icon_woundclinic_04", Res.drawable.app_icon_woundclinic_04)
  // The bg_* keys start here. Each resolves to a single item.
  map.put("bg_art_black", Res.drawable.bg_art_black)
  map.put("bg_art_painting_white", Res.drawable.bg_art_painting_white)
  map.put("bg_art_red", Res.drawable.bg_art_red)
  map.put("bg_art_wound_2", Res.drawable.bg_art_wound_2)
  map.put("bg_art_wound_3", Res.drawable.bg_art_wound_3)
  map.put("bg_art_wound_4", Res.drawable.bg_art_wound_4)
  map.put("bg_outside_clouds", Res.drawable.bg_outside_clouds)
  map.put("bg_outside_clouds_1", Res.drawable.bg_outside_clouds_1)
  map.put("bg_outside_clouds_2", Res.drawable.bg_outside_clouds_2)
  map.put("bg_outside_concrete", Res.drawable.bg_outside_concrete)
  map.put("bg_outside_grass", Res.drawable.bg_outside_grass)
  map.put("bg_outside_sky_blue", Res.drawable.bg_outside_sky_blue)
  map.put("bg_paper_blue", Res.drawable.bg_paper_blue)
  map.put("bg_paper_brown", Res.drawable.bg_paper_brown)
  map.put("bg_paper_cardboard", Res.drawable.bg_paper_cardboard)
  map.put("bg_paper_green", Res.drawable.bg_paper_green)
  map.put("bg_paper_lined", Res.drawable.bg_paper_lined)
  map.put("bg_paper_pink", Res.drawable.bg_paper_pink)
  // The pointer_* entries start here. Like the others, each key is the property name without the
  // "drawable:" prefix.
  map.put("pointer_autumn", Res.drawable.pointer_autumn)
  map.put("pointer_blossom", Res.drawable.pointer_blossom)
  map.put("pointer_candy_cane", Res.drawable.pointer_candy_cane)
  // pointer_pencil_tail and pointer_pencil_tip are separate keys with separate files. Nothing here
  // links the two, so code that uses both must look up each one by its own key.
  map.put("pointer_pencil_tail", Res.drawable.pointer_pencil_tail)
  map.put("pointer_pencil_tip", Res.drawable.pointer_pencil_tip)
  map.put("pointer_pumpkin", Res.drawable.pointer_pumpkin)
  map.put("pointer_rocket", Res.drawable.pointer_rocket)
  map.put("pointer_shamrock", Res.drawable.pointer_shamrock)
  map.put("pointer_snowflake", Res.drawable.pointer_snowflake)
  map.put("pointer_summer", Res.drawable.pointer_summer)
  map.put("pointer_torch", Res.drawable.pointer_torch)
  map.put("pointer_usa", Res.drawable.pointer_usa)
  // The theme_* entries mix .png and .jpg files. The extension appears only in each property's
  // path, not in the key, so callers can't tell the file format from the key.
  map.put("theme_aquarium", Res.drawable.theme_aquarium)
  map.put("theme_chicago_dark", Res.drawable.theme_chicago_dark)
  map.put("theme_chicago_light", Res.drawable.theme_chicago_light)
  // Lookups are by exact key, never by prefix. So "theme_fall" returns only its own image, not
  // theme_fall_leaf or the theme_fall_* time-of-day variants.
  map.put("theme_fall", Res.drawable.theme_fall)
  map.put("theme_fall_day_sunset", Res.drawable.theme_fall_day_sunset)
  map.put("theme_fall_leaf", Res.drawable.theme_fall_leaf)
  map.put("theme_fall_morning", Res.drawable.theme_fall_morning)
  map.put("theme_fall_night", Res.drawable.theme_fall_night)
  map.put("theme_fall_overnight", Res.drawable.theme_fall_overnight)
  // The halloween group has only the day_sunset, morning, night and overnight variants. No
  // "theme_halloween" key is put, so a lookup of the bare name in the filled map finds nothing.
  // The new_year group below, by contrast, has a bare key as well.
  map.put("theme_halloween_day_sunset", Res.drawable.theme_halloween_day_sunset)
  map.put("theme_halloween_morning", Res.drawable.theme_halloween_morning)
  map.put("theme_halloween_night", Res.drawable.theme_halloween_night)
  map.put("theme_halloween_overnight", Res.drawable.theme_halloween_overnight)
  map.put("theme_lennys_dark", Res.drawable.theme_lennys_dark)
  map.put("theme_lennys_light", Res.drawable.theme_lennys_light)
  map.put("theme_new_year", Res.drawable.theme_new_year)
  map.put("theme_new_year_day_sunset", Res.drawable.theme_new_year_day_sunset)
  map.put("theme_new_year_morning", Res.drawable.theme_new_year_morning)
  map.put("theme_new_year_night", Res.drawable.theme_new_year_night)
  map.put("theme_new_year_overnight", Res.drawable.theme_new_year_overnight)
  // The two olympics entries differ only by the landscape or portrait suffix. This map holds no
  // key with the bare olympics name.
  map.put("theme_olympics_landscape", Res.drawable.theme_olympics_landscape)
  map.put("theme_olympics_portrait", Res.drawable.theme_olympics_portrait)
  // Preview keys are put only for aquarium, chicago_dark, chicago_light, fall, the two light and
  // dark themes that follow, and new_year. For example, "theme_preview_halloween" or
  // "theme_preview_olympics_landscape" finds no entry in the filled map.
  map.put("theme_preview_aquarium", Res.drawable.theme_preview_aquarium)
  map.put("theme_preview_chicago_dark", Res.drawable.theme_preview_chicago_dark)
  map.put("theme_preview_chicago_light", Res.drawable.theme_preview_chicago_light)
  map.put("theme_preview_fall", Res.drawable.theme_preview_fall)
  map.put("theme_preview_lennys_dark", Res.drawable.theme_preview_lennys_dark)
  map.put("theme_preview_lennys_light", Res.drawable.theme_preview_lennys_light)
  // This is the last entry. Any new property must also get a put here, under the same bare name,
  // or map-based lookups will not see it.
  map.put("theme_preview_new_year", Res.drawable.theme_preview_new_year)
}

/**
 * The lazy delegate builds the resource on first read and returns that same object on every later
 * read. The default lazy mode is synchronized, so threads that read it at the same time still get
 * one instance. Because this is an extension property, the cached value lives at top level and is
 * shared by every receiver.
 */
public val Res.drawable.app_icon_discoball1: DrawableResource by lazy {
      // The id is "drawable:" plus the property name. The set holds one item with no qualifiers,
      // so that item applies whatever the locale, theme or density. The two -1 arguments are the
      // offset and size, which mark the item as the whole file rather than a byte range within a
      // file.
      DrawableResource("drawable:app_icon_discoball1", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_discoball1.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_discoball2: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_discoball2", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_discoball2.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_aquarium: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_aquarium", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_aquarium.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_black_circle: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_black_circle", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_black_circle.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_blueprint: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_blueprint", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_blueprint.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_cartoon_1: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_cartoon_1", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_cartoon_1.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_cartoon_2: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_cartoon_2", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_cartoon_2.png", -1, -1),
    ))
}

/**
 * The "_01" in the property name, the id and the file name must match character for character. The
 * map key above uses the same padded spelling.
 */
public val Res.drawable.app_icon_pig_dark_01: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_dark_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_dark_01.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_1: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_1", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_1.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_2: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_2", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_2.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_3: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_3", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_3.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_4: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_4", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_4.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_5: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_5", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_5.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_6: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_6", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_6.png", -1, -1),
    ))
}

/**
 * The pencil_01 to pencil_07 properties each point at their own file. Adding an eighth means a new
 * property here and a new put above.
 */
public val Res.drawable.app_icon_pig_kids_pencil_01: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_pencil_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_pencil_01.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_pencil_02: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_pencil_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_pencil_02.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_pencil_03: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_pencil_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_pencil_03.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_pencil_04: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_pencil_04", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_pencil_04.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_pencil_05: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_pencil_05", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_pencil_05.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_pencil_06: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_pencil_06", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_pencil_06.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_kids_pencil_07: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_kids_pencil_07", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_kids_pencil_07.png", -1, -1),
    ))
}

/**
 * This is a .png path, like every app_icon_* property in this file.
 */
public val Res.drawable.app_icon_pig_maps: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_maps", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_maps.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_nasa: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_nasa", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_nasa.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_on_the_grid: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_on_the_grid", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_on_the_grid.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_pointsingrid_01: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_pointsingrid_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_pointsingrid_01.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_pointsingrid_02: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_pointsingrid_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_pointsingrid_02.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_pointsingrid_03: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_pointsingrid_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_pointsingrid_03.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_quest_in_space: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_quest_in_space", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_quest_in_space.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_rainbow: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_rainbow", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_rainbow.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_retro_01: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_retro_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_retro_01.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_retro_02: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_retro_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_retro_02.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_retro_03: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_retro_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_retro_03.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_terminal: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_terminal", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_terminal.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_pig_weather: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pig_weather", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pig_weather.png", -1, -1),
    ))
}

/**
 * The property name, id and file name are all "app_icon_pigbot", with no underscore between pig
 * and bot. That spelling must stay the same in all four places, or the lookup or the file load
 * fails.
 */
public val Res.drawable.app_icon_pigbot: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_pigbot", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_pigbot.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_sunset1: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_sunset1", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_sunset1.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_sunset2: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_sunset2", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_sunset2.png", -1, -1),
    ))
}

/**
 * The woundclinic properties run from _01 to _04, with zero-padded suffixes that the file names
 * share.
 */
public val Res.drawable.app_icon_woundclinic_01: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_woundclinic_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_woundclinic_01.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_woundclinic_02: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_woundclinic_02", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_woundclinic_02.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_woundclinic_03: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_woundclinic_03", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_woundclinic_03.png", -1, -1),
    ))
}

public val Res.drawable.app_icon_woundclinic_04: DrawableResource by lazy {
      DrawableResource("drawable:app_icon_woundclinic_04", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_woundclinic_04.png", -1, -1),
    ))
}

/**
 * This is the first .jpg path. Every bg_* property points at a .jpg file, unlike the .png
 * app_icon_* entries above.
 */
public val Res.drawable.bg_art_black: DrawableResource by lazy {
      DrawableResource("drawable:bg_art_black", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_art_black.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_art_painting_white: DrawableResource by lazy {
      DrawableResource("drawable:bg_art_painting_white", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_art_painting_white.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_art_red: DrawableResource by lazy {
      DrawableResource("drawable:bg_art_red", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_art_red.jpg", -1, -1),
    ))
}

/**
 * The bg_art_wound series starts at _2. No bg_art_wound_1 or bare bg_art_wound is defined here, so
 * those names can't be read from the map.
 */
public val Res.drawable.bg_art_wound_2: DrawableResource by lazy {
      DrawableResource("drawable:bg_art_wound_2", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_art_wound_2.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_art_wound_3: DrawableResource by lazy {
      DrawableResource("drawable:bg_art_wound_3", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_art_wound_3.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_art_wound_4: DrawableResource by lazy {
      DrawableResource("drawable:bg_art_wound_4", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_art_wound_4.jpg", -1, -1),
    ))
}

/**
 * One .jpg item: a second file under the same id and the same empty qualifiers could not be told
 * apart, so the resource would not resolve.
 */
public val Res.drawable.bg_outside_clouds: DrawableResource by lazy {
      // The id "drawable:bg_outside_clouds" stays separate from the _1 and _2 ids below, because
      // each id and path string is matched whole.
      DrawableResource("drawable:bg_outside_clouds", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_outside_clouds.jpg", -1, -1),
    ))
}

/**
 * This id ends in "_1" and is not zero-padded, unlike several app_icon_* names. The file name
 * follows the same spelling.
 */
public val Res.drawable.bg_outside_clouds_1: DrawableResource by lazy {
      DrawableResource("drawable:bg_outside_clouds_1", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_outside_clouds_1.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_outside_clouds_2: DrawableResource by lazy {
      DrawableResource("drawable:bg_outside_clouds_2", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_outside_clouds_2.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_outside_concrete: DrawableResource by lazy {
      DrawableResource("drawable:bg_outside_concrete", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_outside_concrete.jpg", -1, -1),
    ))
}

/**
 * Renaming the image means changing the id, the path, this property and the map key together.
 */
public val Res.drawable.bg_outside_grass: DrawableResource by lazy {
      // The path is "${MD}drawable/bg_outside_grass.jpg". The .jpg extension must match the
      // bundled file, since the path is used exactly as written.
      DrawableResource("drawable:bg_outside_grass", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_outside_grass.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_outside_sky_blue: DrawableResource by lazy {
      DrawableResource("drawable:bg_outside_sky_blue", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_outside_sky_blue.jpg", -1, -1),
    ))
}

/**
 * The bg_paper_* properties start here. Each builds one unqualified .jpg item.
 */
public val Res.drawable.bg_paper_blue: DrawableResource by lazy {
      DrawableResource("drawable:bg_paper_blue", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_paper_blue.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_paper_brown: DrawableResource by lazy {
      DrawableResource("drawable:bg_paper_brown", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_paper_brown.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_paper_cardboard: DrawableResource by lazy {
      DrawableResource("drawable:bg_paper_cardboard", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_paper_cardboard.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_paper_green: DrawableResource by lazy {
      DrawableResource("drawable:bg_paper_green", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_paper_green.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_paper_lined: DrawableResource by lazy {
      DrawableResource("drawable:bg_paper_lined", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_paper_lined.jpg", -1, -1),
    ))
}

public val Res.drawable.bg_paper_pink: DrawableResource by lazy {
      DrawableResource("drawable:bg_paper_pink", setOf(
        ResourceItem(setOf(), "${MD}drawable/bg_paper_pink.jpg", -1, -1),
    ))
}

/**
 * The pointer_* properties all point at .png files. Each resource is built lazily, the first time
 * the collector or a direct reader touches it.
 */
public val Res.drawable.pointer_autumn: DrawableResource by lazy {
      DrawableResource("drawable:pointer_autumn", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_autumn.png", -1, -1),
    ))
}

public val Res.drawable.pointer_blossom: DrawableResource by lazy {
      DrawableResource("drawable:pointer_blossom", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_blossom.png", -1, -1),
    ))
}

public val Res.drawable.pointer_candy_cane: DrawableResource by lazy {
      DrawableResource("drawable:pointer_candy_cane", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_candy_cane.png", -1, -1),
    ))
}

/**
 * The tail and the tip below have distinct ids, "drawable:pointer_pencil_tail" and
 * "drawable:pointer_pencil_tip".
 */
public val Res.drawable.pointer_pencil_tail: DrawableResource by lazy {
      DrawableResource("drawable:pointer_pencil_tail", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_pencil_tail.png", -1, -1),
    ))
}

public val Res.drawable.pointer_pencil_tip: DrawableResource by lazy {
      DrawableResource("drawable:pointer_pencil_tip", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_pencil_tip.png", -1, -1),
    ))
}

public val Res.drawable.pointer_pumpkin: DrawableResource by lazy {
      DrawableResource("drawable:pointer_pumpkin", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_pumpkin.png", -1, -1),
    ))
}

public val Res.drawable.pointer_rocket: DrawableResource by lazy {
      DrawableResource("drawable:pointer_rocket", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_rocket.png", -1, -1),
    ))
}

public val Res.drawable.pointer_shamrock: DrawableResource by lazy {
      DrawableResource("drawable:pointer_shamrock", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_shamrock.png", -1, -1),
    ))
}

public val Res.drawable.pointer_snowflake: DrawableResource by lazy {
      DrawableResource("drawable:pointer_snowflake", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_snowflake.png", -1, -1),
    ))
}

public val Res.drawable.pointer_summer: DrawableResource by lazy {
      DrawableResource("drawable:pointer_summer", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_summer.png", -1, -1),
    ))
}

public val Res.drawable.pointer_torch: DrawableResource by lazy {
      DrawableResource("drawable:pointer_torch", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_torch.png", -1, -1),
    ))
}

/**
 * This is the last pointer_* property. The theme_* properties follow, with mixed file extensions.
 */
public val Res.drawable.pointer_usa: DrawableResource by lazy {
      DrawableResource("drawable:pointer_usa", setOf(
        ResourceItem(setOf(), "${MD}drawable/pointer_usa.png", -1, -1),
    ))
}

/**
 * This is a .png path, and theme_preview_aquarium further down is also a .png. Some other themes
 * use .jpg for both the full image and the preview.
 */
public val Res.drawable.theme_aquarium: DrawableResource by lazy {
      DrawableResource("drawable:theme_aquarium", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_aquarium.png", -1, -1),
    ))
}

public val Res.drawable.theme_chicago_dark: DrawableResource by lazy {
      DrawableResource("drawable:theme_chicago_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_chicago_dark.png", -1, -1),
    ))
}

public val Res.drawable.theme_chicago_light: DrawableResource by lazy {
      DrawableResource("drawable:theme_chicago_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_chicago_light.png", -1, -1),
    ))
}

/**
 * This path ends in .jpg, while every theme_fall_* variant below ends in .png. Changing one file's
 * format means editing only that property's path.
 */
public val Res.drawable.theme_fall: DrawableResource by lazy {
      DrawableResource("drawable:theme_fall", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_fall.jpg", -1, -1),
    ))
}

public val Res.drawable.theme_fall_day_sunset: DrawableResource by lazy {
      DrawableResource("drawable:theme_fall_day_sunset", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_fall_day_sunset.png", -1, -1),
    ))
}

/**
 * The id "drawable:theme_fall_leaf" is separate from "drawable:theme_fall". Reading one property
 * never builds the other.
 */
public val Res.drawable.theme_fall_leaf: DrawableResource by lazy {
      DrawableResource("drawable:theme_fall_leaf", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_fall_leaf.png", -1, -1),
    ))
}

public val Res.drawable.theme_fall_morning: DrawableResource by lazy {
      DrawableResource("drawable:theme_fall_morning", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_fall_morning.png", -1, -1),
    ))
}

public val Res.drawable.theme_fall_night: DrawableResource by lazy {
      DrawableResource("drawable:theme_fall_night", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_fall_night.png", -1, -1),
    ))
}

public val Res.drawable.theme_fall_overnight: DrawableResource by lazy {
      DrawableResource("drawable:theme_fall_overnight", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_fall_overnight.png", -1, -1),
    ))
}

/**
 * The four halloween variants are separate lazy properties. Each is built on its own first read,
 * or all at once when the collector fills the map.
 */
public val Res.drawable.theme_halloween_day_sunset: DrawableResource by lazy {
      DrawableResource("drawable:theme_halloween_day_sunset", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_halloween_day_sunset.png", -1, -1),
    ))
}

public val Res.drawable.theme_halloween_morning: DrawableResource by lazy {
      DrawableResource("drawable:theme_halloween_morning", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_halloween_morning.png", -1, -1),
    ))
}

public val Res.drawable.theme_halloween_night: DrawableResource by lazy {
      DrawableResource("drawable:theme_halloween_night", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_halloween_night.png", -1, -1),
    ))
}

public val Res.drawable.theme_halloween_overnight: DrawableResource by lazy {
      DrawableResource("drawable:theme_halloween_overnight", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_halloween_overnight.png", -1, -1),
    ))
}

/**
 * This is a .jpg path. The matching light property and both of their preview properties further
 * down also use .jpg.
 */
public val Res.drawable.theme_lennys_dark: DrawableResource by lazy {
      DrawableResource("drawable:theme_lennys_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_lennys_dark.jpg", -1, -1),
    ))
}

public val Res.drawable.theme_lennys_light: DrawableResource by lazy {
      DrawableResource("drawable:theme_lennys_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_lennys_light.jpg", -1, -1),
    ))
}

/**
 * The bare new_year image is a .jpg, while its four time-of-day variants below are .png files.
 */
public val Res.drawable.theme_new_year: DrawableResource by lazy {
      DrawableResource("drawable:theme_new_year", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_new_year.jpg", -1, -1),
    ))
}

public val Res.drawable.theme_new_year_day_sunset: DrawableResource by lazy {
      DrawableResource("drawable:theme_new_year_day_sunset", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_new_year_day_sunset.png", -1, -1),
    ))
}

public val Res.drawable.theme_new_year_morning: DrawableResource by lazy {
      DrawableResource("drawable:theme_new_year_morning", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_new_year_morning.png", -1, -1),
    ))
}

public val Res.drawable.theme_new_year_night: DrawableResource by lazy {
      DrawableResource("drawable:theme_new_year_night", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_new_year_night.png", -1, -1),
    ))
}

public val Res.drawable.theme_new_year_overnight: DrawableResource by lazy {
      DrawableResource("drawable:theme_new_year_overnight", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_new_year_overnight.png", -1, -1),
    ))
}

/**
 * This one and the portrait property below each hold one unqualified item. Choosing between the
 * two orientations is left to whoever reads them, since the resource does not select by qualifier.
 */
public val Res.drawable.theme_olympics_landscape: DrawableResource by lazy {
      DrawableResource("drawable:theme_olympics_landscape", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_olympics_landscape.png", -1, -1),
    ))
}

public val Res.drawable.theme_olympics_portrait: DrawableResource by lazy {
      DrawableResource("drawable:theme_olympics_portrait", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_olympics_portrait.png", -1, -1),
    ))
}

/**
 * This preview shares the .png format of theme_aquarium. The id and path both use the
 * "theme_preview_" prefix, not the theme's own name.
 */
public val Res.drawable.theme_preview_aquarium: DrawableResource by lazy {
      DrawableResource("drawable:theme_preview_aquarium", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_preview_aquarium.png", -1, -1),
    ))
}

public val Res.drawable.theme_preview_chicago_dark: DrawableResource by lazy {
      DrawableResource("drawable:theme_preview_chicago_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_preview_chicago_dark.png", -1, -1),
    ))
}

public val Res.drawable.theme_preview_chicago_light: DrawableResource by lazy {
      DrawableResource("drawable:theme_preview_chicago_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_preview_chicago_light.png", -1, -1),
    ))
}

/**
 * The fall preview is a .jpg, like theme_fall, even though the theme_fall_* variants are .png
 * files.
 */
public val Res.drawable.theme_preview_fall: DrawableResource by lazy {
      DrawableResource("drawable:theme_preview_fall", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_preview_fall.jpg", -1, -1),
    ))
}

public val Res.drawable.theme_preview_lennys_dark: DrawableResource by lazy {
      DrawableResource("drawable:theme_preview_lennys_dark", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_preview_lennys_dark.jpg", -1, -1),
    ))
}

public val Res.drawable.theme_preview_lennys_light: DrawableResource by lazy {
      DrawableResource("drawable:theme_preview_lennys_light", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_preview_lennys_light.jpg", -1, -1),
    ))
}

/**
 * This is the last property. Its key is the last put in the collector, and its path ends in .jpg,
 * like theme_new_year.
 */
public val Res.drawable.theme_preview_new_year: DrawableResource by lazy {
      DrawableResource("drawable:theme_preview_new_year", setOf(
        ResourceItem(setOf(), "${MD}drawable/theme_preview_new_year.jpg", -1, -1),
    ))
}
