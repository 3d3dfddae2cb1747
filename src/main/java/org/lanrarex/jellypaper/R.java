package org.lanrarex.jellypaper;

public final class R {
    public static final class array {
        public static final int about_changelog=0x7f050004;
        public static final int about_credits=0x7f050005;
        public static final int pref_plankton=0x7f050000;
        public static final int pref_plankton_value=0x7f050001;
        public static final int pref_theme_values=0x7f050003;
        public static final int pref_themes=0x7f050002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int water_color=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int bullet=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int thumb=0x7f020002;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0006;
        public static final int changeList=0x7f0a0004;
        public static final int creditList=0x7f0a0002;
        public static final int itemText=0x7f0a0005;
        public static final int textView1=0x7f0a0000;
        public static final int textView2=0x7f0a0001;
        public static final int textView3=0x7f0a0003;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int list_item=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class menu {
        public static final int about=0x7f090000;
    }
    public static final class string {
        public static final int about_activity=0x7f08000d;
        public static final int about_change_header=0x7f08001b;
        public static final int about_credit=0x7f08001a;
        public static final int about_credit_header=0x7f080019;
        public static final int action_settings=0x7f08000f;
        public static final int app_name=0x7f080000;
        public static final int crash_dialog_comment_prompt=0x7f080017;
        public static final int crash_dialog_ok_toast=0x7f080018;
        public static final int crash_dialog_text=0x7f080016;
        public static final int crash_dialog_title=0x7f080015;
        public static final int crash_notif_text=0x7f080014;
        public static final int crash_notif_ticker_text=0x7f080012;
        public static final int crash_notif_title=0x7f080013;
        public static final int crash_toast_text=0x7f080011;
        public static final int hello_world=0x7f080010;
        public static final int pref_about=0x7f08000a;
        public static final int pref_bug=0x7f08000b;
        public static final int pref_fps=0x7f08000c;
        public static final int pref_gyroscope=0x7f080007;
        public static final int pref_gyroscope_invert_x=0x7f080008;
        public static final int pref_gyroscope_invert_y=0x7f080009;
        public static final int pref_interactive=0x7f080006;
        public static final int pref_jellyfish=0x7f080003;
        public static final int pref_plankton=0x7f080002;
        public static final int pref_rendering=0x7f080001;
        public static final int pref_sunrays=0x7f080004;
        public static final int pref_theme=0x7f08001c;
        public static final int pref_watercolor=0x7f080005;
        public static final int title_activity_about=0x7f08000e;
    }
    public static final class xml {
        public static final int livewallpaper=0x7f040000;
        public static final int preferences=0x7f040001;
    }
}
