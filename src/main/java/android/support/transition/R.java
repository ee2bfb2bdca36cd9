package android.support.transition;

public final class R
{
    public static final class id
    {
        public static final int action_container = 2131296390;
        public static final int action_divider = 2131296392;
        public static final int action_image = 2131296393;
        public static final int action_text = 2131296399;
        public static final int actions = 2131296400;
        public static final int async = 2131296409;
        public static final int blocking = 2131296412;
        public static final int chronometer = 2131296420;
        public static final int forever = 2131296450;
        public static final int ghost_view = 2131296451;
        public static final int icon = 2131296455;
        public static final int icon_group = 2131296456;
        public static final int info = 2131296460;
        public static final int italic = 2131296461;
        public static final int line1 = 2131296466;
        public static final int line3 = 2131296467;
        public static final int normal = 2131296479;
        public static final int notification_background = 2131296480;
        public static final int notification_main_column = 2131296481;
        public static final int notification_main_column_container = 2131296482;
        public static final int parent_matrix = 2131296485;
        public static final int right_icon = 2131296491;
        public static final int right_side = 2131296492;
        public static final int save_image_matrix = 2131296494;
        public static final int save_non_transition_alpha;
        public static final int save_scale_type = 2131296496;
        public static final int tag_transition_group = 2131296533;
        public static final int text = 2131296535;
        public static final int text2 = 2131296536;
        public static final int time = 2131296542;
        public static final int title = 2131296543;
        public static final int transition_current_scene;
        public static final int transition_layout_save;
        public static final int transition_position = 2131296551;
        public static final int transition_scene_layoutid_cache = 2131296552;
        public static final int transition_transform = 2131296553;
        
        static {
            save_non_transition_alpha = 2131296495;
            transition_current_scene = 2131296549;
            transition_layout_save = 2131296550;
        }
    }
}
