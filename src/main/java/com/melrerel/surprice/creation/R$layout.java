package com.melrerel.surprice.creation;

/**
 * Generated table of layout ids, read as R.layout and passed to inflate or setContentView. The
 * same rules as the view-id table apply: regenerate rather than edit, expect the value to be
 * inlined into callers, and never store it across builds.
 */
public final class R$layout {
	/**
	 * Example: 2130903040 is 0x7F030000, meaning package byte 0x7F, type byte 0x03 for every
	 * layout here, and entry 0.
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
	/**
	 * Values jump from 2130903062 to 2130903087 here, and there are further gaps later, so a loop
	 * over a numeric range will not reach exactly these layouts.
	 */
	public static final int cre_actionbar_custom = 2130903087;
	public static final int cre_activity_compose = 2130903088;
	public static final int cre_bottom_item = 2130903089;
	public static final int cre_bottom_item_padding = 2130903090;
	public static final int cre_bottom_item_toggle = 2130903091;
	public static final int cre_dialog_fragment_key_pad = 2130903092;
	public static final int cre_dialog_fragment_select_source = 2130903093;
	/**
	 * The five key pad rows are consecutive here, 2130903094 through 2130903098, but the build
	 * does not promise that order. Refer to each row by its name.
	 */
	public static final int cre_dialog_key_pad_row_1 = 2130903094;
	public static final int cre_dialog_key_pad_row_2 = 2130903095;
	public static final int cre_dialog_key_pad_row_3 = 2130903096;
	public static final int cre_dialog_key_pad_row_4 = 2130903097;
	public static final int cre_dialog_key_pad_row_5 = 2130903098;
	public static final int cre_dialog_row_currency = 2130903099;
	public static final int cre_dialog_row_decoration = 2130903100;
	public static final int cre_dialog_row_section = 2130903101;
	public static final int cre_fragment_compose = 2130903102;
	public static final int cre_fragment_crop = 2130903103;
	public static final int cre_fragment_filter = 2130903104;
	public static final int cre_fragment_rotate = 2130903105;
	public static final int cre_inc_footer_actions = 2130903106;
	public static final int cre_inc_header_info = 2130903107;
	public static final int cre_inc_header_photo = 2130903108;
	public static final int cre_item_compose_photo = 2130903109;
	public static final int cre_item_compose_text = 2130903110;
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
