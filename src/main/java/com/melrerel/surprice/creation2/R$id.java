package com.melrerel.surprice.creation2;

/**
 * Resource IDs for view and attribute-value names, all in one shared ID space. findViewById with
 * an ID that no inflated view carries returns null.
 */
public final class R$id
    {
    public static final int action_bar = 2131558499;
    public static final int action_bar_activity_content = 2131558403;
    public static final int action_bar_container = 2131558498;
    public static final int action_bar_root = 2131558494;
    public static final int action_bar_spinner = 2131558402;
    public static final int action_bar_subtitle = 2131558481;
    public static final int action_bar_title = 2131558480;
    public static final int action_context_bar = 2131558500;
    public static final int action_menu_divider = 2131558405;
    public static final int action_menu_presenter = 2131558406;
    public static final int action_mode_bar = 2131558496;
    public static final int action_mode_bar_stub = 2131558495;
    public static final int action_mode_close_button = 2131558482;
    public static final int activity_chooser_view_content = 2131558483;
    /**
     * always, never, ifRoom, withText and collapseActionView are plain IDs in the same space as
     * the view IDs. They are not flag values that can be combined with bitwise OR.
     */
    public static final int always = 2131558468;
    public static final int backspace = 2131558614;
    public static final int beginning = 2131558475;
    public static final int bold = 2131558454;
    public static final int book_now = 2131558423;
    public static final int buyButton = 2131558419;
    public static final int buy_now = 2131558424;
    public static final int buy_with_google = 2131558425;
    public static final int checkbox = 2131558491;
    public static final int classic = 2131558426;
    public static final int collapseActionView = 2131558469;
    public static final int container = 2131558513;
    public static final int currency_code = 2131558586;
    public static final int decor_content_parent = 2131558497;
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
     * The lookup is by exact name, so a layout has to declare dialog_neutraal_button spelled just
     * as it is here.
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
    public static final int grayscale = 2131558427;
    public static final int holo_dark = 2131558414;
    public static final int holo_light = 2131558415;
    public static final int home = 2131558400;
    public static final int homeAsUp = 2131558463;
    public static final int hybrid = 2131558409;
    public static final int icon = 2131558488;
    public static final int ifRoom = 2131558470;
    public static final int image = 2131558485;
    public static final int italic = 2131558459;
    public static final int light = 2131558455;
    public static final int listMode = 2131558460;
    public static final int list_item = 2131558487;
    /**
     * This is a resource ID, 2131558421, and not ViewGroup.LayoutParams.MATCH_PARENT, which is -1.
     * Passing it as a width or height would request a huge size.
     */
    public static final int match_parent = 2131558421;
    public static final int medium = 2131558456;
    public static final int middle = 2131558477;
    public static final int monochrome = 2131558428;
    public static final int never = 2131558471;
    public static final int no_recent = 2131558615;
    public static final int none = 2131558410;
    public static final int normal = 2131558411;
    public static final int pointer = 2131558652;
    public static final int price = 2131558650;
    public static final int production = 2131558416;
    public static final int progress = 2131558593;
    public static final int progress_circular = 2131558407;
    public static final int progress_horizontal = 2131558408;
    public static final int radio = 2131558493;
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
    public static final int sandbox = 2131558417;
    public static final int satellite = 2131558412;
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
    public static final int selectionDetails = 2131558420;
    public static final int shape_drawable = 2131558689;
    public static final int shortcut = 2131558492;
    public static final int showCustom = 2131558464;
    public static final int showHome = 2131558465;
    public static final int showTitle = 2131558466;
    public static final int split_action_bar = 2131558404;
    public static final int status = 2131558638;
    public static final int strict_sandbox = 2131558418;
    public static final int submit_area = 2131558510;
    public static final int tabMode = 2131558461;
    public static final int tab_strip = 2131558613;
    public static final int terrain = 2131558413;
    public static final int thin = 2131558457;
    public static final int title = 2131558489;
    public static final int ultra_bold = 2131558458;
    public static final int up = 2131558401;
    public static final int update = 2131558651;
    public static final int useLogo = 2131558467;
    public static final int view_pager = 2131558516;
    public static final int web_view = 2131558649;
    public static final int withText = 2131558472;
    /**
     * As with match_parent, this is the resource ID 2131558422 and not
     * ViewGroup.LayoutParams.WRAP_CONTENT, which is -2.
     */
    public static final int wrap_content = 2131558422;
}
