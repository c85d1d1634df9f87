/*
 * Lists the built-in background images that ship with the app, pairing each with an identifier, a
 * display label, a folder group and a drawable from the generated resource accessor Res. Each
 * entry has its own generated drawable import, so adding a background means adding its resource,
 * its import and a row in the list below.
 */
package com.galderix.pig

import pig.ui.generated.resources.Res
import pig.ui.generated.resources.bg_art_black
import pig.ui.generated.resources.bg_art_painting_white
import pig.ui.generated.resources.bg_art_red
import pig.ui.generated.resources.bg_art_wound_2
import pig.ui.generated.resources.bg_art_wound_3
import pig.ui.generated.resources.bg_art_wound_4
import pig.ui.generated.resources.bg_outside_clouds
import pig.ui.generated.resources.bg_outside_clouds_1
import pig.ui.generated.resources.bg_outside_clouds_2
import pig.ui.generated.resources.bg_outside_concrete
import pig.ui.generated.resources.bg_outside_grass
import pig.ui.generated.resources.bg_outside_sky_blue
import pig.ui.generated.resources.bg_paper_blue
import pig.ui.generated.resources.bg_paper_brown
import pig.ui.generated.resources.bg_paper_cardboard
import pig.ui.generated.resources.bg_paper_green
import pig.ui.generated.resources.bg_paper_lined
import pig.ui.generated.resources.bg_paper_pink

/**
 * Builds a new list on every call, in a fixed order: six Paper entries, then six Outside, then six
 * Artwork. Each identifier is its drawable name without the bg_ prefix, so paper_lined pairs with
 * bg_paper_lined. All eighteen identifiers are distinct. Labels are display text only and share
 * words across folders, as Clouds, Clouds 1 and Clouds 2 do.
 */
fun preMadeBackgrounds(): List<PigBackground> = listOf(
    PigBackground("paper_cardboard", "Cardboard", BackgroundFolder.Paper, Res.drawable.bg_paper_cardboard),
    PigBackground("paper_blue", "Blue Paper", BackgroundFolder.Paper, Res.drawable.bg_paper_blue),
    PigBackground("paper_brown", "Brown Paper", BackgroundFolder.Paper, Res.drawable.bg_paper_brown),
    PigBackground("paper_green", "Green Paper", BackgroundFolder.Paper, Res.drawable.bg_paper_green),
    PigBackground("paper_pink", "Pink Paper", BackgroundFolder.Paper, Res.drawable.bg_paper_pink),
    PigBackground("paper_lined", "Lined Paper", BackgroundFolder.Paper, Res.drawable.bg_paper_lined),

    PigBackground("outside_clouds", "Clouds", BackgroundFolder.Outside, Res.drawable.bg_outside_clouds),
    PigBackground("outside_clouds_1", "Clouds 1", BackgroundFolder.Outside, Res.drawable.bg_outside_clouds_1),
    PigBackground("outside_clouds_2", "Clouds 2", BackgroundFolder.Outside, Res.drawable.bg_outside_clouds_2),
    PigBackground("outside_concrete", "Concrete", BackgroundFolder.Outside, Res.drawable.bg_outside_concrete),
    PigBackground("outside_grass", "Grass", BackgroundFolder.Outside, Res.drawable.bg_outside_grass),
    PigBackground("outside_sky_blue", "Blue Sky", BackgroundFolder.Outside, Res.drawable.bg_outside_sky_blue),

    PigBackground("art_red", "Red Artwork", BackgroundFolder.Artwork, Res.drawable.bg_art_red),
    PigBackground("art_black", "Black Artwork", BackgroundFolder.Artwork, Res.drawable.bg_art_black),
    PigBackground("art_wound_2", "Artwork 2", BackgroundFolder.Artwork, Res.drawable.bg_art_wound_2),
    PigBackground("art_wound_3", "Artwork 3", BackgroundFolder.Artwork, Res.drawable.bg_art_wound_3),
    PigBackground("art_wound_4", "Artwork 4", BackgroundFolder.Artwork, Res.drawable.bg_art_wound_4),
    PigBackground("art_painting_white", "White Painting", BackgroundFolder.Artwork, Res.drawable.bg_art_painting_white),
)
