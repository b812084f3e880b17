package org.chromium.content;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonColor = 2130968660;
        public static final int buttonRaised = 2130968664;
        public static final int chipColor = 2130968683;
        public static final int chipStyle = 2130968700;
        public static final int cornerRadius = 2130968743;
        public static final int iconHeight = 2130968845;
        public static final int iconWidth = 2130968851;
        public static final int layout = 2130968877;
        public static final int leading = 2130968896;
        public static final int primaryTextAppearance = 2130968946;
        public static final int rippleColor = 2130968979;
        public static final int secondaryTextAppearance = 2130969000;
        public static final int select_dialog_multichoice = 2130969002;
        public static final int select_dialog_singlechoice = 2130969003;
        public static final int verticalInset = 2130969129;

        private attr() {
        }
    }

    public static final class color {
        public static final int black_alpha_38 = 2131099977;
        public static final int blue_when_enabled = 2131099979;
        public static final int chip_background_color = 2131099996;
        public static final int chip_background_color_disabled = 2131099997;
        public static final int chip_ripple_color = 2131099998;
        public static final int chip_ripple_color_default = 2131099999;
        public static final int chip_stroke_color = 2131100000;
        public static final int chip_text_color = 2131100001;
        public static final int chip_text_color_default = 2131100002;
        public static final int chip_text_color_secondary = 2131100003;
        public static final int chip_text_color_secondary_default = 2131100004;
        public static final int chip_text_color_selected = 2131100005;
        public static final int circular_progress_icon_color_small_large = 2131100006;
        public static final int circular_progress_inner_background_color_small = 2131100007;
        public static final int circular_progress_outer_circle_background_color_small = 2131100008;
        public static final int circular_progress_outer_circle_progress_color_small = 2131100009;
        public static final int dark_primary_color = 2131100083;
        public static final int default_bg_color_dark = 2131100085;
        public static final int default_bg_color_dark_elev_1 = 2131100086;
        public static final int default_bg_color_dark_elev_2 = 2131100087;
        public static final int default_bg_color_dark_elev_3 = 2131100088;
        public static final int default_bg_color_dark_elev_4 = 2131100089;
        public static final int default_bg_color_elev_0 = 2131100090;
        public static final int default_bg_color_elev_1 = 2131100091;
        public static final int default_bg_color_elev_2 = 2131100092;
        public static final int default_bg_color_elev_3 = 2131100093;
        public static final int default_bg_color_elev_4 = 2131100094;
        public static final int default_bg_color_light = 2131100095;
        public static final int default_green = 2131100096;
        public static final int default_green_dark = 2131100097;
        public static final int default_green_light = 2131100098;
        public static final int default_icon_color = 2131100099;
        public static final int default_icon_color_blue = 2131100100;
        public static final int default_icon_color_dark = 2131100101;
        public static final int default_icon_color_dark_disabled = 2131100102;
        public static final int default_icon_color_disabled = 2131100103;
        public static final int default_icon_color_inverse = 2131100104;
        public static final int default_icon_color_inverse_disabled = 2131100105;
        public static final int default_icon_color_secondary = 2131100106;
        public static final int default_icon_color_secondary_dark = 2131100107;
        public static final int default_icon_color_secondary_light = 2131100108;
        public static final int default_icon_color_secondary_list = 2131100109;
        public static final int default_icon_color_white = 2131100110;
        public static final int default_icon_color_white_disabled = 2131100111;
        public static final int default_icon_color_white_pressed = 2131100112;
        public static final int default_red = 2131100114;
        public static final int default_red_dark = 2131100115;
        public static final int default_red_light = 2131100116;
        public static final int default_text_color = 2131100117;
        public static final int default_text_color_blue = 2131100118;
        public static final int default_text_color_dark = 2131100119;
        public static final int default_text_color_dark_secondary = 2131100120;
        public static final int default_text_color_inverse = 2131100121;
        public static final int default_text_color_inverse_list = 2131100122;
        public static final int default_text_color_light = 2131100123;
        public static final int default_text_color_link = 2131100124;
        public static final int default_text_color_list = 2131100125;
        public static final int default_text_color_secondary = 2131100126;
        public static final int default_text_color_secondary_list = 2131100127;
        public static final int default_text_color_tertiary = 2131100128;
        public static final int disabled_text_color_link = 2131100157;
        public static final int divider_bg_color = 2131100158;
        public static final int divider_bg_color_dark = 2131100159;
        public static final int divider_bg_color_light = 2131100160;
        public static final int drag_handlebar_color = 2131100164;
        public static final int dropdown_dark_divider_color = 2131100165;
        public static final int dropdown_divider_color = 2131100166;
        public static final int error_text_color = 2131100174;
        public static final int filled_button_bg = 2131100182;
        public static final int filled_button_bg_color = 2131100183;
        public static final int filled_button_bg_color_disabled = 2131100184;
        public static final int filled_button_ripple_color = 2131100185;
        public static final int google_green_300 = 2131100190;
        public static final int google_green_600 = 2131100191;
        public static final int google_red_300 = 2131100192;
        public static final int google_red_600 = 2131100193;
        public static final int hairline_stroke_color = 2131100194;
        public static final int highlight_color_on_dark_text = 2131100195;
        public static final int highlight_color_on_light_text = 2131100196;
        public static final int infobar_background_color = 2131100214;
        public static final int modern_blue_300 = 2131100256;
        public static final int modern_blue_300_alpha_55 = 2131100257;
        public static final int modern_blue_600 = 2131100258;
        public static final int modern_blue_600_alpha_65 = 2131100259;
        public static final int modern_blue_700 = 2131100260;
        public static final int modern_blue_800 = 2131100261;
        public static final int modern_grey_100 = 2131100262;
        public static final int modern_grey_100_alpha_38 = 2131100263;
        public static final int modern_grey_200 = 2131100264;
        public static final int modern_grey_200_alpha_38 = 2131100265;
        public static final int modern_grey_300 = 2131100266;
        public static final int modern_grey_300_alpha_38 = 2131100267;
        public static final int modern_grey_400 = 2131100268;
        public static final int modern_grey_50 = 2131100269;
        public static final int modern_grey_500 = 2131100270;
        public static final int modern_grey_600 = 2131100271;
        public static final int modern_grey_700 = 2131100272;
        public static final int modern_grey_800 = 2131100273;
        public static final int modern_grey_800_alpha_38 = 2131100274;
        public static final int modern_grey_900 = 2131100275;
        public static final int modern_grey_900_alpha_38 = 2131100276;
        public static final int modern_grey_900_with_grey_200_alpha_11 = 2131100277;
        public static final int modern_grey_900_with_grey_200_alpha_12 = 2131100278;
        public static final int modern_grey_900_with_grey_200_alpha_5 = 2131100279;
        public static final int modern_grey_900_with_grey_200_alpha_8 = 2131100280;
        public static final int modern_primary_color = 2131100281;
        public static final int modern_secondary_color = 2131100282;
        public static final int modern_white = 2131100283;
        public static final int ntp_incognito_icon_color = 2131100329;
        public static final int popup_bg_color = 2131100332;
        public static final int ripple_color_blue = 2131100349;
        public static final int sheet_bg_color = 2131100366;
        public static final int snackbar_background_color = 2131100367;
        public static final int text_button_ripple_color = 2131100387;
        public static final int white_alpha_10 = 2131100471;
        public static final int white_alpha_12 = 2131100472;
        public static final int white_alpha_20 = 2131100473;
        public static final int white_alpha_24 = 2131100474;
        public static final int white_alpha_32 = 2131100475;
        public static final int white_alpha_38 = 2131100476;
        public static final int white_alpha_50 = 2131100477;
        public static final int white_alpha_70 = 2131100478;
        public static final int white_alpha_8 = 2131100479;

        private color() {
        }
    }

    public static final class dimen {
        public static final int button_bg_vertical_inset = 2131165279;
        public static final int button_compat_corner_radius = 2131165280;
        public static final int button_min_width = 2131165281;
        public static final int chip_background_selected_alpha = 2131165287;
        public static final int chip_background_selected_focused_alpha = 2131165288;
        public static final int chip_bg_vertical_inset = 2131165289;
        public static final int chip_border_width = 2131165290;
        public static final int chip_corner_radius = 2131165291;
        public static final int chip_default_height = 2131165292;
        public static final int chip_element_leading_padding = 2131165293;
        public static final int chip_end_padding = 2131165294;
        public static final int chip_icon_size = 2131165295;
        public static final int chrome_bullet_gap = 2131165296;
        public static final int chrome_bullet_leading_offset = 2131165297;
        public static final int config_min_scaling_span = 2131165359;
        public static final int default_disabled_alpha = 2131165361;
        public static final int default_focused_alpha = 2131165362;
        public static final int default_focused_hovered_alpha = 2131165363;
        public static final int default_hovered_alpha = 2131165365;
        public static final int default_pressed_alpha = 2131165366;
        public static final int default_ripple_background_border_size = 2131165367;
        public static final int divider_height = 2131165417;
        public static final int dropdown_elevation = 2131165418;
        public static final int dropdown_icon_margin = 2131165419;
        public static final int dropdown_item_divider_height = 2131165420;
        public static final int dropdown_item_height = 2131165421;
        public static final int dropdown_item_label_margin = 2131165422;
        public static final int dropdown_vertical_margin = 2131165423;
        public static final int headline_size = 2131165435;
        public static final int headline_size_leading = 2131165436;
        public static final int min_touch_target_size = 2131165506;
        public static final int popup_bg_corner_radius = 2131165594;
        public static final int text_edit_suggestion_item_layout_height = 2131165625;
        public static final int text_size_large = 2131165627;
        public static final int text_size_large_leading = 2131165628;
        public static final int text_size_medium = 2131165629;
        public static final int text_size_medium_leading = 2131165630;
        public static final int text_size_small = 2131165631;
        public static final int text_size_small_leading = 2131165632;
        public static final int text_suggestion_popup_elevation = 2131165633;
        public static final int text_suggestion_popup_vertical_margin = 2131165634;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int drag_handlebar = 2131231006;
        public static final int floating_popup_background_light = 2131231053;
        public static final int ic_menu_share_holo_light = 2131231150;
        public static final int ic_search = 2131231160;
        public static final int popup_bg = 2131231421;
        public static final int popup_bg_tinted = 2131231422;

        private drawable() {
        }
    }

    public static final class font {
        public static final int accent_font = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static final int addToDictionaryButton = 2131361843;
        public static final int ampm = 2131361855;
        public static final int date_picker = 2131361940;
        public static final int date_time_suggestion = 2131361941;
        public static final int date_time_suggestion_label = 2131361942;
        public static final int date_time_suggestion_value = 2131361943;
        public static final int deleteButton = 2131361946;
        public static final int divider = 2131361954;
        public static final int dropdown_body_footer_divider = 2131361958;
        public static final int dropdown_body_list = 2131361959;
        public static final int dropdown_footer = 2131361960;
        public static final int dropdown_label = 2131361962;
        public static final int dropdown_label_wrapper = 2131361963;
        public static final int dropdown_layout = 2131361964;
        public static final int dropdown_popup_window = 2131361965;
        public static final int dropdown_sublabel = 2131361966;
        public static final int end_dropdown_icon = 2131361970;
        public static final int hour = 2131362044;
        public static final int milli = 2131362231;
        public static final int minute = 2131362233;
        public static final int pickers = 2131362282;
        public static final int position_in_year = 2131362287;
        public static final int second = 2131362390;
        public static final int second_colon = 2131362391;
        public static final int second_dot = 2131362392;
        public static final int select_action_menu_assist_items = 2131362395;
        public static final int select_action_menu_copy = 2131362396;
        public static final int select_action_menu_cut = 2131362397;
        public static final int select_action_menu_default_items = 2131362398;
        public static final int select_action_menu_paste = 2131362399;
        public static final int select_action_menu_paste_as_plain_text = 2131362400;
        public static final int select_action_menu_select_all = 2131362401;
        public static final int select_action_menu_share = 2131362402;
        public static final int select_action_menu_text_processing_menus = 2131362403;
        public static final int select_action_menu_web_search = 2131362404;
        public static final int start_dropdown_icon = 2131362427;
        public static final int suggestionContainer = 2131362434;
        public static final int time_picker = 2131362455;
        public static final int view_mcp = 2131362655;
        public static final int view_model = 2131362656;
        public static final int view_type = 2131362664;
        public static final int year = 2131362683;

        private id() {
        }
    }

    public static final class integer {
        public static final int min_screen_width_bucket = 2131427338;

        private integer() {
        }
    }

    public static final class layout {
        public static final int date_time_picker_dialog = 2131558464;
        public static final int date_time_suggestion = 2131558465;
        public static final int dropdown_footer_wrapper_jellybean = 2131558484;
        public static final int dropdown_item = 2131558485;
        public static final int dropdown_window = 2131558486;
        public static final int multi_field_time_picker_dialog = 2131558547;
        public static final int text_edit_suggestion_container = 2131558591;
        public static final int text_edit_suggestion_item = 2131558592;
        public static final int text_edit_suggestion_list_footer = 2131558593;
        public static final int two_field_date_picker = 2131558596;

        private layout() {
        }
    }

    public static final class menu {
        public static final int select_action_menu = 2131623936;

        private menu() {
        }
    }

    public static final class string {
        public static final int accessibility_date_picker_month = 2131886119;
        public static final int accessibility_date_picker_week = 2131886120;
        public static final int accessibility_date_picker_year = 2131886121;
        public static final int accessibility_datetime_picker_date = 2131886122;
        public static final int accessibility_datetime_picker_time = 2131886123;
        public static final int accessibility_time_picker_ampm = 2131886124;
        public static final int accessibility_time_picker_hour = 2131886125;
        public static final int accessibility_time_picker_milli = 2131886126;
        public static final int accessibility_time_picker_minute = 2131886127;
        public static final int accessibility_time_picker_second = 2131886128;
        public static final int actionbar_share = 2131886149;
        public static final int actionbar_textselection_title = 2131886150;
        public static final int actionbar_web_search = 2131886151;
        public static final int add_to_dictionary = 2131886160;
        public static final int copy_to_clipboard_failure_message = 2131886913;
        public static final int date_picker_dialog_clear = 2131886929;
        public static final int date_picker_dialog_other_button_label = 2131886930;
        public static final int date_picker_dialog_set = 2131886931;
        public static final int date_picker_dialog_title = 2131886932;
        public static final int date_time_picker_dialog_title = 2131886933;
        public static final int delete_suggestion_text = 2131886978;
        public static final int low_memory_error = 2131887231;
        public static final int month_picker_dialog_title = 2131887284;
        public static final int opening_file_error = 2131887325;
        public static final int profiler_error_toast = 2131887379;
        public static final int profiler_no_storage_toast = 2131887380;
        public static final int profiler_started_toast = 2131887381;
        public static final int profiler_stopped_toast = 2131887382;
        public static final int time_picker_dialog_am = 2131887722;
        public static final int time_picker_dialog_hour_minute_separator = 2131887723;
        public static final int time_picker_dialog_minute_second_separator = 2131887724;
        public static final int time_picker_dialog_pm = 2131887725;
        public static final int time_picker_dialog_second_subsecond_separator = 2131887726;
        public static final int time_picker_dialog_title = 2131887727;
        public static final int url_copied = 2131887793;
        public static final int week_picker_dialog_title = 2131887854;

        private string() {
        }
    }

    public static final class style {
        public static final int AssistiveChip = 2131951625;
        public static final int ButtonCompatBase = 2131951815;
        public static final int Chip = 2131951819;
        public static final int ChipTextView = 2131951820;
        public static final int DropdownPopupWindow = 2131951822;
        public static final int FilledButton = 2131951823;
        public static final int FilledButtonThemeOverlay = 2131951825;
        public static final int FilledButtonThemeOverlay_Flat = 2131951826;
        public static final int FilledButton_Flat = 2131951824;
        public static final int HorizontalDivider = 2131951827;
        public static final int InputChip = 2131951829;
        public static final int SearchShortcutChip = 2131951875;
        public static final int SelectActionMenuShare = 2131951876;
        public static final int SelectActionMenuWebSearch = 2131951877;
        public static final int SelectPopupDialog = 2131951878;
        public static final int SuggestionChip = 2131951880;
        public static final int SuggestionChipThemeOverlay = 2131951881;
        public static final int TextAppearance = 2131951883;
        public static final int TextAppearance_AccentMediumStyle = 2131951884;
        public static final int TextAppearance_BlackBody = 2131951934;
        public static final int TextAppearance_BlackBodyDefault = 2131951935;
        public static final int TextAppearance_BlackButtonText = 2131951936;
        public static final int TextAppearance_BlackCaption = 2131951937;
        public static final int TextAppearance_BlackCaptionDefault = 2131951938;
        public static final int TextAppearance_BlackDisabledText1 = 2131951939;
        public static final int TextAppearance_BlackDisabledText2 = 2131951940;
        public static final int TextAppearance_BlackDisabledText3 = 2131951941;
        public static final int TextAppearance_BlackHeadline = 2131951942;
        public static final int TextAppearance_BlackHint1 = 2131951943;
        public static final int TextAppearance_BlackHint2 = 2131951944;
        public static final int TextAppearance_BlackLink = 2131951945;
        public static final int TextAppearance_BlackTitle1 = 2131951946;
        public static final int TextAppearance_BlackTitle2 = 2131951947;
        public static final int TextAppearance_BlackToolbarTitle = 2131951948;
        public static final int TextAppearance_BlueButtonText1 = 2131951949;
        public static final int TextAppearance_BlueButtonText2 = 2131951950;
        public static final int TextAppearance_BlueLink1 = 2131951951;
        public static final int TextAppearance_BlueLink2 = 2131951952;
        public static final int TextAppearance_BlueLink3 = 2131951953;
        public static final int TextAppearance_BlueTitle2 = 2131951954;
        public static final int TextAppearance_Body_Inverse = 2131951955;
        public static final int TextAppearance_ButtonText_Inverse = 2131951956;
        public static final int TextAppearance_ChipHint = 2131951957;
        public static final int TextAppearance_ChipText = 2131951958;
        public static final int TextAppearance_ErrorCaption = 2131951977;
        public static final int TextAppearance_Headline_Inverse = 2131951978;
        public static final int TextAppearance_RobotoMediumStyle = 2131951994;
        public static final int TextAppearance_SuggestionPrefixOrSuffix = 2131951995;
        public static final int TextAppearance_TextSuggestionButton = 2131951996;
        public static final int TextAppearance_TextSuggestionButtonText = 2131951997;
        public static final int TextAppearance_Title2_Inverse = 2131951998;
        public static final int TextAppearance_WhiteBody = 2131951999;
        public static final int TextAppearance_WhiteBodyIncognito = 2131952000;
        public static final int TextAppearance_WhiteButtonText = 2131952001;
        public static final int TextAppearance_WhiteHeadline = 2131952002;
        public static final int TextAppearance_WhiteLink = 2131952003;
        public static final int TextAppearance_WhiteTitle1 = 2131952004;
        public static final int TextAppearance_WhiteTitle2 = 2131952005;
        public static final int TextButton = 2131952009;
        public static final int TextButtonThemeOverlay = 2131952011;
        public static final int TextButton_Inverse = 2131952010;
        public static final int VerticalDivider = 2131952081;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AsyncViewStub_layout = 0;
        public static final int ButtonCompat_buttonColor = 0;
        public static final int ButtonCompat_buttonRaised = 1;
        public static final int ButtonCompat_rippleColor = 2;
        public static final int ButtonCompat_verticalInset = 3;
        public static final int ChipView_chipColor = 0;
        public static final int ChipView_chipStyle = 1;
        public static final int ChipView_cornerRadius = 2;
        public static final int ChipView_iconHeight = 3;
        public static final int ChipView_iconWidth = 4;
        public static final int ChipView_primaryTextAppearance = 5;
        public static final int ChipView_rippleColor = 6;
        public static final int ChipView_secondaryTextAppearance = 7;
        public static final int ChipView_verticalInset = 8;
        public static final int TextViewWithLeading_leading = 0;
        public static final int[] AsyncViewStub = {2130968877};
        public static final int[] ButtonCompat = {2130968660, 2130968664, 2130968979, 2130969129};
        public static final int[] ChipView = {2130968683, 2130968700, 2130968743, 2130968845, 2130968851, 2130968946, 2130968979, 2130969000, 2130969129};
        public static final int[] TextViewWithLeading = {2130968896};

        private styleable() {
        }
    }
}
