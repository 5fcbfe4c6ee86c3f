package com.melrerel.surprice.auth;

/**
 * Holds Android string resource IDs. They share the 0x7f package byte with the layout IDs but use
 * type byte 0x08 (2131230720 is 0x7f080000). A string ID and a layout ID therefore never coincide,
 * even when their entry indexes match.
 */
public final class R$string
{
    /**
     * Worked example: 2131230722 is 0x7f080002, which is entry 2 of the string type. Both this
     * class and the layout class hold plain int values. Passing a string ID where a layout ID is
     * expected still compiles, and the mismatch only shows when the resource is resolved at run
     * time.
     */
    public static final int accept = 2131230722;
    /**
     * Declaration order does not follow value. This entry is 2131230933, while the next one is
     * 2131230918. Neighbouring lines must not be treated as consecutive resources.
     */
    public static final int com_facebook_choose_friends = 2131230933;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131230918;
    public static final int com_facebook_internet_permission_error_message = 2131230937;
    public static final int com_facebook_internet_permission_error_title = 2131230936;
    public static final int com_facebook_loading = 2131230935;
    public static final int com_facebook_loginview_cancel_action = 2131230924;
    public static final int com_facebook_loginview_log_in_button = 2131230920;
    public static final int com_facebook_loginview_log_out_action = 2131230923;
    public static final int com_facebook_loginview_log_out_button = 2131230919;
    public static final int com_facebook_loginview_logged_in_as = 2131230921;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131230922;
    public static final int com_facebook_logo_content_description = 2131230925;
    public static final int com_facebook_nearby = 2131230934;
    public static final int com_facebook_picker_done_button_text = 2131230932;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131230930;
    public static final int com_facebook_placepicker_subtitle_format = 2131230929;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131230931;
    public static final int com_facebook_requesterror_password_changed = 2131230940;
    public static final int com_facebook_requesterror_permissions = 2131230942;
    public static final int com_facebook_requesterror_reconnect = 2131230941;
    public static final int com_facebook_requesterror_relogin = 2131230939;
    public static final int com_facebook_requesterror_web_login = 2131230938;
    public static final int com_facebook_tooltip_default = 2131230943;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131230926;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131230927;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131230928;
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
    public static final int create_calendar_message = 2131230725;
    public static final int create_calendar_title = 2131230724;
    public static final int decline = 2131230723;
    /**
     * The dn_ block covers all eleven values from 2131230834 to 2131230844, but they are declared
     * in a different order from their numbers. Iterating by incrementing from the first declared
     * ID would visit them in another order and run past the block.
     */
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
     * Names are not sorted by value either: cn_wd is 2131230833, while cn_za, declared after it,
     * is 2131230832.
     */
    public static final int cn_wd = 2131230833;
    public static final int cn_za = 2131230832;
    /**
     * The abc_ strings fall in 2131230755 to 2131230770 but are declared out of numeric order,
     * starting with 2131230756.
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
     * The au_ entries currently run contiguously from 2131230945 to 2131230987, 43 IDs in
     * declaration order. That contiguity holds for these values only and is not a rule to depend
     * on.
     */
    public static final int au_agreement_message = 2131230945;
    public static final int au_btn_log_in = 2131230946;
    public static final int au_btn_sign_up = 2131230947;
    public static final int au_dialog_change_password_change = 2131230948;
    public static final int au_dialog_change_password_description = 2131230949;
    public static final int au_dialog_change_password_is_empty = 2131230950;
    public static final int au_dialog_change_password_is_short = 2131230951;
    public static final int au_dialog_change_password_not_match = 2131230952;
    public static final int au_dialog_change_password_password = 2131230953;
    public static final int au_dialog_change_password_password_again = 2131230954;
    public static final int au_dialog_change_password_title = 2131230955;
    public static final int au_dialog_forgot_password_description = 2131230956;
    public static final int au_dialog_forgot_password_email = 2131230957;
    public static final int au_dialog_forgot_password_reset = 2131230958;
    public static final int au_dialog_forgot_password_title = 2131230959;
    public static final int au_dialog_join_us_log_in = 2131230960;
    public static final int au_dialog_join_us_sign_up = 2131230961;
    public static final int au_dialog_join_us_slogan = 2131230962;
    public static final int au_dialog_join_us_title = 2131230963;
    public static final int au_dialog_legal_copyright_title = 2131230964;
    public static final int au_dialog_legal_privacy_title = 2131230965;
    public static final int au_dialog_legal_terms_title = 2131230966;
    public static final int au_error_already_signed_up = 2131230967;
    public static final int au_error_facebook_no_email = 2131230968;
    public static final int au_error_failed_connect_network = 2131230969;
    public static final int au_error_failed_log_in = 2131230970;
    public static final int au_error_no_google_play = 2131230971;
    public static final int au_facebook = 2131230972;
    public static final int au_forgot_password = 2131230973;
    public static final int au_google = 2131230974;
    public static final int au_hint_email = 2131230975;
    public static final int au_hint_first_name = 2131230976;
    public static final int au_hint_last_name = 2131230977;
    public static final int au_hint_password = 2131230978;
    public static final int au_info_success_change_password = 2131230979;
    public static final int au_info_success_change_password_request = 2131230980;
    public static final int au_invalid_email = 2131230981;
    public static final int au_invalid_email_is_empty = 2131230982;
    public static final int au_invalid_first_name_is_empty = 2131230983;
    public static final int au_invalid_password_is_empty = 2131230984;
    public static final int au_invalid_password_is_short = 2131230985;
    public static final int au_invalid_password_is_short_for_log_in = 2131230986;
    public static final int au_wont_post_message = 2131230987;
    public static final int close = 2131230771;
    public static final int download_dialog_title = 2131230772;
    public static final int download_retry = 2131230773;
    public static final int download_retry_message = 2131230774;
    public static final int download_status = 2131230775;
    public static final int download_status_progress = 2131230776;
    public static final int download_unknown_size = 2131230777;
    public static final int emoji_no_recent = 2131230778;
    public static final int error_has_occurred = 2131230779;
    /**
     * This is only the ID of a string resource. The text itself is read at run time through the
     * app's Resources, so the ID here stays the same when that text changes. Like every constant
     * in this class, it is inlined into callers when they are compiled.
     */
    public static final int facebook_app_id = 2131230944;
    public static final int processing = 2131230780;
    public static final int store_picture_message = 2131230721;
    public static final int store_picture_title = 2131230720;
    public static final int wallet_buy_button_place_holder = 2131230754;
}
