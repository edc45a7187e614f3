package me.cysaria.widget;

public final class R
{
    public static final class attr
    {
        public static final int autoScrollEnable = 2130772138;
        public static final int timeInterval = 2130772139;
        public static final int indictorVisibleInSingle = 2130772140;
        public static final int indictorBottomMargin = 2130772141;
        public static final int indictorSpace = 2130772142;
        public static final int indictorVisible = 2130772143;
        public static final int scrollFactor = 2130772144;
        public static final int asvp_indictor_radius = 2130772145;
        public static final int asvp_selected_indictor_color = 2130772146;
        public static final int asvp_unselected_indictor_color = 2130772147;
        public static final int asvp_cycle_scrolling_enable = 2130772148;
        public static final int layoutManager = 2130772339;
        public static final int spanCount = 2130772340;
        public static final int reverseLayout = 2130772341;
        public static final int stackFromEnd = 2130772342;
    }

    public static final class dimen
    {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361948;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131361949;
        public static final int item_touch_helper_swipe_escape_velocity = 2131361950;
    }

    public static final class id
    {
        public static final int item_touch_helper_previous_elevation = 2131689490;
        public static final int container_view = 2131689482;
        public static final int scrollView = 2131689498;
        public static final int pageControl = 2131689492;
    }

    public static final class layout
    {
        public static final int image_view = 2130968854;
    }

    public static final class string
    {
        public static final int app_name = 2131296296;
    }

    public static final class styleable
    {
        public static final int AutoScrollViewPager_autoScrollEnable = 0;
        public static final int AutoScrollViewPager_timeInterval = 1;
        public static final int AutoScrollViewPager_indictorVisibleInSingle = 2;
        public static final int AutoScrollViewPager_indictorBottomMargin = 3;
        public static final int AutoScrollViewPager_indictorSpace = 4;
        public static final int AutoScrollViewPager_indictorVisible = 5;
        public static final int AutoScrollViewPager_scrollFactor = 6;
        public static final int AutoScrollViewPager_asvp_indictor_radius = 7;
        public static final int AutoScrollViewPager_asvp_selected_indictor_color = 8;
        public static final int AutoScrollViewPager_asvp_unselected_indictor_color = 9;
        public static final int AutoScrollViewPager_asvp_cycle_scrolling_enable = 10;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] AutoScrollViewPager = {
            2130772138, 2130772139, 2130772140, 2130772141, 2130772142, 2130772143,
            2130772144, 2130772145, 2130772146, 2130772147, 2130772148
        };
        public static final int[] RecyclerView = {
            16842948, 16842993, 2130772339, 2130772340, 2130772341, 2130772342
        };
    }
}
