/*
 * Maps string names to fixed integer handles, so code can refer to a string through a field
 * checked at compile time instead of through a bare number. Every member is a public static final
 * int with a constant initializer, so javac copies the value into each caller when it compiles,
 * and callers do not read this class at run time. A changed value therefore reaches a caller only
 * after that caller is recompiled. The class keeps no state and needs no order of calls, because
 * nothing creates an instance of it.
 */
package com.telbenix.mihua;

/**
 * The dollar sign is part of this top-level class's own name, so source code refers to it as
 * R$string, spelled exactly. It is not a member class written as R.string, even though such a
 * member class would compile to the same binary name. Because the class is final and its
 * constructor is private, it cannot be extended or instantiated elsewhere, and all use goes
 * through the static fields.
 */
public final class R$string {
   /**
    * The names in this class appear in ascending character order, and each value is larger than
    * the one above it, so no two fields share a value. The first run, down to
    * abc_toolbar_collapse_description, holds 27 fields that climb by exactly one, from 2131820561
    * to 2131820587 (2131820587 - 2131820561 + 1 = 27).
    */
   public static final int abc_action_bar_home_description = 2131820561;
   public static final int abc_action_bar_up_description = 2131820562;
   public static final int abc_action_menu_overflow_description = 2131820563;
   public static final int abc_action_mode_done = 2131820564;
   public static final int abc_activity_chooser_view_see_all = 2131820565;
   public static final int abc_activitychooserview_choose_application = 2131820566;
   public static final int abc_capital_off = 2131820567;
   public static final int abc_capital_on = 2131820568;
   public static final int abc_menu_alt_shortcut_label = 2131820569;
   public static final int abc_menu_ctrl_shortcut_label = 2131820570;
   public static final int abc_menu_delete_shortcut_label = 2131820571;
   public static final int abc_menu_enter_shortcut_label = 2131820572;
   public static final int abc_menu_function_shortcut_label = 2131820573;
   public static final int abc_menu_meta_shortcut_label = 2131820574;
   public static final int abc_menu_shift_shortcut_label = 2131820575;
   public static final int abc_menu_space_shortcut_label = 2131820576;
   public static final int abc_menu_sym_shortcut_label = 2131820577;
   public static final int abc_prepend_shortcut_label = 2131820578;
   public static final int abc_search_hint = 2131820579;
   public static final int abc_searchview_description_clear = 2131820580;
   public static final int abc_searchview_description_query = 2131820581;
   public static final int abc_searchview_description_search = 2131820582;
   public static final int abc_searchview_description_submit = 2131820583;
   public static final int abc_searchview_description_voice = 2131820584;
   public static final int abc_shareactionprovider_share_with = 2131820585;
   public static final int abc_shareactionprovider_share_with_application = 2131820586;
   public static final int abc_toolbar_collapse_description = 2131820587;
   public static final int about_mb = 2131820588;
   /**
    * The step from about_mb (2131820588) to actor (2131820590) is two, not one. So the value a
    * caller needs cannot be worked out as the field above plus one, and code must name the field
    * it wants directly instead of doing arithmetic on another field's value.
    */
   public static final int actor = 2131820590;
   public static final int actor_mao = 2131820591;
   public static final int ad_download_success = 2131820592;
   public static final int add_download_success = 2131820593;
   public static final int add_store = 2131820594;
   public static final int all_area = 2131820595;
   public static final int all_kind = 2131820596;
   public static final int already_download = 2131820597;
   public static final int already_pause = 2131820598;
   public static final int amazing_movie = 2131820599;
   public static final int anime_simple = 2131820600;
   public static final int any_time = 2131820601;
   public static final int app_name = 2131820602;
   public static final int app_share = 2131820603;
   public static final int app_share_content = 2131820604;
   public static final int appbar_scrolling_view_behavior = 2131820605;
   public static final int application_name = 2131820606;
   public static final int area = 2131820607;
   public static final int auto_play_next = 2131820608;
   /**
    * big_movie_see is 2131820610 and bottom_sheet_behavior is 2131820625, a step of 15. This is
    * another place where neighbouring names do not carry neighbouring numbers.
    */
   public static final int big_movie_see = 2131820610;
   public static final int bottom_sheet_behavior = 2131820625;
   public static final int bottomsheet_action_expand_halfway = 2131820626;
   /**
    * The four brvah_ fields run 2131820627 to 2131820630, in the same order as their names sort.
    * Each one is a compile-time constant, so it can also serve as a case label in a switch over an
    * int handle.
    */
   public static final int brvah_load_complete = 2131820627;
   public static final int brvah_load_end = 2131820628;
   public static final int brvah_load_failed = 2131820629;
   public static final int brvah_loading = 2131820630;
   public static final int cancel = 2131820632;
   public static final int cancel_select_all = 2131820633;
   public static final int cancel_store = 2131820634;
   public static final int carton = 2131820635;
   public static final int category = 2131820636;
   public static final int change_device = 2131820637;
   /**
    * The thirteen channel_ fields are consecutive, 2131820638 to 2131820650 (650 - 638 + 1 = 13).
    * Their order follows the spelling of the suffixes, from apple through zwys, not any other
    * ranking.
    */
   public static final int channel_apple = 2131820638;
   public static final int channel_fei = 2131820639;
   public static final int channel_happy = 2131820640;
   public static final int channel_huayu = 2131820641;
   public static final int channel_keai = 2131820642;
   public static final int channel_keke = 2131820643;
   public static final int channel_kele = 2131820644;
   public static final int channel_lele = 2131820645;
   public static final int channel_nut = 2131820646;
   public static final int channel_pear = 2131820647;
   public static final int channel_rabbit = 2131820648;
   public static final int channel_xing = 2131820649;
   public static final int channel_zwys = 2131820650;
   public static final int character_counter_content_description = 2131820651;
   public static final int character_counter_overflowed_content_description = 2131820652;
   public static final int character_counter_pattern = 2131820653;
   public static final int chat_girl = 2131820654;
   public static final int china = 2131820655;
   public static final int chip_text = 2131820656;
   public static final int choose_email_app = 2131820657;
   public static final int clear_data = 2131820658;
   public static final int clear_data_success = 2131820659;
   public static final int clear_text_end_icon_content_description = 2131820660;
   public static final int click_exit = 2131820661;
   public static final int click_me_login = 2131820662;
   public static final int click_to_top = 2131820664;
   /**
    * These fifteen fields, through common_google_play_services_wear_update_text, run from
    * 2131820666 to 2131820680 without a break (680 - 666 + 1 = 15).
    */
   public static final int common_google_play_services_enable_button = 2131820666;
   public static final int common_google_play_services_enable_text = 2131820667;
   public static final int common_google_play_services_enable_title = 2131820668;
   public static final int common_google_play_services_install_button = 2131820669;
   public static final int common_google_play_services_install_text = 2131820670;
   public static final int common_google_play_services_install_title = 2131820671;
   public static final int common_google_play_services_notification_channel_name = 2131820672;
   public static final int common_google_play_services_notification_ticker = 2131820673;
   public static final int common_google_play_services_unknown_issue = 2131820674;
   public static final int common_google_play_services_unsupported_text = 2131820675;
   public static final int common_google_play_services_update_button = 2131820676;
   public static final int common_google_play_services_update_text = 2131820677;
   public static final int common_google_play_services_update_title = 2131820678;
   public static final int common_google_play_services_updating_text = 2131820679;
   public static final int common_google_play_services_wear_update_text = 2131820680;
   public static final int common_open_on_phone = 2131820681;
   public static final int common_signin_button_text = 2131820682;
   public static final int common_signin_button_text_long = 2131820683;
   /**
    * confirm is 2131820685, while common_signin_button_text_long above it is 2131820683, so the
    * step here is two again.
    */
   public static final int confirm = 2131820685;
   public static final int confirm_cancel_pay = 2131820686;
   public static final int connect_waiter = 2131820687;
   public static final int content_copy = 2131820688;
   public static final int continue_pay = 2131820689;
   public static final int continue_watch = 2131820690;
   public static final int continue_watch_tv = 2131820691;
   public static final int copy_right = 2131820692;
   public static final int current_download_source = 2131820694;
   public static final int current_movie_error = 2131820695;
   public static final int data_error = 2131820696;
   public static final int delete = 2131820698;
   public static final int delete_download_num = 2131820699;
   public static final int des_mao = 2131820700;
   public static final int dialog_title = 2131820703;
   public static final int direct = 2131820704;
   public static final int disclaimer = 2131820705;
   public static final int dong_movie = 2131820707;
   public static final int downlaod_success_already = 2131820708;
   public static final int downlaoding_one = 2131820709;
   public static final int download = 2131820710;
   public static final int download_ads_unsupported = 2131820711;
   public static final int download_all_movie = 2131820712;
   public static final int download_drm_unsupported = 2131820713;
   public static final int download_empty_g = 2131820714;
   public static final int download_empty_go = 2131820715;
   public static final int download_error = 2131820716;
   public static final int download_error_play = 2131820717;
   public static final int download_failed = 2131820718;
   public static final int download_finish = 2131820719;
   public static final int download_finish_size = 2131820720;
   public static final int download_movie = 2131820721;
   public static final int download_pause_one = 2131820722;
   public static final int download_pc_copy = 2131820723;
   public static final int download_playlist_unsupported = 2131820724;
   public static final int download_scheme_unsupported = 2131820725;
   public static final int download_start_error = 2131820726;
   /**
    * The five download_state_ values, 2131820727 to 2131820731, rise in the order complete, error,
    * pause, running, wait. That order follows the spelling of the names, and the shown code
    * establishes nothing more about it, so comparing these ints says nothing about one state
    * coming before another.
    */
   public static final int download_state_complete = 2131820727;
   public static final int download_state_error = 2131820728;
   public static final int download_state_pause = 2131820729;
   public static final int download_state_running = 2131820730;
   public static final int download_state_wait = 2131820731;
   public static final int download_task_empty = 2131820732;
   public static final int download_tips = 2131820733;
   public static final int downloading = 2131820734;
   public static final int edit = 2131820735;
   public static final int email = 2131820736;
   public static final int email_already_ok = 2131820737;
   public static final int email_fetch_pwd = 2131820738;
   public static final int email_subject = 2131820739;
   public static final int enter_email_tips = 2131820740;
   public static final int error_cleartext_not_permitted = 2131820741;
   public static final int error_drm_not_supported = 2131820742;
   public static final int error_drm_unknown = 2131820743;
   public static final int error_drm_unsupported_scheme = 2131820744;
   public static final int error_generic = 2131820745;
   public static final int error_icon_content_description = 2131820746;
   public static final int error_instantiating_decoder = 2131820747;
   public static final int error_net = 2131820748;
   public static final int error_no_decoder = 2131820749;
   public static final int error_no_secure_decoder = 2131820750;
   public static final int error_querying_decoders = 2131820751;
   public static final int error_unrecognized_abr_algorithm = 2131820752;
   public static final int error_unrecognized_stereo_mode = 2131820753;
   public static final int error_unsupported_audio = 2131820754;
   public static final int error_unsupported_video = 2131820755;
   public static final int europe = 2131820756;
   public static final int europe_japan_korea = 2131820757;
   public static final int exit_connect = 2131820758;
   /**
    * Every exo_ field from here through exo_track_unknown forms one unbroken run of 40 values,
    * 2131820759 to 2131820798 (798 - 759 + 1 = 40). Its first group is these sixteen exo_controls_
    * entries, 759 to 774.
    */
   public static final int exo_controls_fastforward_description = 2131820759;
   public static final int exo_controls_fullscreen_description = 2131820760;
   public static final int exo_controls_hide = 2131820761;
   public static final int exo_controls_next_description = 2131820762;
   public static final int exo_controls_pause_description = 2131820763;
   public static final int exo_controls_play_description = 2131820764;
   public static final int exo_controls_previous_description = 2131820765;
   public static final int exo_controls_repeat_all_description = 2131820766;
   public static final int exo_controls_repeat_off_description = 2131820767;
   public static final int exo_controls_repeat_one_description = 2131820768;
   public static final int exo_controls_rewind_description = 2131820769;
   public static final int exo_controls_show = 2131820770;
   public static final int exo_controls_shuffle_off_description = 2131820771;
   public static final int exo_controls_shuffle_on_description = 2131820772;
   public static final int exo_controls_stop_description = 2131820773;
   public static final int exo_controls_vr_description = 2131820774;
   /**
    * The six exo_download_ fields continue straight on from 2131820774, taking 2131820775 to
    * 2131820780. exo_download sorts after exo_controls because d follows c.
    */
   public static final int exo_download_completed = 2131820775;
   public static final int exo_download_description = 2131820776;
   public static final int exo_download_downloading = 2131820777;
   public static final int exo_download_failed = 2131820778;
   public static final int exo_download_notification_channel_name = 2131820779;
   public static final int exo_download_removing = 2131820780;
   public static final int exo_item_list = 2131820781;
   public static final int exo_track_bitrate = 2131820782;
   public static final int exo_track_mono = 2131820783;
   public static final int exo_track_resolution = 2131820784;
   /**
    * The four exo_track_role_ values, 2131820785 to 2131820788, fall between exo_track_resolution
    * and exo_track_selection_auto because "role" sorts between "resolution" and "selection".
    */
   public static final int exo_track_role_alternate = 2131820785;
   public static final int exo_track_role_closed_captions = 2131820786;
   public static final int exo_track_role_commentary = 2131820787;
   public static final int exo_track_role_supplementary = 2131820788;
   public static final int exo_track_selection_auto = 2131820789;
   public static final int exo_track_selection_none = 2131820790;
   public static final int exo_track_selection_title_audio = 2131820791;
   public static final int exo_track_selection_title_text = 2131820792;
   public static final int exo_track_selection_title_video = 2131820793;
   public static final int exo_track_stereo = 2131820794;
   public static final int exo_track_surround = 2131820795;
   public static final int exo_track_surround_5_point_1 = 2131820796;
   public static final int exo_track_surround_7_point_1 = 2131820797;
   public static final int exo_track_unknown = 2131820798;
   public static final int exposed_dropdown_menu_content_description = 2131820799;
   public static final int fab_transformation_scrim_behavior = 2131820800;
   public static final int fab_transformation_sheet_behavior = 2131820801;
   public static final int fantasy_movie = 2131820802;
   public static final int fcm_fallback_notification_channel_label = 2131820803;
   public static final int feature_movie = 2131820804;
   public static final int feed_back_msg = 2131820806;
   public static final int feedback = 2131820807;
   public static final int first_epis = 2131820808;
   public static final int for_recommend = 2131820809;
   public static final int forget_pwd = 2131820810;
   public static final int free_download_num = 2131820811;
   public static final int get_vip = 2131820813;
   public static final int get_vip_c = 2131820814;
   public static final int google_pay_error_three = 2131820818;
   public static final int gravity_center = 2131820820;
   public static final int gravity_left = 2131820821;
   public static final int gravity_right = 2131820822;
   public static final int happy_movie = 2131820823;
   public static final int has_not_see = 2131820824;
   public static final int hide_bottom_view_on_scroll_behavior = 2131820825;
   public static final int hint_input_email = 2131820826;
   public static final int hint_input_nick = 2131820827;
   public static final int hint_input_pwd = 2131820828;
   public static final int history_empty = 2131820829;
   public static final int history_search = 2131820830;
   public static final int hk = 2131820831;
   public static final int hk_tw = 2131820832;
   public static final int home_update_tips = 2131820833;
   public static final int horrible_movie = 2131820835;
   public static final int hot_search = 2131820836;
   public static final int i_know = 2131820838;
   public static final int icon_content_description = 2131820839;
   public static final int ima_not_loaded = 2131820840;
   public static final int item_view_role_description = 2131820841;
   public static final int japan = 2131820842;
   public static final int jihuo_zhong = 2131820844;
   public static final int korea = 2131820845;
   public static final int last_epis = 2131820846;
   public static final int less_then_on_min = 2131820847;
   public static final int listview_header_hint_normal = 2131820848;
   public static final int listview_header_hint_release = 2131820849;
   public static final int listview_header_last_time = 2131820850;
   public static final int listview_loading = 2131820851;
   public static final int loading_done = 2131820852;
   public static final int login = 2131820853;
   public static final int login_go = 2131820854;
   public static final int logout = 2131820855;
   public static final int logout_success = 2131820856;
   public static final int love_movie = 2131820857;
   /**
    * love_tips1 through love_tips9 take 2131820858 to 2131820866, so love_tips9 equals love_tips1
    * + 8 in this class. Code should still name each field rather than add an offset, because other
    * runs above show that such steps do not always hold.
    */
   public static final int love_tips1 = 2131820858;
   public static final int love_tips2 = 2131820859;
   public static final int love_tips3 = 2131820860;
   public static final int love_tips4 = 2131820861;
   public static final int love_tips5 = 2131820862;
   public static final int love_tips6 = 2131820863;
   public static final int love_tips7 = 2131820864;
   public static final int love_tips8 = 2131820865;
   public static final int love_tips9 = 2131820866;
   public static final int ma_bi_right = 2131820867;
   public static final int mailto = 2131820868;
   public static final int material_clock_display_divider = 2131820869;
   public static final int material_clock_toggle_content_description = 2131820870;
   public static final int material_hour_selection = 2131820871;
   public static final int material_hour_suffix = 2131820872;
   public static final int material_minute_selection = 2131820873;
   public static final int material_minute_suffix = 2131820874;
   /**
    * The five material_motion_easing_ fields are consecutive, 2131820875 to 2131820879.
    * material_motion sorts after material_minute because o follows i.
    */
   public static final int material_motion_easing_accelerated = 2131820875;
   public static final int material_motion_easing_decelerated = 2131820876;
   public static final int material_motion_easing_emphasized = 2131820877;
   public static final int material_motion_easing_linear = 2131820878;
   public static final int material_motion_easing_standard = 2131820879;
   public static final int material_slider_range_end = 2131820880;
   public static final int material_slider_range_start = 2131820881;
   public static final int material_timepicker_am = 2131820882;
   public static final int material_timepicker_clock_mode_description = 2131820883;
   public static final int material_timepicker_hour = 2131820884;
   public static final int material_timepicker_minute = 2131820885;
   public static final int material_timepicker_pm = 2131820886;
   public static final int material_timepicker_select_time = 2131820887;
   public static final int material_timepicker_text_input_mode_description = 2131820888;
   public static final int me = 2131820889;
   public static final int me_download = 2131820890;
   public static final int mei_yuan_space = 2131820891;
   public static final int member_fun = 2131820892;
   public static final int more_movies = 2131820894;
   public static final int movie_serial_next = 2131820895;
   public static final int movie_serial_pre = 2131820896;
   public static final int movie_single = 2131820897;
   public static final int movies = 2131820898;
   public static final int movies_simple = 2131820899;
   public static final int msg = 2131820900;
   /**
    * The mtrl_ block covers 35 fields, from 2131820901 to 2131820935 (935 - 901 + 1 = 35), and
    * most of them share the mtrl_picker_ prefix. mul_four_phone follows it because mu sorts after
    * mt.
    */
   public static final int mtrl_badge_numberless_content_description = 2131820901;
   public static final int mtrl_chip_close_icon_content_description = 2131820902;
   public static final int mtrl_exceed_max_badge_number_content_description = 2131820903;
   public static final int mtrl_exceed_max_badge_number_suffix = 2131820904;
   public static final int mtrl_picker_a11y_next_month = 2131820905;
   public static final int mtrl_picker_a11y_prev_month = 2131820906;
   public static final int mtrl_picker_announce_current_selection = 2131820907;
   public static final int mtrl_picker_cancel = 2131820908;
   public static final int mtrl_picker_confirm = 2131820909;
   public static final int mtrl_picker_date_header_selected = 2131820910;
   public static final int mtrl_picker_date_header_title = 2131820911;
   public static final int mtrl_picker_date_header_unselected = 2131820912;
   public static final int mtrl_picker_day_of_week_column_header = 2131820913;
   public static final int mtrl_picker_invalid_format = 2131820914;
   public static final int mtrl_picker_invalid_format_example = 2131820915;
   public static final int mtrl_picker_invalid_format_use = 2131820916;
   public static final int mtrl_picker_invalid_range = 2131820917;
   public static final int mtrl_picker_navigate_to_year_description = 2131820918;
   public static final int mtrl_picker_out_of_range = 2131820919;
   public static final int mtrl_picker_range_header_only_end_selected = 2131820920;
   public static final int mtrl_picker_range_header_only_start_selected = 2131820921;
   public static final int mtrl_picker_range_header_selected = 2131820922;
   public static final int mtrl_picker_range_header_title = 2131820923;
   public static final int mtrl_picker_range_header_unselected = 2131820924;
   public static final int mtrl_picker_save = 2131820925;
   public static final int mtrl_picker_text_input_date_hint = 2131820926;
   /**
    * text_input_date_range_end_hint sorts after text_input_date_hint because r follows h at the
    * first place the two names differ, so it gets the larger value, 2131820927 against 2131820926.
    */
   public static final int mtrl_picker_text_input_date_range_end_hint = 2131820927;
   public static final int mtrl_picker_text_input_date_range_start_hint = 2131820928;
   public static final int mtrl_picker_text_input_day_abbr = 2131820929;
   public static final int mtrl_picker_text_input_month_abbr = 2131820930;
   public static final int mtrl_picker_text_input_year_abbr = 2131820931;
   public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820932;
   public static final int mtrl_picker_toggle_to_day_selection = 2131820933;
   public static final int mtrl_picker_toggle_to_text_input_mode = 2131820934;
   public static final int mtrl_picker_toggle_to_year_selection = 2131820935;
   public static final int mul_four_phone = 2131820936;
   public static final int mul_speed = 2131820937;
   public static final int my_collection_empty = 2131820938;
   public static final int my_download_list = 2131820939;
   public static final int my_love = 2131820940;
   public static final int nav_app_bar_navigate_up_description = 2131820941;
   public static final int nav_app_bar_open_drawer_description = 2131820942;
   public static final int net_error = 2131820943;
   public static final int net_error_hold_on = 2131820944;
   public static final int net_error_refresh = 2131820945;
   public static final int net_error_try = 2131820946;
   public static final int net_pause = 2131820947;
   public static final int new_version_update = 2131820948;
   public static final int no_net_error = 2131820949;
   public static final int nomore_loading = 2131820950;
   public static final int not_find_pc_link = 2131820951;
   public static final int not_register = 2131820952;
   public static final int notice = 2131820953;
   public static final int one_space = 2131820954;
   public static final int other = 2131820955;
   public static final int other_type = 2131820956;
   /**
    * p_in_p (2131820957) comes before p_in_p_tips (2131820958) because a name sorts ahead of any
    * longer name that starts with it.
    */
   public static final int p_in_p = 2131820957;
   public static final int p_in_p_tips = 2131820958;
   public static final int password_toggle_content_description = 2131820959;
   public static final int path_password_eye = 2131820960;
   public static final int path_password_eye_mask_strike_through = 2131820961;
   public static final int path_password_eye_mask_visible = 2131820962;
   public static final int path_password_strike_through = 2131820963;
   public static final int pause_download = 2131820964;
   public static final int pay_error_ten = 2131820965;
   public static final int pay_failed_click_retry = 2131820966;
   public static final int pay_success = 2131820967;
   public static final int pay_tips_title = 2131820968;
   public static final int permission_tips = 2131820969;
   public static final int phone_download = 2131820970;
   public static final int play_history = 2131820971;
   public static final int play_love = 2131820972;
   public static final int play_movie = 2131820973;
   public static final int please_enter_email = 2131820974;
   public static final int plus_two = 2131820978;
   public static final int pre_time = 2131820979;
   public static final int prefer_extension_decoders = 2131820980;
   public static final int pwd_tips = 2131820982;
   /**
    * quality_720p gets 2131820983 and quality_default gets 2131820984, because the digit 7 sorts
    * before the letter d.
    */
   public static final int quality_720p = 2131820983;
   public static final int quality_default = 2131820984;
   public static final int random_abr = 2131820985;
   public static final int recommend = 2131820987;
   public static final int record_movie = 2131820988;
   public static final int refresh_done = 2131820989;
   public static final int refreshing = 2131820990;
   public static final int register = 2131820991;
   public static final int replay_video = 2131820992;
   public static final int reset_pwd = 2131820993;
   public static final int result_empty = 2131820994;
   public static final int resume_download = 2131820995;
   public static final int retry = 2131820996;
   public static final int retry_pay = 2131820997;
   /**
    * s1 to s7 take seven consecutive values, 2131820998 to 2131821004. s7 sorts before
    * sample_list_load_error because a digit precedes a letter, which is why that field comes next
    * with 2131821005.
    */
   public static final int s1 = 2131820998;
   public static final int s2 = 2131820999;
   public static final int s3 = 2131821000;
   public static final int s4 = 2131821001;
   public static final int s5 = 2131821002;
   public static final int s6 = 2131821003;
   public static final int s7 = 2131821004;
   public static final int sample_list_load_error = 2131821005;
   public static final int sd_permission = 2131821006;
   public static final int search = 2131821007;
   public static final int search_cancel = 2131821008;
   public static final int search_download = 2131821009;
   public static final int search_empty_tips = 2131821010;
   public static final int search_menu_title = 2131821011;
   public static final int search_play = 2131821012;
   public static final int see_all_movie = 2131821013;
   public static final int see_download = 2131821014;
   public static final int see_more = 2131821015;
   public static final int see_time_pre = 2131821016;
   public static final int see_to = 2131821017;
   public static final int select_all = 2131821018;
   public static final int select_tv_tips = 2131821019;
   public static final int select_vip_tao = 2131821020;
   public static final int select_your_movie = 2131821021;
   public static final int send_email_reset = 2131821022;
   public static final int serial_tv = 2131821023;
   public static final int service_faild = 2131821024;
   public static final int settings = 2131821028;
   public static final int share_app = 2131821029;
   public static final int share_content = 2131821030;
   public static final int share_tv = 2131821031;
   public static final int soft_tips = 2131821032;
   public static final int soft_tips_content = 2131821033;
   public static final int southeast = 2131821034;
   public static final int splash_error_tip = 2131821035;
   /**
    * The nine srl_ fields run 2131821037 to 2131821045. srl_component_falsify comes before
    * srl_content_empty because m sorts before n at the first place the two names differ.
    */
   public static final int srl_component_falsify = 2131821037;
   public static final int srl_content_empty = 2131821038;
   public static final int srl_footer_failed = 2131821039;
   public static final int srl_footer_finish = 2131821040;
   public static final int srl_footer_loading = 2131821041;
   public static final int srl_footer_nothing = 2131821042;
   public static final int srl_footer_pulling = 2131821043;
   public static final int srl_footer_refreshing = 2131821044;
   public static final int srl_footer_release = 2131821045;
   public static final int start_all = 2131821046;
   public static final int start_share_tv = 2131821047;
   /**
    * status_bar_notification_info_overflow is 2131821051, four more than start_share_tv at
    * 2131821047. The difference between two fields here does not count how many names lie between
    * them.
    */
   public static final int status_bar_notification_info_overflow = 2131821051;
   public static final int storage_permission_denied = 2131821054;
   public static final int switch_source = 2131821055;
   public static final int throw_connect_failed = 2131821056;
   public static final int throw_connecting = 2131821057;
   public static final int throw_disconnect = 2131821058;
   public static final int throw_success = 2131821059;
   public static final int time_error = 2131821060;
   public static final int tips = 2131821063;
   public static final int track_selection_title = 2131821064;
   public static final int tv = 2131821065;
   /**
    * tv1 (2131821066) sits between tv (2131821065) and tv_refresh (2131821067), because the digit
    * 1 sorts before the underscore.
    */
   public static final int tv1 = 2131821066;
   public static final int tv_refresh = 2131821067;
   public static final int tv_retry = 2131821068;
   public static final int tv_search_you_like = 2131821069;
   public static final int tv_switch_tv = 2131821070;
   public static final int tv_video_load_error = 2131821071;
   public static final int tv_video_load_error_clip = 2131821072;
   public static final int tw = 2131821073;
   public static final int unexpected_intent_action = 2131821074;
   public static final int update_app = 2131821075;
   public static final int update_movie_new = 2131821076;
   public static final int update_movie_num = 2131821077;
   public static final int update_movie_ready = 2131821078;
   public static final int update_title = 2131821079;
   public static final int us_des = 2131821080;
   /**
    * use_p_in_p (2131821081) comes after us_des (2131821080) because the underscore sorts before
    * e, and useing_phone_net follows because useing sorts before user.
    */
   public static final int use_p_in_p = 2131821081;
   public static final int useing_phone_net = 2131821082;
   public static final int user_question = 2131821083;
   public static final int variety = 2131821084;
   public static final int variety_simple = 2131821085;
   public static final int version = 2131821086;
   public static final int video_category = 2131821087;
   public static final int video_des = 2131821088;
   public static final int video_tv_clarity = 2131821089;
   public static final int video_tv_speed = 2131821090;
   public static final int vip = 2131821091;
   public static final int vip_has_content = 2131821092;
   public static final int vip_has_title = 2131821093;
   public static final int vip_time = 2131821094;
   public static final int vip_user_space = 2131821095;
   public static final int waiting = 2131821096;
   public static final int waiting_tips = 2131821097;
   public static final int war_movie = 2131821098;
   public static final int watch_history = 2131821100;
   public static final int working_downloading = 2131821101;
   /**
    * year is 2131821107, six more than working_downloading at 2131821101. This is one more place
    * where the difference between neighbouring fields is not one.
    */
   public static final int year = 2131821107;
   public static final int year_mao = 2131821108;
   /**
    * yes_time holds the largest value in the class, 2131821109. That is 15662538 below
    * Integer.MAX_VALUE (2147483647), so every constant here fits in a positive int. The smallest
    * value is 2131820561, so the whole class spans 548.
    */
   public static final int yes_time = 2131821109;

   /**
    * The class has no instance members, so an instance would serve no purpose. Declaring this
    * constructor private stops the compiler from adding the default public constructor, so the
    * type cannot be instantiated outside this class.
    */
   private R$string() {
   }
}
