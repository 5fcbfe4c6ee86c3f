package com.melrerel.surprice.auth;

/**
 * Holds Android layout resource IDs. Each value follows the 0x7fTTEEEE pattern: 0x7f is the
 * application package byte, 0x03 the layout type byte, and the low 16 bits the entry index.
 */
public final class R$layout
{
    /**
     * Worked example: 2130903066 is 0x7f03001a, which is entry 26 of the layout type. These are
     * compile-time constants, so javac copies each value into every class that reads it. Editing a
     * number here leaves already-compiled callers holding the old one.
     */
    public static final int au_actionbar_custom = 2130903066;
    public static final int au_activity_auth = 2130903067;
    public static final int au_dialog_change_password = 2130903068;
    public static final int au_dialog_join_us = 2130903069;
    public static final int au_fragment_log_in = 2130903070;
    public static final int au_fragment_sign_up = 2130903071;
    public static final int com_facebook_friendpickerfragment = 2130903072;
    public static final int com_facebook_login_activity_layout = 2130903073;
    public static final int com_facebook_picker_activity_circle_row = 2130903074;
    public static final int com_facebook_picker_checkbox = 2130903075;
    public static final int com_facebook_picker_image = 2130903076;
    public static final int com_facebook_picker_list_row = 2130903077;
    public static final int com_facebook_picker_list_section_header = 2130903078;
    public static final int com_facebook_picker_search_box = 2130903079;
    public static final int com_facebook_picker_title_bar = 2130903080;
    public static final int com_facebook_picker_title_bar_stub = 2130903081;
    public static final int com_facebook_placepickerfragment = 2130903082;
    public static final int com_facebook_placepickerfragment_list_row = 2130903083;
    public static final int com_facebook_search_bar_layout = 2130903084;
    public static final int com_facebook_tooltip_bubble = 2130903085;
    public static final int com_facebook_usersettingsfragment = 2130903086;
    /**
     * Values jump from 2130903086 to 2130903111 here. IDs are not contiguous, so no code may
     * derive one layout ID by adding an offset to another.
     */
    public static final int emoji_popup = 2130903111;
    public static final int emoji_view = 2130903112;
    public static final int emoji_view_page = 2130903113;
    public static final int emoji_view_page_recent = 2130903114;
    public static final int fragment_base_dialog = 2130903115;
    public static final int fragment_photo = 2130903120;
    public static final int inc_base_input_dialog = 2130903125;
    public static final int inc_base_message_dialog = 2130903126;
    public static final int inc_download_dialog = 2130903127;
    public static final int inc_list_dialog = 2130903128;
    public static final int inc_menu_dialog = 2130903130;
    public static final int inc_progress_dialog = 2130903132;
    public static final int inc_text_dialog = 2130903133;
    public static final int inc_web_dialog = 2130903134;
    public static final int item_pt_bar = 2130903135;
    public static final int item_pt_pointer = 2130903137;
    public static final int row_menu = 2130903154;
    public static final int simple_toast_error = 2130903167;
    public static final int simple_toast_info = 2130903168;
    public static final int simple_toast_warning = 2130903169;
    public static final int support_simple_spinner_dropdown_item = 2130903170;
    /**
     * The abc_ entries begin at 0x7f030000, the lowest layout ID, even though they are declared
     * last. Declaration order carries no meaning; look each ID up by its name.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_include = 2130903048;
    public static final int abc_activity_chooser_view_list_item = 2130903049;
    public static final int abc_expanded_menu_layout = 2130903050;
    public static final int abc_list_menu_item_checkbox = 2130903051;
    public static final int abc_list_menu_item_icon = 2130903052;
    public static final int abc_list_menu_item_layout = 2130903053;
    public static final int abc_list_menu_item_radio = 2130903054;
    public static final int abc_popup_menu_item_layout = 2130903055;
    public static final int abc_screen_content_include = 2130903056;
    public static final int abc_screen_simple = 2130903057;
    public static final int abc_screen_simple_overlay_action_mode = 2130903058;
    public static final int abc_screen_toolbar = 2130903059;
    public static final int abc_search_dropdown_item_icons_2line = 2130903060;
    public static final int abc_search_view = 2130903061;
    public static final int abc_simple_dropdown_hint = 2130903062;
}
