/*
 * Named int constants for compat and notification names. Like the attribute constants, each is a
 * compile-time constant that javac inlines into the classes that read it, so a changed value needs
 * those classes rebuilt.
 */
package app.ids;

public final class DimenIds {
    /**
     * The seven compat_ values, the two compat_notification entries included, run consecutively
     * from 2131165309 to 2131165315 in name order.
     */
    public static final int compat_button_inset_horizontal_material = 2131165309;
    public static final int compat_button_inset_vertical_material = 2131165310;
    public static final int compat_button_padding_horizontal_material = 2131165311;
    public static final int compat_button_padding_vertical_material = 2131165312;
    public static final int compat_control_corner_material = 2131165313;
    public static final int compat_notification_large_icon_max_height = 2131165314;
    public static final int compat_notification_large_icon_max_width = 2131165315;
    /**
     * The fifteen notification_ values are likewise consecutive, 2131165840 through 2131165854,
     * and follow name order.
     */
    public static final int notification_action_icon_size = 2131165840;
    public static final int notification_action_text_size = 2131165841;
    public static final int notification_big_circle_margin = 2131165842;
    public static final int notification_content_margin_start = 2131165843;
    public static final int notification_large_icon_height = 2131165844;
    public static final int notification_large_icon_width = 2131165845;
    public static final int notification_main_column_padding_top = 2131165846;
    public static final int notification_media_narrow_margin = 2131165847;
    public static final int notification_right_icon_size = 2131165848;
    public static final int notification_right_side_padding_top = 2131165849;
    public static final int notification_small_icon_background_padding = 2131165850;
    public static final int notification_small_icon_size_as_large = 2131165851;
    public static final int notification_subtext_size = 2131165852;
    public static final int notification_top_pad = 2131165853;
    public static final int notification_top_pad_large_text = 2131165854;
}
