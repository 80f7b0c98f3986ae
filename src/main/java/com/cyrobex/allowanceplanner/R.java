package com.cyrobex.allowanceplanner;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background = 0x7f050038;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f070060;

    public static int ic_launcher_foreground = 0x7f070061;

    public static int ic_stat_spendable = 0x7f070062;

    public static int splash = 0x7f070071;

    public static int widget_background = 0x7f070075;

    public static int widget_background_over = 0x7f070076;

    public static int widget_ring_preview = 0x7f070077;

    private drawable() {}
  }

  public static final class font {
    public static int manrope_bold = 0x7f080000;

    public static int manrope_extrabold = 0x7f080001;

    public static int manrope_semibold = 0x7f080002;

    private font() {}
  }

  public static final class id {
    public static int widget_amount = 0x7f0900c3;

    public static int widget_backdrop = 0x7f0900c4;

    public static int widget_budget = 0x7f0900c5;

    public static int widget_label = 0x7f0900c6;

    public static int widget_percent = 0x7f0900c7;

    public static int widget_ring = 0x7f0900c8;

    public static int widget_root = 0x7f0900c9;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 0x7f0c001c;

    public static int widget_spendable = 0x7f0c002d;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_background = 0x7f0d0001;

    public static int ic_launcher_foreground = 0x7f0d0002;

    public static int ic_launcher_round = 0x7f0d0003;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0e001c;

    public static int custom_url_scheme = 0x7f0e0024;

    public static int package_name = 0x7f0e0026;

    public static int title_activity_main = 0x7f0e0029;

    public static int widget_description = 0x7f0e002a;

    public static int widget_preview_amount = 0x7f0e002b;

    public static int widget_preview_budget = 0x7f0e002c;

    public static int widget_preview_label = 0x7f0e002d;

    public static int widget_preview_percent = 0x7f0e002e;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f0f0005;

    public static int AppTheme_NoActionBar = 0x7f0f0006;

    public static int AppTheme_NoActionBarLaunch = 0x7f0f0007;

    private style() {}
  }

  public static final class xml {
    public static int config = 0x7f110000;

    public static int file_paths = 0x7f110001;

    public static int spendable_widget_info = 0x7f110002;

    private xml() {}
  }
}
