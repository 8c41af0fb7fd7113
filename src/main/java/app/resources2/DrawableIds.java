/*
 * Holds a fixed table of named int identifiers for drawable-style entries, each exposed as a
 * public static final field for other code to read by name. Most fields are compile-time constants
 * set where declared. Eleven are blank finals that the static initializer at the end fills in, so
 * they become readable only once the class is initialised. Taken together, the values rise
 * strictly in declaration order and no two are equal.
 */
package app.resources2;

/**
 * Has no methods or instance state; only the static fields matter. Keep every value distinct when
 * adding an entry, because a repeated number would make two names refer to the same identifier.
 */
public final class DrawableIds {
    /**
     * Starts the sequence; each following field is one greater than the one before unless a gap is
     * noted, e.g. this 2131230754 is followed by 2131230755 at the next field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230754;

    public static final int abc_action_bar_item_background_material = 2131230755;

    public static final int abc_btn_borderless_material = 2131230756;

    public static final int abc_btn_check_material = 2131230757;

    public static final int abc_btn_check_material_anim = 2131230758;

    /**
     * Numbered suffixes such as _000 and _015 are part of the field names and are used as they
     * stand; their values still step by one, 2131230759 then 2131230760.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230759;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230760;

    public static final int abc_btn_colored_material = 2131230761;

    public static final int abc_btn_default_mtrl_shape = 2131230762;

    public static final int abc_btn_radio_material = 2131230763;

    public static final int abc_btn_radio_material_anim = 2131230764;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230765;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230766;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230767;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230768;

    public static final int abc_cab_background_internal_bg = 2131230769;

    public static final int abc_cab_background_top_material = 2131230770;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230771;

    public static final int abc_control_background_material = 2131230772;

    public static final int abc_dialog_material_background = 2131230773;

    public static final int abc_edit_text_material = 2131230774;

    public static final int abc_ic_ab_back_material = 2131230775;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230776;

    public static final int abc_ic_clear_material = 2131230777;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230778;

    public static final int abc_ic_go_search_api_material = 2131230779;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230780;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230781;

    public static final int abc_ic_menu_overflow_material = 2131230782;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230783;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230784;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230785;

    public static final int abc_ic_search_api_material = 2131230786;

    public static final int abc_ic_voice_search_api_material = 2131230787;

    public static final int abc_item_background_holo_dark = 2131230788;

    public static final int abc_item_background_holo_light = 2131230789;

    public static final int abc_list_divider_material = 2131230790;

    public static final int abc_list_divider_mtrl_alpha = 2131230791;

    public static final int abc_list_focused_holo = 2131230792;

    public static final int abc_list_longpressed_holo = 2131230793;

    public static final int abc_list_pressed_holo_dark = 2131230794;

    public static final int abc_list_pressed_holo_light = 2131230795;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230796;

    public static final int abc_list_selector_background_transition_holo_light = 2131230797;

    public static final int abc_list_selector_disabled_holo_dark = 2131230798;

    public static final int abc_list_selector_disabled_holo_light = 2131230799;

    public static final int abc_list_selector_holo_dark = 2131230800;

    public static final int abc_list_selector_holo_light = 2131230801;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230802;

    public static final int abc_popup_background_mtrl_mult = 2131230803;

    public static final int abc_ratingbar_indicator_material = 2131230804;

    public static final int abc_ratingbar_material = 2131230805;

    public static final int abc_ratingbar_small_material = 2131230806;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230807;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230808;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230809;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230810;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230811;

    public static final int abc_seekbar_thumb_material = 2131230812;

    public static final int abc_seekbar_tick_mark_material = 2131230813;

    public static final int abc_seekbar_track_material = 2131230814;

    public static final int abc_spinner_mtrl_am_alpha = 2131230815;

    public static final int abc_spinner_textfield_background_material = 2131230816;

    public static final int abc_star_black_48dp = 2131230817;

    public static final int abc_star_half_black_48dp = 2131230818;

    public static final int abc_switch_thumb_material = 2131230819;

    public static final int abc_switch_track_mtrl_alpha = 2131230820;

    public static final int abc_tab_indicator_material = 2131230821;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230822;

    public static final int abc_text_cursor_material = 2131230823;

    public static final int abc_text_select_handle_left_mtrl = 2131230824;

    public static final int abc_text_select_handle_middle_mtrl = 2131230825;

    public static final int abc_text_select_handle_right_mtrl = 2131230826;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230827;

    public static final int abc_textfield_default_mtrl_alpha = 2131230828;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230829;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230830;

    public static final int abc_textfield_search_material = 2131230831;

    /**
     * Its value 2131230832 is the last of an unbroken run of 79 consecutive numbers that began at
     * 2131230754.
     */
    public static final int abc_vector_test = 2131230832;

    /**
     * The run restarts at 2131230833 and continues through 2131230834 on the next field.
     */
    public static final int avd_hide_password = 2131230833;

    public static final int avd_show_password = 2131230834;

    /**
     * Jumps from 2131230834 to 2131230837, so 2131230835 and 2131230836 are not used by any field
     * in this class.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230837;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230838;

    public static final int btn_checkbox_unchecked_mtrl = 2131230839;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230840;

    public static final int btn_radio_off_mtrl = 2131230841;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230842;

    public static final int btn_radio_on_mtrl = 2131230843;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230844;

    /**
     * Jumps from 2131230844 to 2131230865, leaving nineteen numbers unused here.
     */
    public static final int design_fab_background = 2131230865;

    public static final int design_ic_visibility = 2131230866;

    public static final int design_ic_visibility_off = 2131230867;

    /**
     * Declared without a value; the static initializer assigns 2131230868, which sits between
     * 2131230867 above and 2131230869 below. Because it is not a compile-time constant, it cannot
     * be used as a switch case label, and other classes read it at run time instead of copying the
     * number in.
     */
    public static final int design_password_eye;

    public static final int design_snackbar_background = 2131230869;

    /**
     * Jumps from 2131230869 to 2131230905, and the next two fields also skip values (2131230910,
     * then 2131230913).
     */
    public static final int ic_clock_black_24dp = 2131230905;

    public static final int ic_keyboard_black_24dp = 2131230910;

    public static final int ic_m3_chip_check = 2131230913;

    public static final int ic_m3_chip_checked_circle = 2131230914;

    public static final int ic_m3_chip_close = 2131230915;

    public static final int ic_mtrl_checked_circle = 2131230916;

    public static final int ic_mtrl_chip_checked_black = 2131230917;

    public static final int ic_mtrl_chip_checked_circle = 2131230918;

    public static final int ic_mtrl_chip_close_circle = 2131230919;

    /**
     * Jumps from 2131230919 to 2131230937; the fields from here to the end fall within 2131230937
     * to 2131231013.
     */
    public static final int m3_appbar_background = 2131230937;

    public static final int m3_popupmenu_background_overlay = 2131230938;

    public static final int m3_radiobutton_ripple = 2131230939;

    public static final int m3_selection_control_ripple = 2131230940;

    public static final int m3_tabs_background = 2131230941;

    public static final int m3_tabs_line_indicator = 2131230942;

    public static final int m3_tabs_rounded_line_indicator = 2131230943;

    public static final int m3_tabs_transparent_background = 2131230944;

    public static final int material_cursor_drawable = 2131230945;

    /**
     * Left blank and set to 2131230946 in the static block, which fills the hole between
     * 2131230945 and 2131230947.
     */
    public static final int material_ic_calendar_black_24dp;

    public static final int material_ic_clear_black_24dp = 2131230947;

    /**
     * Left blank and set to 2131230948 in the static block, between 2131230947 and 2131230949.
     */
    public static final int material_ic_edit_black_24dp;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131230949;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131230950;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131230951;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131230952;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131230953;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131230954;

    public static final int mtrl_bottomsheet_drag_handle = 2131230955;

    /**
     * This and the next two blank finals receive 2131230956, 2131230957 and 2131230958 in the
     * static block. That fills the span between 2131230955 above and 2131230959 below.
     */
    public static final int mtrl_checkbox_button;

    public static final int mtrl_checkbox_button_checked_unchecked;

    public static final int mtrl_checkbox_button_icon;

    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131230959;

    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131230960;

    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131230961;

    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131230962;

    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131230963;

    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131230964;

    public static final int mtrl_checkbox_button_unchecked_checked = 2131230965;

    public static final int mtrl_dialog_background = 2131230966;

    /**
     * This and the following blank final receive 2131230967 and 2131230968, which come between
     * 2131230966 and 2131230969.
     */
    public static final int mtrl_dropdown_arrow;

    public static final int mtrl_ic_arrow_drop_down;

    public static final int mtrl_ic_arrow_drop_up = 2131230969;

    /**
     * Receives 2131230970 in the static block, filling the one-number hole between 2131230969 and
     * 2131230971.
     */
    public static final int mtrl_ic_cancel;

    public static final int mtrl_ic_check_mark = 2131230971;

    public static final int mtrl_ic_checkbox_checked = 2131230972;

    public static final int mtrl_ic_checkbox_unchecked = 2131230973;

    public static final int mtrl_ic_error = 2131230974;

    public static final int mtrl_ic_indeterminate = 2131230975;

    /**
     * Receives 2131230976 in the static block, between 2131230975 and 2131230977.
     */
    public static final int mtrl_navigation_bar_item_background;

    public static final int mtrl_popupmenu_background = 2131230977;

    public static final int mtrl_popupmenu_background_overlay = 2131230978;

    public static final int mtrl_switch_thumb = 2131230979;

    public static final int mtrl_switch_thumb_checked = 2131230980;

    public static final int mtrl_switch_thumb_checked_pressed = 2131230981;

    public static final int mtrl_switch_thumb_checked_unchecked = 2131230982;

    public static final int mtrl_switch_thumb_pressed = 2131230983;

    public static final int mtrl_switch_thumb_pressed_checked = 2131230984;

    public static final int mtrl_switch_thumb_pressed_unchecked = 2131230985;

    public static final int mtrl_switch_thumb_unchecked = 2131230986;

    public static final int mtrl_switch_thumb_unchecked_checked = 2131230987;

    public static final int mtrl_switch_thumb_unchecked_pressed = 2131230988;

    public static final int mtrl_switch_track = 2131230989;

    public static final int mtrl_switch_track_decoration = 2131230990;

    public static final int mtrl_tabs_default_indicator = 2131230991;

    /**
     * Receives 2131230992 in the static block, between 2131230991 above and 2131230993 below.
     */
    public static final int navigation_empty_icon;

    public static final int notification_action_background = 2131230993;

    /**
     * Jumps from 2131230993 to 2131230995, so 2131230994 is unused by this class.
     */
    public static final int notification_bg = 2131230995;

    public static final int notification_bg_low = 2131230996;

    public static final int notification_bg_low_normal = 2131230997;

    public static final int notification_bg_low_pressed = 2131230998;

    public static final int notification_bg_normal = 2131230999;

    public static final int notification_bg_normal_pressed = 2131231000;

    public static final int notification_icon_background = 2131231001;

    public static final int notification_template_icon_bg = 2131231002;

    public static final int notification_template_icon_low_bg = 2131231003;

    public static final int notification_tile_bg = 2131231004;

    public static final int notify_panel_notification_icon_bg = 2131231005;

    /**
     * Jumps from 2131231005 to 2131231011, leaving five numbers unused.
     */
    public static final int test_level_drawable = 2131231011;

    public static final int tooltip_frame_dark = 2131231012;

    /**
     * Highest value in the table, 2131231013; a new entry placed after it keeps the ascending
     * order only if it gets a larger number.
     */
    public static final int tooltip_frame_light = 2131231013;

    static {
        // Runs once when the class is initialised and gives each blank final its only value; Java
        // requires exactly one assignment per blank static final, so removing a line here is a
        // compile error. Code that reads these eleven fields during that initialisation sees 0.
        design_password_eye = 2131230868;
        material_ic_calendar_black_24dp = 2131230946;
        material_ic_edit_black_24dp = 2131230948;
        mtrl_checkbox_button = 2131230956;
        mtrl_checkbox_button_checked_unchecked = 2131230957;
        mtrl_checkbox_button_icon = 2131230958;
        mtrl_dropdown_arrow = 2131230967;
        mtrl_ic_arrow_drop_down = 2131230968;
        mtrl_ic_cancel = 2131230970;
        mtrl_navigation_bar_item_background = 2131230976;
        // Last assignment; once it completes, every field in the table holds its final value and
        // the full set is strictly ascending in declaration order.
        navigation_empty_icon = 2131230992;
    }

}
