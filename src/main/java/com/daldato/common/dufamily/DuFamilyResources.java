/*
 * Maps resource names to fixed int values, grouped by kind into the nested classes Drawables,
 * Layouts, Colors, Misc, Ids, Strings and Dimens. There is no behaviour, only constants read by
 * name, for example DuFamilyResources.Layouts.loading_dialog. Every field is a static final int
 * set from a literal, so javac copies the number into each class that reads it; after a value
 * changes, callers see the new number only once they are recompiled too. Groups are independent,
 * and a name may appear in more than one group with a different value.
 */
package com.daldato.common.dufamily;

public final class DuFamilyResources {
    /**
     * Drawable values rise by exactly one in declaration order from dpf_update_dialog_btn_selector
     * through open_button_bg; dpf_feedback_edit_bg is two above its predecessor, so the group is
     * not one unbroken run.
     */
    public final static class Drawables {
        public static final int dpf_update_dialog_btn_selector = 2130837609;
        public static final int dpf_update_btn_new_a = 2130837610;
        public static final int dpf_update_btn_new_b = 2130837611;
        public static final int dpf_update_btn_new_bg = 2130837612;
        public static final int dpf_update_btn_new_c = 2130837613;
        public static final int dpf_update_btn_new_d = 2130837614;
        public static final int dpf_update_btn_new_e = 2130837615;
        public static final int dpf_update_btn_new_f = 2130837616;
        public static final int dpf_update_dialog_btn_selector_new = 2130837617;
        public static final int dpf_update_dialog_bg = 2130837618;
        public static final int dpf_update_dialog_grey_btn = 2130837619;
        public static final int dpf_update_dialog_top_bar = 2130837620;
        /**
         * The trailing underscore is part of the identifier; references must spell it exactly as
         * declared.
         */
        public static final int dpf_indicator_ellipsis_ = 2130837621;
        public static final int dpf_indicator_ellipsis_number = 2130837622;
        public static final int dpf_indicator_ellipsis_counter = 2130837623;
        public static final int dpf_about_close_btn = 2130837624;
        public static final int dpf_update_dialog_btn_shape = 2130837625;
        public static final int dpf_update_dialog_close_btn = 2130837626;
        public static final int dpf_update_dialog_progress = 2130837627;
        public static final int dpf_update_dialog_progress_bg = 2130837628;
        public static final int dpf_update_dialog_progress_fg = 2130837629;
        public static final int dpf_update_checking = 2130837630;
        public static final int dpf_update_checking_anim = 2130837631;
        public static final int dpf_update_checked = 2130837632;
        public static final int dpf_update_dialog_checkbox_checked = 2130837633;
        public static final int dpf_update_dialog_checkbox_btn_selector = 2130837634;
        public static final int dpf_update_dialog_checkbox_unchecked = 2130837635;
        public static final int dpf_update_dialog_alphabet_btn = 2130837636;
        public static final int dpf_update_dialog_alphabet_btn_pressed = 2130837637;
        public static final int dpf_update_dialog_alphabet_btn_normal = 2130837638;
        public static final int dpf_product_icon_default = 2130837639;
        public static final int dpf_product_item_bg = 2130837640;
        public static final int dpf_product_item_bg_pressed = 2130837641;
        public static final int dpf_product_checked = 2130837642;
        public static final int dpf_preference_item_bg = 2130837643;
        public static final int dpf_preference_item_bg_pressed = 2130837644;
        public static final int dpf_preference_arrow = 2130837645;
        public static final int dpf_preference_new_icon = 2130837646;
        public static final int dpf_preference_dirty_icon = 2130837647;
        public static final int dpf_indicator_normal = 2130837648;
        public static final int dpf_indicator_selected = 2130837649;
        public static final int dpf_theme_item_bg = 2130837650;
        public static final int dpf_theme_item_selected = 2130837651;
        public static final int dpf_log_switch_bg = 2130837652;
        /**
         * The entries from here to open_button_bg carry no dpf_ prefix but continue the same
         * ascending numbering as the rest of the group.
         */
        public static final int default_icon = 2130837653;
        public static final int defaultBanner = 2130837654;
        public static final int badge_icon = 2130837655;
        public static final int download_button_bg = 2130837656;
        public static final int open_button_bg = 2130837657;
        public static final int dpf_feedback_edit_bg = 2130837659;
    }

    /**
     * The 16 layout values run consecutively from 2130903054 to 2130903069 in declaration order,
     * so the order of declaration matches the order of the values.
     */
    public final static class Layouts {

        public static final int dufamily_preference_about_layout = 2130903054;
        public static final int dufamily_preference_update_layout = 2130903055;
        public static final int dufamily_preference_product_layout = 2130903056;
        public static final int dufamily_preference_feedback_layout_new_ui = 2130903057;
        public static final int dufamily_preference_feedback_layout = 2130903058;
        public static final int dufamily_preference_log_layout = 2130903059;
        public static final int dufamily_preference_separator_layout = 2130903060;
        public static final int dufamily_preference_common_item = 2130903061;
        public static final int dufamily_dialog_with_progress = 2130903062;
        public static final int dufamily_setting_theme_item = 2130903063;
        public static final int dufamily_setting_theme_container = 2130903064;
        public static final int ad_list_item = 2130903065;
        /**
         * bannerView, bannerItem and bannerIndicator use camelCase unlike their neighbours;
         * callers must use them exactly as spelled.
         */
        public static final int bannerView = 2130903066;
        public static final int bannerItem = 2130903067;
        public static final int bannerIndicator = 2130903068;
        public static final int loading_dialog = 2130903069;
    }

    /**
     * The 24 colour values fill 2131165184 through 2131165207 with none repeated, but declaration
     * order does not follow value order. For example, the first two entries hold 2131165189 and
     * 2131165196, and the third holds the lowest, 2131165184. Read these by name, never by
     * position.
     */
    public final static class Colors {
        public static final int dpf_update_dialog_bg_top_bar = 2131165189;
        public static final int dpf_update_btn_bg_color_release = 2131165196;
        public static final int dpf_version_info_title_color = 2131165184;
        public static final int dpf_version_info_content_color = 2131165185;
        public static final int dpf_about_version_info_color = 2131165186;
        public static final int dpf_about_version_info_color_title = 2131165187;
        public static final int dpf_about_version_info_color_disclaim = 2131165188;
        public static final int dpf_about_version_info_color_version = 2131165190;
        public static final int dpf_about_content_color_update_button_textcolor = 2131165191;
        public static final int dpf_about_content_color_update_button_disable = 2131165192;
        public static final int dpf_about_content_color_update_button = 2131165193;
        public static final int dpf_about_content_color_piece_title = 2131165194;
        public static final int dpf_about_bg_color_gray = 2131165195;
        public static final int dpf_about_bg_color_green = 2131165197;
        public static final int dpf_update_btn_text_color_new = 2131165198;
        public static final int dpf_update_btn_text_color_new_b = 2131165199;
        public static final int dpf_update_btn_bg_color_new_a = 2131165200;
        public static final int dpf_update_btn_bg_color_new_b = 2131165201;
        public static final int dpf_update_btn_bg_color_new_c = 2131165202;
        public static final int dpf_update_btn_bg_color_new_d = 2131165203;
        public static final int dpf_update_btn_bg_color_new_e = 2131165204;
        public static final int dpf_update_btn_bg_color_new_f = 2131165205;
        /**
         * progressStart and progressEnd sit at the top of the range, 2131165206 and 2131165207.
         */
        public static final int progressStart = 2131165206;
        public static final int progressEnd = 2131165207;
    }

    /**
     * The 46 values in this group fill 2131361792 through 2131361837 with none repeated, in
     * scrambled declaration order. The first entry holds the lowest value and the second holds
     * 2131361823. Names of several styles sit side by side here, so a name alone does not show
     * which group a constant lives in; look it up in this class.
     */
    public final static class Misc {
        public static final int dufamily_repeatable_checkbox = 2131361792;
        public static final int dufamily_pref_item_layout = 2131361823;
        public static final int colon_color = 2131361794;
        public static final int colon_alpha = 2131361799;
        public static final int dufamily_top_bar_downloading_text_id = 2131361798;
        public static final int dufamily_top_bar_progress_id = 2131361797;
        public static final int dufamily_setting_theme_item_layout = 2131361793;
        public static final int dufamily_log_switch = 2131361814;
        public static final int about_item_title = 2131361800;
        public static final int about_item_summary = 2131361801;
        public static final int about_item_test = 2131361802;
        public static final int feedback_text_id = 2131361810;
        public static final int feedback_category_id = 2131361811;
        public static final int feedback_content_id = 2131361812;
        public static final int feedback_contact_id = 2131361813;
        public static final int dufamily_dialog_progress_id = 2131361808;
        public static final int dufamily_dialog_content_textview_id = 2131361809;
        public static final int dufamily_indicator_title = 2131361826;
        /**
         * Both this name and the next are spelled "prefernece" as declared, and any code that
         * reads them must match that spelling.
         */
        public static final int dufamily_prefernece_summary = 2131361825;
        public static final int dufamily_prefernece_title = 2131361824;
        public static final int dufamily_preference_dirty_icon = 2131361829;
        public static final int dufamily_preference_new_icon = 2131361827;
        public static final int dufamily_info = 2131361828;
        /**
         * The identifier is spelled "dufamly" as declared, unlike its neighbours; references must
         * match it.
         */
        public static final int dufamly_about_item_layout = 2131361816;
        public static final int dufamily_indicator_container = 2131361830;
        public static final int dufamily_indicator = 2131361832;
        public static final int dufamily_setting_theme_textview_id = 2131361833;
        public static final int dufamily_setting_about_icon = 2131361831;
        public static final int dufamily_setting_theme_image_id = 2131361836;
        public static final int dufamily_preference_product_item = 2131361795;
        public static final int dufamily_preference_product_icon = 2131361803;
        public static final int dufamily_preference_product_name = 2131361804;
        public static final int dufamily_preference_product_description = 2131361805;
        public static final int dufamily_preference_product_version_description = 2131361806;
        public static final int dufamily_preference_product_go_to_check_button = 2131361807;
        public static final int dufamily_preference_product_checked_imageview = 2131361815;
        public static final int dufamily_preference_current_theme = 2131361834;
        public static final int dufamily_preference_common_layout = 2131361796;
        public static final int dufamily_preference_item_icon = 2131361817;
        public static final int dufamily_preference_item_title = 2131361818;
        public static final int dufamily_preference_item_summary = 2131361819;
        public static final int dufamily_preference_item_arrow = 2131361820;
        public static final int dufamily_preference_item_divider = 2131361821;
        public static final int dufamily_preference_item_container = 2131361822;
        public static final int dufamily_preference_theme_preview = 2131361835;
        /**
         * The last entry holds the highest value in this group.
         */
        public static final int ad_icon_size = 2131361837;
    }

    /**
     * The 12 id values run consecutively from 2131230720 to 2131230731 in declaration order.
     */
    public final static class Ids {
        public static final int dpf_update_text = 2131230720;
        public static final int dpf_update_progress = 2131230721;
        public static final int dpf_update_rom_download_process_bar_id = 2131230722;
        public static final int dpf_update_dialog_busy_loading = 2131230723;
        public static final int dpf_update_rom_download_percentage_bar_id = 2131230724;
        public static final int dpf_update_rom_download_back_to_home_btn_id = 2131230725;
        public static final int dpf_update_dialog_update_add_they_need_text = 2131230726;
        public static final int dpf_update_dialog_actual_text = 2131230727;
        public static final int dpf_update_dialog_grey_btn = 2131230728;
        public static final int dpf_update_dialog_check_box = 2131230729;
        public static final int dpf_update_dialog_checkbox_area = 2131230730;
        public static final int dpf_update_download_percent_text = 2131230731;
    }

    /**
     * The 17 string values fill 2131296256 through 2131296272 with none repeated, but in scrambled
     * order. dufamily_check, the tenth declared, holds the lowest value, and dufamily_about, the
     * ninth, holds the next.
     */
    public final static class Strings {
        public static final int dufamily_send = 2131296262;
        public static final int feedback_fail = 2131296263;
        public static final int dpf_about_disclaim_compile_number_format = 2131296265;
        public static final int dufamily_qa = 2131296264;
        public static final int dufamily_leave_suggestions = 2131296259;
        public static final int dufamily_type = 2131296260;
        public static final int dufamily_enter_you_contract_info = 2131296261;
        public static final int feedback_succeed = 2131296268;
        public static final int dufamily_about = 2131296257;
        public static final int dufamily_check = 2131296256;
        public static final int dufamily_please_leave_suggestions = 2131296258;
        public static final int feedback_waiting = 2131296266;
        public static final int dufamily_feedback = 2131296267;
        public static final int download = 2131296269;
        public static final int network_error = 2131296270;
        public static final int no_browser = 2131296271;
        public static final int open_app = 2131296272;
    }

    /**
     * The dimension values form two clusters: four low ones (2131427380, 381, 382 and 399) and an
     * unbroken run of forty from 2131427444 to 2131427483. Declaration order mixes them, so a
     * value's neighbour in the file is not its numeric neighbour.
     */
    public final static class Dimens {
        public static final int dpf_about_margin_size = 2131427380;
        public static final int dpf_version_info_content_size = 2131427381;
        public static final int dpf_update_dialog_padding_size_small = 2131427444;
        public static final int dpf_update_dialog_padding_size_medium = 2131427445;
        public static final int dpf_update_dialog_padding_size_large = 2131427446;
        public static final int dpf_margin_view_margin_size_very_very_very_large = 2131427447;
        public static final int dpf_update_margin_view_margin_size_very_very_very_large = 2131427448;
        public static final int dpf_update_dialog_button_margin_large = 2131427449;
        public static final int dpf_update_dialog_button_margin_very_small = 2131427450;
        public static final int dpf_update_dialog_button_margin_very_large = 2131427451;
        /**
         * The identifier is spelled "agaist" as declared; references must use that spelling.
         */
        public static final int dpf_update_dialog_button_margin_very_small_agaist = 2131427453;
        public static final int dpf_update_dialog_button_margin_very_very_small = 2131427455;
        public static final int dpf_update_dialog_category_margin_size_large = 2131427458;
        public static final int dpf_update_dialog_button_margin_very_large_against = 2131427452;
        public static final int dpf_update_dialog_button_margin_very_small_classical = 2131427454;
        public static final int dpf_update_dialog_button_margin_very_very_small_against = 2131427456;
        public static final int dpf_update_dialog_button_margin_center_micro = 2131427457;
        public static final int dpf_update_dialog_contact_category_margin_size_large = 2131427460;
        public static final int dpf_update_dialog_contact_category_margin_size_small = 2131427459;
        public static final int dpf_update_dialog_button_padding_size_regular_bottom = 2131427461;
        public static final int dpf_update_dialog_margin_very_large_against_large = 2131427462;
        public static final int dpf_update_dialog_dialog_broad_margin_size_large = 2131427463;
        public static final int dpf_update_dialog_dialog_broad_margin_size_top = 2131427464;
        public static final int dpf_update_dialog_content_gap_size_large_bottom = 2131427465;
        /**
         * This belongs to the low cluster, 2131427382, although it is declared among the high-run
         * entries.
         */
        public static final int dufamily_log_button_width = 2131427382;
        public static final int dpf_update_dialog_content_background_height = 2131427467;
        public static final int dpf_update_dialog_checkbox_margin_left = 2131427466;
        public static final int dpf_update_dialog_alphabet_btn_margin_right = 2131427469;
        public static final int dpf_update_dialog_checkbox_margin_left_add_bottom_margin_size_large = 2131427468;
        /**
         * Also in the low cluster, at 2131427399.
         */
        public static final int dufamily_log_margin = 2131427399;
        /**
         * From here to the end, values rise by one from 2131427470 to 2131427483 in declaration
         * order.
         */
        public static final int ad_icon = 2131427470;
        public static final int ad_title = 2131427471;
        public static final int ad_description = 2131427472;
        public static final int ad_badge = 2131427473;
        public static final int ad_button = 2131427474;
        public static final int ad_subtitle = 2131427475;
        public static final int bannerPager = 2131427476;
        public static final int bannerIndicators = 2131427477;
        public static final int header_container = 2131427478;
        public static final int header_left_icon = 2131427479;
        public static final int header_title = 2131427480;
        public static final int header_right_icon = 2131427481;
        public static final int loading_animation = 2131427482;
        public static final int loading_message = 2131427483;
    }
}
