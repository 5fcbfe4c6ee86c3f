package com.melrerel.surprice.creation;

/**
 * Generated table of view ids, read as R.id. Each value must equal the id that the build assigned
 * in the compiled resource table, so this file is regenerated rather than edited. A changed value
 * makes findViewById return null or the wrong view. Values can change whenever resources are added
 * or removed, so do not persist them beyond one build.
 */
public final class R$id {
	/**
	 * Every field is static final int, so javac copies the number into each class that reads it. A
	 * class compiled against another build's table keeps the old number until it is recompiled.
	 */
	public static final int action_bar = 2131558499;
	public static final int action_bar_activity_content = 2131558403;
	public static final int action_bar_container = 2131558498;
	public static final int action_bar_root = 2131558494;
	public static final int action_bar_spinner = 2131558402;
	public static final int action_bar_subtitle = 2131558481;
	public static final int action_bar_title = 2131558480;
	public static final int action_context_bar = 2131558500;
	public static final int action_done = 2131558696;
	public static final int action_menu_divider = 2131558405;
	public static final int action_menu_presenter = 2131558406;
	public static final int action_mode_bar = 2131558496;
	public static final int action_mode_bar_stub = 2131558495;
	public static final int action_mode_close_button = 2131558482;
	public static final int actionbar_title = 2131558557;
	public static final int activity_chooser_view_content = 2131558483;
	public static final int add_photo = 2131558601;
	public static final int add_text = 2131558600;
	public static final int always = 2131558468;
	public static final int backspace = 2131558614;
	public static final int beginning = 2131558475;
	public static final int bold = 2131558454;
	public static final int book_now = 2131558423;
	public static final int buyButton = 2131558419;
	public static final int buy_now = 2131558424;
	public static final int buy_with_google = 2131558425;
	public static final int canvas = 2131558594;
	public static final int characters_left = 2131558612;
	public static final int checkbox = 2131558491;
	public static final int classic = 2131558426;
	public static final int collapseActionView = 2131558469;
	/**
	 * All values in this class are distinct and final, so they can serve as switch case labels
	 * when one click handler serves several views.
	 */
	public static final int container = 2131558513;
	public static final int contents = 2131558591;
	public static final int contents_scroll = 2131558590;
	public static final int country_flag = 2131558584;
	public static final int country_name = 2131558585;
	public static final int crop = 2131558595;
	public static final int currency_code = 2131558586;
	public static final int decor_content_parent = 2131558497;
	public static final int decoration_name = 2131558588;
	public static final int decoration_sample = 2131558587;
	public static final int default_activity_button = 2131558486;
	public static final int dialog = 2131558473;
	public static final int dialog_buttons = 2131558622;
	public static final int dialog_buttons_border = 2131558621;
	public static final int dialog_buttons_vertical_border_l = 2131558624;
	public static final int dialog_buttons_vertical_border_r = 2131558626;
	public static final int dialog_content = 2131558620;
	public static final int dialog_description = 2131558618;
	public static final int dialog_input = 2131558636;
	public static final int dialog_message = 2131558637;
	public static final int dialog_negative_button = 2131558623;
	/**
	 * The spelling dialog_neutraal_button must match the android:id in the layout character for
	 * character. Renaming it only here breaks the lookup.
	 */
	public static final int dialog_neutraal_button = 2131558625;
	public static final int dialog_positive_button = 2131558627;
	public static final int dialog_text = 2131558648;
	public static final int dialog_title = 2131558617;
	public static final int dialog_title_border = 2131558619;
	public static final int dialog_title_container = 2131558616;
	public static final int disableHome = 2131558462;
	public static final int dropdown = 2131558474;
	public static final int edit_query = 2131558501;
	public static final int emoji = 2131558610;
	public static final int end = 2131558476;
	public static final int expand_activities_button = 2131558484;
	public static final int expanded_menu = 2131558490;
	public static final int expression = 2131558560;
	public static final int filter = 2131558605;
	public static final int grayscale = 2131558427;
	public static final int grid_guide = 2131558598;
	public static final int header_info = 2131558602;
	public static final int holo_dark = 2131558414;
	public static final int holo_light = 2131558415;
	/**
	 * The ids are packed integers. Example: 2131558400 is 0x7F0D0000. The high byte 0x7F is the
	 * app package, the next byte 0x0D is the type shared by every entry in this table, and the low
	 * 16 bits are entry 0.
	 */
	public static final int home = 2131558400;
	public static final int homeAsUp = 2131558463;
	public static final int hybrid = 2131558409;
	public static final int icon = 2131558488;
	public static final int ifRoom = 2131558470;
	public static final int image = 2131558485;
	public static final int italic = 2131558459;
	public static final int item = 2131558603;
	public static final int items = 2131558596;
	public static final int items_scroll = 2131558597;
	/**
	 * The digit keys are not numbered in digit order: key_7 is 2131558568, key_4 is 2131558572,
	 * key_1 is 2131558576 and key_0 is 2131558580. A key id therefore cannot be computed as key_0
	 * plus the digit; map each constant to its digit explicitly.
	 */
	public static final int key_0 = 2131558580;
	public static final int key_1 = 2131558576;
	public static final int key_2 = 2131558577;
	public static final int key_3 = 2131558578;
	public static final int key_4 = 2131558572;
	public static final int key_5 = 2131558573;
	public static final int key_6 = 2131558574;
	public static final int key_7 = 2131558568;
	public static final int key_8 = 2131558569;
	public static final int key_9 = 2131558570;
	public static final int key_backspace = 2131558567;
	/**
	 * key_clear and key_backspace are separate ids. A handler must test each one on its own rather
	 * than treating them as one delete key.
	 */
	public static final int key_clear = 2131558566;
	public static final int key_currency = 2131558563;
	public static final int key_decoration = 2131558564;
	public static final int key_decoration_sample = 2131558565;
	public static final int key_divide = 2131558583;
	public static final int key_evaluation = 2131558582;
	public static final int key_minus = 2131558575;
	public static final int key_multiply = 2131558579;
	public static final int key_plus = 2131558571;
	public static final int key_point = 2131558581;
	public static final int light = 2131558455;
	public static final int listMode = 2131558460;
	public static final int list_item = 2131558487;
	public static final int match_parent = 2131558421;
	public static final int medium = 2131558456;
	public static final int middle = 2131558477;
	public static final int monochrome = 2131558428;
	public static final int move_down = 2131558608;
	public static final int move_up = 2131558607;
	public static final int name = 2131558558;
	public static final int never = 2131558471;
	public static final int no_recent = 2131558615;
	public static final int none = 2131558410;
	public static final int normal = 2131558411;
	public static final int pick_gallery = 2131558562;
	public static final int pointer = 2131558652;
	public static final int price = 2131558650;
	public static final int price_tags = 2131558604;
	public static final int production = 2131558416;
	public static final int progress = 2131558593;
	public static final int progress_circular = 2131558407;
	public static final int progress_horizontal = 2131558408;
	public static final int radio = 2131558493;
	public static final int remove = 2131558609;
	public static final int retry_message = 2131558639;
	public static final int roboto = 2131558451;
	public static final int roboto_black = 2131558429;
	public static final int roboto_black_italic = 2131558430;
	public static final int roboto_bold = 2131558431;
	public static final int roboto_bold_italic = 2131558432;
	public static final int roboto_condensed = 2131558452;
	public static final int roboto_condensed_bold = 2131558433;
	public static final int roboto_condensed_bold_italic = 2131558434;
	public static final int roboto_condensed_italic = 2131558435;
	public static final int roboto_condensed_light = 2131558436;
	public static final int roboto_condensed_light_italic = 2131558437;
	public static final int roboto_condensed_regular = 2131558438;
	public static final int roboto_italic = 2131558439;
	public static final int roboto_light = 2131558440;
	public static final int roboto_light_italic = 2131558441;
	public static final int roboto_medium = 2131558442;
	public static final int roboto_medium_italic = 2131558443;
	public static final int roboto_regular = 2131558444;
	public static final int roboto_slab = 2131558453;
	public static final int roboto_slab_bold = 2131558445;
	public static final int roboto_slab_light = 2131558446;
	public static final int roboto_slab_regular = 2131558447;
	public static final int roboto_slab_thin = 2131558448;
	public static final int roboto_thin = 2131558449;
	public static final int roboto_thin_italic = 2131558450;
	public static final int rotate = 2131558606;
	public static final int rotate_degree = 2131558599;
	public static final int sandbox = 2131558417;
	public static final int satellite = 2131558412;
	public static final int scroll = 2131558559;
	public static final int search_badge = 2131558503;
	public static final int search_bar = 2131558502;
	public static final int search_button = 2131558504;
	public static final int search_close_btn = 2131558509;
	public static final int search_edit_frame = 2131558505;
	public static final int search_go_btn = 2131558511;
	public static final int search_mag_icon = 2131558506;
	public static final int search_plate = 2131558507;
	public static final int search_src_text = 2131558508;
	public static final int search_voice_btn = 2131558512;
	public static final int section = 2131558589;
	public static final int selectionDetails = 2131558420;
	public static final int shape_drawable = 2131558689;
	public static final int shortcut = 2131558492;
	public static final int showCustom = 2131558464;
	public static final int showHome = 2131558465;
	public static final int showTitle = 2131558466;
	public static final int split_action_bar = 2131558404;
	public static final int stage = 2131558592;
	public static final int status = 2131558638;
	public static final int strict_sandbox = 2131558418;
	public static final int submit_area = 2131558510;
	public static final int tabMode = 2131558461;
	public static final int tab_strip = 2131558613;
	public static final int take_picture = 2131558561;
	public static final int terrain = 2131558413;
	public static final int text = 2131558611;
	public static final int thin = 2131558457;
	public static final int title = 2131558489;
	public static final int ultra_bold = 2131558458;
	public static final int up = 2131558401;
	public static final int update = 2131558651;
	public static final int useLogo = 2131558467;
	public static final int view_pager = 2131558516;
	public static final int web_view = 2131558649;
	public static final int withText = 2131558472;
	public static final int wrap_content = 2131558422;
}
