/*
 * Catalogs the selectable app icons: each entry couples a stable id, a display label, the section
 * it is listed under, an alias suffix and a preview drawable from the generated Compose resources.
 * Entries are declared grouped by section (two Main, fourteen Kids, twenty-four Submitted), so
 * iterating the enum yields them in that grouped order.
 */
package com.galderix.pig

import org.jetbrains.compose.resources.DrawableResource
import pig.ui.generated.resources.Res
import pig.ui.generated.resources.app_icon_discoball1
import pig.ui.generated.resources.app_icon_discoball2
import pig.ui.generated.resources.app_icon_pig_aquarium
import pig.ui.generated.resources.app_icon_pig_black_circle
import pig.ui.generated.resources.app_icon_pig_blueprint
import pig.ui.generated.resources.app_icon_pig_cartoon_1
import pig.ui.generated.resources.app_icon_pig_cartoon_2
import pig.ui.generated.resources.app_icon_pig_dark_01
import pig.ui.generated.resources.app_icon_pig_kids_1
import pig.ui.generated.resources.app_icon_pig_kids_2
import pig.ui.generated.resources.app_icon_pig_kids_3
import pig.ui.generated.resources.app_icon_pig_kids_4
import pig.ui.generated.resources.app_icon_pig_kids_5
import pig.ui.generated.resources.app_icon_pig_kids_6
import pig.ui.generated.resources.app_icon_pig_kids_pencil_01
import pig.ui.generated.resources.app_icon_pig_kids_pencil_02
import pig.ui.generated.resources.app_icon_pig_kids_pencil_03
import pig.ui.generated.resources.app_icon_pig_kids_pencil_04
import pig.ui.generated.resources.app_icon_pig_kids_pencil_05
import pig.ui.generated.resources.app_icon_pig_kids_pencil_06
import pig.ui.generated.resources.app_icon_pig_kids_pencil_07
import pig.ui.generated.resources.app_icon_pig_maps
import pig.ui.generated.resources.app_icon_pig_nasa
import pig.ui.generated.resources.app_icon_pig_on_the_grid
import pig.ui.generated.resources.app_icon_pig_pointsingrid_02
import pig.ui.generated.resources.app_icon_pig_pointsingrid_03
import pig.ui.generated.resources.app_icon_pig_quest_in_space
import pig.ui.generated.resources.app_icon_pig_rainbow
import pig.ui.generated.resources.app_icon_pig_retro_01
import pig.ui.generated.resources.app_icon_pig_retro_02
import pig.ui.generated.resources.app_icon_pig_retro_03
import pig.ui.generated.resources.app_icon_pig_terminal
import pig.ui.generated.resources.app_icon_pig_weather
import pig.ui.generated.resources.app_icon_pigbot
import pig.ui.generated.resources.app_icon_sunset1
import pig.ui.generated.resources.app_icon_sunset2
import pig.ui.generated.resources.app_icon_woundclinic_01
import pig.ui.generated.resources.app_icon_woundclinic_02
import pig.ui.generated.resources.app_icon_woundclinic_03
import pig.ui.generated.resources.app_icon_woundclinic_04

/**
 * Every id equals its preview resource name without the app_icon_ prefix, and aliasSuffix is a
 * PascalCase form of that name. Ids and suffixes are each unique across all forty entries, so
 * either one can identify an entry when looking it up.
 */
internal enum class PigAppIcon(
    val id: String,
    val label: String,
    val section: PigAppIconSection,
    val aliasSuffix: String,
    val preview: DrawableResource
) {
    /**
     * Default is the pencil 01 drawing under the plain label Default and sits in Main; the Kids
     * pencil entries below run only from 02 to 07.
     */
    Default(
        "pig_kids_pencil_01",
        "Default",
        PigAppIconSection.Main,
        "PigKidsPencil01",
        Res.drawable.app_icon_pig_kids_pencil_01
    ),
    /**
     * Main holds only Default and PigBot.
     */
    PigBot("pigbot", "PigBot", PigAppIconSection.Main, "PigBot", Res.drawable.app_icon_pigbot),
    /**
     * In this numbered series, label PIG Kids n pairs with id pig_kids_n and suffix PigKidsn, for
     * n from one through six.
     */
    Kids1("pig_kids_1", "PIG Kids 1", PigAppIconSection.Kids, "PigKids1", Res.drawable.app_icon_pig_kids_1),
    Kids2("pig_kids_2", "PIG Kids 2", PigAppIconSection.Kids, "PigKids2", Res.drawable.app_icon_pig_kids_2),
    Kids3("pig_kids_3", "PIG Kids 3", PigAppIconSection.Kids, "PigKids3", Res.drawable.app_icon_pig_kids_3),
    Kids4("pig_kids_4", "PIG Kids 4", PigAppIconSection.Kids, "PigKids4", Res.drawable.app_icon_pig_kids_4),
    Kids5("pig_kids_5", "PIG Kids 5", PigAppIconSection.Kids, "PigKids5", Res.drawable.app_icon_pig_kids_5),
    Kids6("pig_kids_6", "PIG Kids 6", PigAppIconSection.Kids, "PigKids6", Res.drawable.app_icon_pig_kids_6),
    /**
     * Pencil entries use two-digit ids and suffixes but single-digit labels, so Pencil2 has id
     * pig_kids_pencil_02 and label PIG Kids Pencil 2.
     */
    Pencil2("pig_kids_pencil_02", "PIG Kids Pencil 2", PigAppIconSection.Kids, "PigKidsPencil02", Res.drawable.app_icon_pig_kids_pencil_02),
    Pencil3("pig_kids_pencil_03", "PIG Kids Pencil 3", PigAppIconSection.Kids, "PigKidsPencil03", Res.drawable.app_icon_pig_kids_pencil_03),
    Pencil4("pig_kids_pencil_04", "PIG Kids Pencil 4", PigAppIconSection.Kids, "PigKidsPencil04", Res.drawable.app_icon_pig_kids_pencil_04),
    Pencil5("pig_kids_pencil_05", "PIG Kids Pencil 5", PigAppIconSection.Kids, "PigKidsPencil05", Res.drawable.app_icon_pig_kids_pencil_05),
    Pencil6("pig_kids_pencil_06", "PIG Kids Pencil 6", PigAppIconSection.Kids, "PigKidsPencil06", Res.drawable.app_icon_pig_kids_pencil_06),
    Pencil7("pig_kids_pencil_07", "PIG Kids Pencil 7", PigAppIconSection.Kids, "PigKidsPencil07", Res.drawable.app_icon_pig_kids_pencil_07),
    /**
     * Piggy entries are labelled Piggy but keep the cartoon naming in their id, suffix and
     * drawable.
     */
    Piggy1("pig_cartoon_1", "Piggy 1", PigAppIconSection.Kids, "PigCartoon1", Res.drawable.app_icon_pig_cartoon_1),
    Piggy2("pig_cartoon_2", "Piggy 2", PigAppIconSection.Kids, "PigCartoon2", Res.drawable.app_icon_pig_cartoon_2),
    /**
     * All remaining entries belong to Submitted. Ids here vary in form, some with a pig_ prefix
     * and some, such as discoball1 and sunset1, without it, so each id must stay an exact match
     * for its drawable name.
     */
    BlackCircle("pig_black_circle", "Black Circle", PigAppIconSection.Submitted, "PigBlackCircle", Res.drawable.app_icon_pig_black_circle),
    DiscoBall1("discoball1", "Disco Ball 1", PigAppIconSection.Submitted, "DiscoBall1", Res.drawable.app_icon_discoball1),
    DiscoBall2("discoball2", "Disco Ball 2", PigAppIconSection.Submitted, "DiscoBall2", Res.drawable.app_icon_discoball2),
    /**
     * PigDark1 pads its id and suffix to 01 while its label says 1.
     */
    PigDark1("pig_dark_01", "PIG Dark 1", PigAppIconSection.Submitted, "PigDark01", Res.drawable.app_icon_pig_dark_01),
    Aquarium("pig_aquarium", "Aquarium", PigAppIconSection.Submitted, "PigAquarium", Res.drawable.app_icon_pig_aquarium),
    Blueprint("pig_blueprint", "Blueprint", PigAppIconSection.Submitted, "PigBlueprint", Res.drawable.app_icon_pig_blueprint),
    Maps("pig_maps", "Maps", PigAppIconSection.Submitted, "PigMaps", Res.drawable.app_icon_pig_maps),
    Nasa("pig_nasa", "NASA", PigAppIconSection.Submitted, "PigNasa", Res.drawable.app_icon_pig_nasa),
    OnTheGrid("pig_on_the_grid", "On the Grid", PigAppIconSection.Submitted, "PigOnTheGrid", Res.drawable.app_icon_pig_on_the_grid),
    QuestInSpace("pig_quest_in_space", "Quest in Space", PigAppIconSection.Submitted, "PigQuestInSpace", Res.drawable.app_icon_pig_quest_in_space),
    Rainbow("pig_rainbow", "Rainbow", PigAppIconSection.Submitted, "PigRainbow", Res.drawable.app_icon_pig_rainbow),
    Terminal("pig_terminal", "Terminal", PigAppIconSection.Submitted, "PigTerminal", Res.drawable.app_icon_pig_terminal),
    Weather("pig_weather", "Weather", PigAppIconSection.Submitted, "PigWeather", Res.drawable.app_icon_pig_weather),
    /**
     * The Points entries start at 02, and label Points in Grid 2 maps to suffix PigPointsInGrid02.
     */
    Points2("pig_pointsingrid_02", "Points in Grid 2", PigAppIconSection.Submitted, "PigPointsInGrid02", Res.drawable.app_icon_pig_pointsingrid_02),
    Points3("pig_pointsingrid_03", "Points in Grid 3", PigAppIconSection.Submitted, "PigPointsInGrid03", Res.drawable.app_icon_pig_pointsingrid_03),
    /**
     * Retro and WoundClinic pad ids and suffixes to two digits, while Sunset keeps single digits
     * throughout.
     */
    Retro1("pig_retro_01", "Retro 1", PigAppIconSection.Submitted, "PigRetro01", Res.drawable.app_icon_pig_retro_01),
    Retro2("pig_retro_02", "Retro 2", PigAppIconSection.Submitted, "PigRetro02", Res.drawable.app_icon_pig_retro_02),
    Retro3("pig_retro_03", "Retro 3", PigAppIconSection.Submitted, "PigRetro03", Res.drawable.app_icon_pig_retro_03),
    Sunset1("sunset1", "Sunset 1", PigAppIconSection.Submitted, "Sunset1", Res.drawable.app_icon_sunset1),
    Sunset2("sunset2", "Sunset 2", PigAppIconSection.Submitted, "Sunset2", Res.drawable.app_icon_sunset2),
    WoundClinic1("woundclinic_01", "Wound Clinic 1", PigAppIconSection.Submitted, "WoundClinic01", Res.drawable.app_icon_woundclinic_01),
    WoundClinic2("woundclinic_02", "Wound Clinic 2", PigAppIconSection.Submitted, "WoundClinic02", Res.drawable.app_icon_woundclinic_02),
    WoundClinic3("woundclinic_03", "Wound Clinic 3", PigAppIconSection.Submitted, "WoundClinic03", Res.drawable.app_icon_woundclinic_03),
    /**
     * The last constant has no trailing semicolon because the enum declares no members after its
     * constants.
     */
    WoundClinic4("woundclinic_04", "Wound Clinic 4", PigAppIconSection.Submitted, "WoundClinic04", Res.drawable.app_icon_woundclinic_04)
}
