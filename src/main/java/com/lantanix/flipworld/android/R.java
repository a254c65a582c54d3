package com.lantanix.flipworld.android;

/**
 * Wrapper class for Android resources (R class).
 */
public final class R {

    private R() {
        // Constructor of wrapper class should never be called.
    }

    /**
     * Wrapper class for "drawable" resources.
     */
    public static final class drawable {
        private drawable() {
            // Constructor of wrapper class should never be called.
        }

        public static int ic_launcher = 2131099780;
        
        public static int bar = 2131099735;

        public static int banner1 = 2131099734;

        public static int idev = 2131099782;
        
        public static int iplay = 2131099783;
        
    }

    /**
     * Wrapper class for "layout" resources.
     */
    public static final class layout {
        private layout() {
        }

        public static int main = 2131427367;
        
        public static int popup = 2131427394;
        
        public static int wrapper = 2131427399;
        
    }

    /**
     * Wrapper class for "id" resources.
     */
    public static final class id {
        private id() {
        }

        /**
         * Unique identifier for a view in the Android user interface.
         */
        public static int layout_root = 2131230895;

        public static int imageView2 = 2131230865;

        public static int iplay = 2131230875;

        public static int progressBar = 2131230925;

        public static int iwebview = 2131230894;

        public static int imageView_custom_dialog_close = 2131230866;

        public static int imageView_custom_open = 2131230867;
        
    }

    /**
     * Wrapper class for "string" resources.
     */
    public static final class string {
        private string() {
        }

        public static int wall_name = 2131558518;
        
        public static int app_name = 2131558434;
        
        public static int full = 2131558465;
        
        public static int quit = 2131558508;
        
        public static int rate = 2131558509;

    }

    /**
     * Wrapper class for "style" resources.
     */
    public static final class style {
        private style() {
        }

        public static int GdxTheme = 2131624112;
    }

    /**
     * Wrapper class for "xml" resources.
     */
    public static final class xml {
        private xml() {
        }

        public static int wallpaper = 2131755009;
    }
}
