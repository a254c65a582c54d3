package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int fastScrollEnabled = 2130837648;
        public static int fastScrollHorizontalThumbDrawable = 2130837649;
        public static int fastScrollHorizontalTrackDrawable = 2130837650;
        public static int fastScrollVerticalThumbDrawable = 2130837651;
        public static int fastScrollVerticalTrackDrawable = 2130837652;
        public static int layoutManager = 2130837687;
        public static int recyclerViewStyle = 2130837751;
        public static int reverseLayout = 2130837752;
        public static int spanCount = 2130837766;
        public static int stackFromEnd = 2130837772;

        private attr() {
        }
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 2131034282;
        public static int fastscroll_margin = 2131034283;
        public static int fastscroll_minimum_range = 2131034284;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131034292;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131034293;
        public static int item_touch_helper_swipe_escape_velocity = 2131034294;

        private dimen() {
        }
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131230892;

        private id() {
        }
    }

    public static final class styleable {
        public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130837648, 2130837649, 2130837650, 2130837651, 2130837652, 2130837687, 2130837752, 2130837766, 2130837772};
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }
}
