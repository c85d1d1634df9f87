package com.galderix.pig;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int splash_background = 0x7f050064;
  }

  public static final class drawable {
    private drawable() {}

    public static int adaptive_icon_foreground_empty = 0x7f070056;

    public static int app_icon_discoball1 = 0x7f070057;

    public static int app_icon_discoball2 = 0x7f070058;

    public static int app_icon_pig_aquarium = 0x7f070059;

    public static int app_icon_pig_black_circle = 0x7f07005a;

    public static int app_icon_pig_blueprint = 0x7f07005b;

    public static int app_icon_pig_cartoon_1 = 0x7f07005c;

    public static int app_icon_pig_cartoon_2 = 0x7f07005d;

    public static int app_icon_pig_dark_01 = 0x7f07005e;

    public static int app_icon_pig_kids_1 = 0x7f07005f;

    public static int app_icon_pig_kids_2 = 0x7f070060;

    public static int app_icon_pig_kids_3 = 0x7f070061;

    public static int app_icon_pig_kids_4 = 0x7f070062;

    public static int app_icon_pig_kids_5 = 0x7f070063;

    public static int app_icon_pig_kids_6 = 0x7f070064;

    public static int app_icon_pig_kids_pencil_01 = 0x7f070065;

    public static int app_icon_pig_kids_pencil_02 = 0x7f070066;

    public static int app_icon_pig_kids_pencil_03 = 0x7f070067;

    public static int app_icon_pig_kids_pencil_04 = 0x7f070068;

    public static int app_icon_pig_kids_pencil_05 = 0x7f070069;

    public static int app_icon_pig_kids_pencil_06 = 0x7f07006a;

    public static int app_icon_pig_kids_pencil_07 = 0x7f07006b;

    public static int app_icon_pig_maps = 0x7f07006c;

    public static int app_icon_pig_nasa = 0x7f07006d;

    public static int app_icon_pig_on_the_grid = 0x7f07006e;

    public static int app_icon_pig_pointsingrid_01 = 0x7f07006f;

    public static int app_icon_pig_pointsingrid_02 = 0x7f070070;

    public static int app_icon_pig_pointsingrid_03 = 0x7f070071;

    public static int app_icon_pig_quest_in_space = 0x7f070072;

    public static int app_icon_pig_rainbow = 0x7f070073;

    public static int app_icon_pig_retro_01 = 0x7f070074;

    public static int app_icon_pig_retro_02 = 0x7f070075;

    public static int app_icon_pig_retro_03 = 0x7f070076;

    public static int app_icon_pig_terminal = 0x7f070077;

    public static int app_icon_pig_weather = 0x7f070078;

    public static int app_icon_pigbot = 0x7f070079;

    public static int app_icon_sunset1 = 0x7f07007a;

    public static int app_icon_sunset2 = 0x7f07007b;

    public static int app_icon_woundclinic_01 = 0x7f07007c;

    public static int app_icon_woundclinic_02 = 0x7f07007d;

    public static int app_icon_woundclinic_03 = 0x7f07007e;

    public static int app_icon_woundclinic_04 = 0x7f07007f;

    public static int ic_launcher_background = 0x7f0700a3;

    public static int ic_launcher_foreground = 0x7f0700a4;

    public static int ic_launcher_monochrome = 0x7f0700a5;

    public static int pig_splash_screen = 0x7f0700c9;

    public static int splash_screen = 0x7f0700ca;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int app_icon_discoball1 = 0x7f0c0000;

    public static int app_icon_discoball2 = 0x7f0c0001;

    public static int app_icon_pig_aquarium = 0x7f0c0002;

    public static int app_icon_pig_black_circle = 0x7f0c0003;

    public static int app_icon_pig_blueprint = 0x7f0c0004;

    public static int app_icon_pig_cartoon_1 = 0x7f0c0005;

    public static int app_icon_pig_cartoon_2 = 0x7f0c0006;

    public static int app_icon_pig_dark_01 = 0x7f0c0007;

    public static int app_icon_pig_kids_1 = 0x7f0c0008;

    public static int app_icon_pig_kids_2 = 0x7f0c0009;

    public static int app_icon_pig_kids_3 = 0x7f0c000a;

    public static int app_icon_pig_kids_4 = 0x7f0c000b;

    public static int app_icon_pig_kids_5 = 0x7f0c000c;

    public static int app_icon_pig_kids_6 = 0x7f0c000d;

    public static int app_icon_pig_kids_pencil_01 = 0x7f0c000e;

    public static int app_icon_pig_kids_pencil_02 = 0x7f0c000f;

    public static int app_icon_pig_kids_pencil_03 = 0x7f0c0010;

    public static int app_icon_pig_kids_pencil_04 = 0x7f0c0011;

    public static int app_icon_pig_kids_pencil_05 = 0x7f0c0012;

    public static int app_icon_pig_kids_pencil_06 = 0x7f0c0013;

    public static int app_icon_pig_kids_pencil_07 = 0x7f0c0014;

    public static int app_icon_pig_maps = 0x7f0c0015;

    public static int app_icon_pig_nasa = 0x7f0c0016;

    public static int app_icon_pig_on_the_grid = 0x7f0c0017;

    public static int app_icon_pig_pointsingrid_01 = 0x7f0c0018;

    public static int app_icon_pig_pointsingrid_02 = 0x7f0c0019;

    public static int app_icon_pig_pointsingrid_03 = 0x7f0c001a;

    public static int app_icon_pig_quest_in_space = 0x7f0c001b;

    public static int app_icon_pig_rainbow = 0x7f0c001c;

    public static int app_icon_pig_retro_01 = 0x7f0c001d;

    public static int app_icon_pig_retro_02 = 0x7f0c001e;

    public static int app_icon_pig_retro_03 = 0x7f0c001f;

    public static int app_icon_pig_terminal = 0x7f0c0020;

    public static int app_icon_pig_weather = 0x7f0c0021;

    public static int app_icon_pigbot = 0x7f0c0022;

    public static int app_icon_sunset1 = 0x7f0c0023;

    public static int app_icon_sunset2 = 0x7f0c0024;

    public static int app_icon_woundclinic_01 = 0x7f0c0025;

    public static int app_icon_woundclinic_02 = 0x7f0c0026;

    public static int app_icon_woundclinic_03 = 0x7f0c0027;

    public static int app_icon_woundclinic_04 = 0x7f0c0028;

    public static int ic_launcher = 0x7f0c0029;

    public static int ic_launcher_round = 0x7f0c002a;
  }

  public static final class string {
    private string() {}

    public static int firebase_database_url = 0x7f0e0042;

    public static int gcm_defaultSenderId = 0x7f0e0043;

    public static int google_api_key = 0x7f0e0044;

    public static int google_app_id = 0x7f0e0045;

    public static int google_crash_reporting_api_key = 0x7f0e0046;

    public static int google_storage_bucket = 0x7f0e0047;

    public static int project_id = 0x7f0e0095;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f0f0005;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f110000;

    public static int data_extraction_rules = 0x7f110001;
  }
}
