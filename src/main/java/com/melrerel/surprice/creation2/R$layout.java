package com.melrerel.surprice.creation2;

/**
 * Resource IDs for layout files, meant to be passed to inflate or setContentView. Only some
 * layouts have a field here, and the values jump, for example from 2130903062 to 2130903111. Never
 * compute a layout ID by adding an offset to another one; always use the field.
 */
public final class R$layout
    {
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
    /**
     * The emoji_ layouts run from 2130903111 to 2130903114, followed by fragment_base_dialog at
     * 2130903115. The gap starts again after that.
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
}
