package com.evravik;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int big_button=0x7f020000;
        public static final int blue_planet_32=0x7f020001;
        public static final int blue_planet_connection_32=0x7f020002;
        public static final int button_drop=0x7f020003;
        public static final int button_exit=0x7f020004;
        public static final int button_left=0x7f020005;
        public static final int button_right=0x7f020006;
        public static final int button_rotate_left=0x7f020007;
        public static final int button_rotate_right=0x7f020008;
        public static final int colorless_32=0x7f020009;
        public static final int green_planet_32=0x7f02000a;
        public static final int green_planet_connection_32=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int instructions_1=0x7f02000d;
        public static final int instructions_2=0x7f02000e;
        public static final int instructions_3=0x7f02000f;
        public static final int match_bg=0x7f020010;
        public static final int pause_button=0x7f020011;
        public static final int purple_planet_32=0x7f020012;
        public static final int purple_planet_connection_32=0x7f020013;
        public static final int red_planet_32=0x7f020014;
        public static final int red_planet_connection_32=0x7f020015;
        public static final int title_background_800=0x7f020016;
        public static final int yellow_planet_32=0x7f020017;
        public static final int yellow_planet_connection_32=0x7f020018;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int battle_v3=0x7f040000;
        public static final int button_pressed=0x7f040001;
        public static final int colorless_landing=0x7f040002;
        public static final int go=0x7f040003;
        public static final int landing=0x7f040004;
        public static final int lose=0x7f040005;
        public static final int moving=0x7f040006;
        public static final int new_level=0x7f040007;
        public static final int pop_them=0x7f040008;
        public static final int title_v3=0x7f040009;
        public static final int win=0x7f04000a;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int de_exitHeadline=0x7f050005;
        public static final int de_negButton=0x7f050001;
        public static final int de_neutralButton=0x7f050003;
        public static final int en_exitHeadline=0x7f050006;
        public static final int en_negButton=0x7f050002;
        public static final int en_neutralButton=0x7f050004;
    }
}
