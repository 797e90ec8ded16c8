package me.dm7.barcodescanner.core;

public final class R {
    public static final class color {
        public static final int viewfinder_border;
        public static final int viewfinder_laser;
        public static final int viewfinder_mask;

        static {
            viewfinder_border = 2131099938; //0x7f060122
            viewfinder_laser = 2131099939; //0x7f060123
            viewfinder_mask = 2131099940; //0x7f060124
        }
    }
    public static final class id {
        public static final int camera_preview = 2131296388; //0x7f090084
        public static final int view_finder_view = 2131297392; //0x7f090470
    }
    public static final class integer {
        public static final int viewfinder_border_length;
        public static final int viewfinder_border_width;

        static {
            viewfinder_border_length = 2131361803; //0x7f0a000b
            viewfinder_border_width = 2131361804; //0x7f0a000c
        }
    }
    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131427499; //0x7f0b00ab
    }
}
