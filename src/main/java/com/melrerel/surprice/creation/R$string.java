package com.melrerel.surprice.creation;

/**
 * Resource IDs for string resources, one int per name. Each value must match the resource table
 * packaged with the app. Looking one up with an ID the table lacks throws
 * Resources.NotFoundException. Fields given a literal here are compile-time constants, so other
 * classes copy the number in when they compile. If a value changes, those classes must be
 * recompiled or they keep the old number.
 */
public final class R$string
{
    /**
     * The numbers do not follow the alphabetical order of the names. This one is 2131230756, while
     * the next name holds 2131230760. Never derive one ID from a neighbouring field; always refer
     * to it by name.
     */
    public static final int abc_action_bar_home_description = 2131230756;
    public static final int abc_action_bar_home_description_format = 2131230760;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230761;
    public static final int abc_action_bar_up_description = 2131230757;
    public static final int abc_action_menu_overflow_description = 2131230758;
    public static final int abc_action_mode_done = 2131230755;
    public static final int abc_activity_chooser_view_see_all = 2131230768;
    public static final int abc_activitychooserview_choose_application = 2131230767;
    public static final int abc_searchview_description_clear = 2131230764;
    public static final int abc_searchview_description_query = 2131230763;
    public static final int abc_searchview_description_search = 2131230762;
    public static final int abc_searchview_description_submit = 2131230765;
    public static final int abc_searchview_description_voice = 2131230766;
    public static final int abc_shareactionprovider_share_with = 2131230770;
    public static final int abc_shareactionprovider_share_with_application = 2131230769;
    public static final int abc_toolbar_collapse_description = 2131230759;
    /**
     * accept (2131230722) and decline (2131230723) are separate IDs, even though they sit next to
     * each other in value.
     */
    public static final int accept = 2131230722;
    public static final int close = 2131230771;
    public static final int cn_ae = 2131230781;
    public static final int cn_ar = 2131230782;
    public static final int cn_at = 2131230783;
    public static final int cn_au = 2131230784;
    public static final int cn_be = 2131230785;
    public static final int cn_bg = 2131230786;
    public static final int cn_br = 2131230787;
    public static final int cn_ca = 2131230788;
    public static final int cn_ch = 2131230789;
    public static final int cn_cl = 2131230790;
    public static final int cn_cn = 2131230791;
    public static final int cn_cz = 2131230792;
    public static final int cn_de = 2131230793;
    public static final int cn_dk = 2131230794;
    public static final int cn_eg = 2131230795;
    public static final int cn_es = 2131230796;
    public static final int cn_eu = 2131230797;
    public static final int cn_fi = 2131230798;
    public static final int cn_fr = 2131230799;
    public static final int cn_gb = 2131230800;
    public static final int cn_gr = 2131230801;
    public static final int cn_hk = 2131230802;
    public static final int cn_hu = 2131230803;
    public static final int cn_id = 2131230804;
    public static final int cn_ie = 2131230805;
    public static final int cn_il = 2131230806;
    public static final int cn_in = 2131230807;
    public static final int cn_it = 2131230808;
    public static final int cn_jp = 2131230809;
    public static final int cn_kr = 2131230810;
    public static final int cn_kw = 2131230811;
    public static final int cn_mx = 2131230812;
    public static final int cn_my = 2131230813;
    public static final int cn_nl = 2131230814;
    public static final int cn_no = 2131230815;
    public static final int cn_nz = 2131230816;
    public static final int cn_ph = 2131230817;
    public static final int cn_pl = 2131230818;
    public static final int cn_pt = 2131230819;
    public static final int cn_ro = 2131230820;
    public static final int cn_ru = 2131230821;
    public static final int cn_sa = 2131230822;
    public static final int cn_se = 2131230823;
    public static final int cn_sg = 2131230824;
    public static final int cn_sk = 2131230825;
    public static final int cn_th = 2131230826;
    public static final int cn_tr = 2131230827;
    public static final int cn_tw = 2131230828;
    public static final int cn_ua = 2131230829;
    public static final int cn_us = 2131230830;
    public static final int cn_vn = 2131230831;
    /**
     * cn_wd is 2131230833 and cn_za is 2131230832, so the cn_ values are not ordered by name
     * either. Do not loop over them as a numeric range.
     */
    public static final int cn_wd = 2131230833;
    public static final int cn_za = 2131230832;
    /**
     * The common_ entries sit in the same ID space as the app's own strings. Two names must never
     * share one value.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131230729;
    public static final int common_android_wear_update_text = 2131230742;
    public static final int common_android_wear_update_title = 2131230740;
    public static final int common_google_play_services_enable_button = 2131230738;
    public static final int common_google_play_services_enable_text = 2131230737;
    public static final int common_google_play_services_enable_title = 2131230736;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131230731;
    public static final int common_google_play_services_install_button = 2131230735;
    public static final int common_google_play_services_install_text_phone = 2131230733;
    public static final int common_google_play_services_install_text_tablet = 2131230734;
    public static final int common_google_play_services_install_title = 2131230732;
    public static final int common_google_play_services_invalid_account_text = 2131230746;
    public static final int common_google_play_services_invalid_account_title = 2131230745;
    public static final int common_google_play_services_needs_enabling_title = 2131230730;
    public static final int common_google_play_services_network_error_text = 2131230744;
    public static final int common_google_play_services_network_error_title = 2131230743;
    public static final int common_google_play_services_notification_needs_installation_title = 2131230727;
    public static final int common_google_play_services_notification_needs_update_title = 2131230728;
    public static final int common_google_play_services_notification_ticker = 2131230726;
    public static final int common_google_play_services_unknown_issue = 2131230747;
    public static final int common_google_play_services_unsupported_text = 2131230749;
    public static final int common_google_play_services_unsupported_title = 2131230748;
    public static final int common_google_play_services_update_button = 2131230750;
    public static final int common_google_play_services_update_text = 2131230741;
    public static final int common_google_play_services_update_title = 2131230739;
    public static final int common_open_on_phone = 2131230753;
    public static final int common_signin_button_text = 2131230751;
    public static final int common_signin_button_text_long = 2131230752;
    public static final int cre_action_done = 2131230845;
    /**
     * Fields declared without a value here are assigned in the static block below. Because of that
     * they are not compile-time constants. Other classes read them at run time and cannot use them
     * as switch case labels.
     */
    public static final int cre_actionbar_title_compose;
    public static final int cre_actionbar_title_crop;
    public static final int cre_actionbar_title_filter;
    public static final int cre_actionbar_title_rotate;
    public static final int cre_add_photo = 2131230850;
    public static final int cre_add_text = 2131230851;
    public static final int cre_characters_left;
    public static final int cre_characters_left_init = 2131230853;
    public static final int cre_close_message;
    public static final int cre_close_title;
    public static final int cre_crop_1_1;
    public static final int cre_crop_3_4;
    public static final int cre_crop_4_3;
    public static final int cre_crop_free;
    public static final int cre_enter_description = 2131230860;
    public static final int cre_error_incorrect_image;
    public static final int cre_filter_ain_ii;
    public static final int cre_filter_beatrix;
    public static final int cre_filter_eesti;
    public static final int cre_filter_francis;
    public static final int cre_filter_gentiana;
    public static final int cre_filter_henri;
    public static final int cre_filter_krivan;
    public static final int cre_filter_lincoln;
    public static final int cre_filter_marianne;
    public static final int cre_filter_mnajdra;
    public static final int cre_filter_monte;
    public static final int cre_filter_mouflon;
    public static final int cre_filter_normal;
    public static final int cre_filter_sharon;
    public static final int cre_filter_stork;
    public static final int cre_filter_tiago;
    public static final int cre_filter_trireme;
    public static final int cre_header_info = 2131230879;
    public static final int cre_info_add_maximum_extra_photos;
    public static final int cre_info_add_maximum_texts;
    public static final int cre_info_at_least_one_price;
    public static final int cre_info_attach_maximum_prices;
    /**
     * The ten digit keys happen to be consecutive, from 2131230884 for cre_key_0 to 2131230893 for
     * cre_key_9. Nothing in this class guarantees that, so look each key up by its name.
     */
    public static final int cre_key_0 = 2131230884;
    public static final int cre_key_1 = 2131230885;
    public static final int cre_key_2 = 2131230886;
    public static final int cre_key_3 = 2131230887;
    public static final int cre_key_4 = 2131230888;
    public static final int cre_key_5 = 2131230889;
    public static final int cre_key_6 = 2131230890;
    public static final int cre_key_7 = 2131230891;
    public static final int cre_key_8 = 2131230892;
    public static final int cre_key_9 = 2131230893;
    public static final int cre_key_clear = 2131230894;
    public static final int cre_key_decoration_sample = 2131230895;
    public static final int cre_key_decoration_sample_long = 2131230896;
    public static final int cre_key_divide = 2131230897;
    public static final int cre_key_evaluation = 2131230898;
    public static final int cre_key_minus = 2131230899;
    public static final int cre_key_multiply = 2131230900;
    /**
     * The two key-pad titles, 2131230901 and 2131230902, fall between cre_key_multiply and
     * cre_key_plus. The key IDs are therefore not one unbroken run.
     */
    public static final int cre_key_pad_currency_title;
    public static final int cre_key_pad_decoration_title;
    public static final int cre_key_plus = 2131230903;
    public static final int cre_key_point = 2131230904;
    public static final int cre_rotate_90;
    public static final int cre_rotate_flip_horizontal;
    public static final int cre_rotate_flip_vertical;
    public static final int cre_rotate_reset;
    public static final int cre_section_currencies;
    public static final int cre_section_decorations;
    public static final int cre_section_recent_currencies;
    public static final int cre_section_recent_decorations;
    public static final int cre_select_service;
    public static final int cre_select_source_pick_gallery = 2131230914;
    public static final int cre_select_source_take_photo = 2131230915;
    public static final int cre_select_source_title;
    public static final int cre_toast_no_camera;
    public static final int create_calendar_message = 2131230725;
    public static final int create_calendar_title = 2131230724;
    public static final int decline = 2131230723;
    public static final int dn_black = 2131230834;
    public static final int dn_blooming_garden = 2131230841;
    public static final int dn_blue_mountain = 2131230844;
    public static final int dn_certain_frogs = 2131230837;
    public static final int dn_dutch_teal = 2131230838;
    public static final int dn_gray = 2131230836;
    public static final int dn_heart_of_gold = 2131230840;
    public static final int dn_hot_pink = 2131230839;
    public static final int dn_mint_flower_pinkle = 2131230843;
    public static final int dn_raspberry_lemonade = 2131230842;
    public static final int dn_white = 2131230835;
    public static final int download_dialog_title = 2131230772;
    public static final int download_retry = 2131230773;
    public static final int download_retry_message = 2131230774;
    public static final int download_status = 2131230775;
    public static final int download_status_progress = 2131230776;
    public static final int download_unknown_size = 2131230777;
    public static final int emoji_no_recent = 2131230778;
    public static final int error_has_occurred;
    public static final int processing;
    public static final int store_picture_message = 2131230721;
    public static final int store_picture_title = 2131230720;
    public static final int wallet_buy_button_place_holder = 2131230754;

    /**
     * Every blank final field above must be assigned exactly once here, or the class will not
     * compile. Reading one of them from another class triggers this block first, so the value is
     * always set before anyone uses it.
     */
    static
    {
        // These two values, 2131230779 and 2131230780, sit below the cre_ range, which starts at
        // 2131230845.
        error_has_occurred = 2131230779;
        processing = 2131230780;
        cre_actionbar_title_compose = 2131230846;
        cre_actionbar_title_crop = 2131230847;
        cre_actionbar_title_filter = 2131230848;
        cre_actionbar_title_rotate = 2131230849;
        cre_characters_left = 2131230852;
        cre_close_message = 2131230854;
        cre_close_title = 2131230855;
        cre_crop_1_1 = 2131230856;
        cre_crop_3_4 = 2131230857;
        cre_crop_4_3 = 2131230858;
        cre_crop_free = 2131230859;
        cre_error_incorrect_image = 2131230861;
        cre_filter_ain_ii = 2131230862;
        cre_filter_beatrix = 2131230863;
        cre_filter_eesti = 2131230864;
        cre_filter_francis = 2131230865;
        cre_filter_gentiana = 2131230866;
        cre_filter_henri = 2131230867;
        cre_filter_krivan = 2131230868;
        cre_filter_lincoln = 2131230869;
        cre_filter_marianne = 2131230870;
        cre_filter_mnajdra = 2131230871;
        cre_filter_monte = 2131230872;
        cre_filter_mouflon = 2131230873;
        cre_filter_normal = 2131230874;
        cre_filter_sharon = 2131230875;
        cre_filter_stork = 2131230876;
        cre_filter_tiago = 2131230877;
        cre_filter_trireme = 2131230878;
        cre_info_add_maximum_extra_photos = 2131230880;
        cre_info_add_maximum_texts = 2131230881;
        cre_info_at_least_one_price = 2131230882;
        cre_info_attach_maximum_prices = 2131230883;
        cre_key_pad_currency_title = 2131230901;
        cre_key_pad_decoration_title = 2131230902;
        cre_rotate_90 = 2131230905;
        cre_rotate_flip_horizontal = 2131230906;
        cre_rotate_flip_vertical = 2131230907;
        cre_rotate_reset = 2131230908;
        cre_section_currencies = 2131230909;
        cre_section_decorations = 2131230910;
        cre_section_recent_currencies = 2131230911;
        cre_section_recent_decorations = 2131230912;
        cre_select_service = 2131230913;
        cre_select_source_title = 2131230916;
        cre_toast_no_camera = 2131230917;
    }
}
