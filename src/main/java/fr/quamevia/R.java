package fr.quamevia;

public final class R {
    private R() {}

    public static final class color {
        public static int icon_background = 0x7f050040;
        public static int shell = 0x7f05005d;
        public static int yolk = 0x7f050068;
        public static int yolk_deep = 0x7f050069;
        private color() {}
    }

    public static final class style {
        public static int Theme_Quamevia = 0x7f0e010f;
        private style() {}
    }

    public static final class string {
        public static int app_name = 0x7f0d001c;
        private string() {}
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f070072;
        public static int ic_launcher_monochrome = 0x7f070073;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        private mipmap() {}
    }
}
