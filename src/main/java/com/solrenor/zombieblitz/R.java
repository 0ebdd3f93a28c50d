package com.solrenor.zombieblitz;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int melrerel_default_inbox_message_content_pressed_color = 2131034125;
		public static final int melrerel_default_inbox_message_content_read_color = 2131034119;
		public static final int melrerel_default_inbox_message_content_unread_color = 2131034122;
		public static final int melrerel_default_inbox_message_pressed_backgound_color = 2131034123;
		public static final int melrerel_default_inbox_message_pressed_color = 2131034124;
		public static final int melrerel_default_inbox_message_read_backgound_color = 2131034117;
		public static final int melrerel_default_inbox_message_read_color = 2131034118;
		public static final int melrerel_default_inbox_message_unread_backgound_color = 2131034120;
		public static final int melrerel_default_inbox_message_unread_color = 2131034121;
		public static final int black = 2131034116;
		public static final int buttons_background = 2131034127;
		public static final int date_color = 2131034128;
		public static final int delete_button_color = 2131034129;
		public static final int footer_background_color = 2131034114;
		public static final int grey05 = 2131034132;
		public static final int header_background_color = 2131034113;
		public static final int inbox_background_color = 2131034112;
		public static final int no_messages_yet = 2131034126;
		public static final int oops_message_color = 2131034138;
		public static final int orange4 = 2131034134;
		public static final int orange5 = 2131034133;
		public static final int pressed = 2131034137;
		public static final int red1 = 2131034135;
		public static final int red2 = 2131034136;
		public static final int white = 2131034115;
		public static final int yellow1 = 2131034130;
		public static final int yellow2 = 2131034131;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131099648;
		public static final int activity_vertical_margin = 2131099649;
	}

	public static final class drawable {
		public static final int melrerel_default_icon = 2130837504;
		public static final int appoxeesound = 2130837505;
		public static final int btn_bottom_center = 2130837506;
		public static final int btn_bottom_left = 2130837507;
		public static final int btn_bottom_right = 2130837508;
		public static final int btn_mid_center = 2130837509;
		public static final int btn_mid_left = 2130837510;
		public static final int btn_mid_right = 2130837511;
		public static final int btn_upper_center = 2130837512;
		public static final int btn_upper_left = 2130837513;
		public static final int btn_upper_right = 2130837514;
		public static final int buttons_seperator_down = 2130837515;
		public static final int buttons_seperator_middle = 2130837516;
		public static final int buttons_seperator_up = 2130837517;
		public static final int footer = 2130837518;
		public static final int header = 2130837519;
		public static final int header_close_seprator_down = 2130837520;
		public static final int header_close_seprator_middle = 2130837521;
		public static final int header_close_seprator_up = 2130837522;
		public static final int ic_launcher = 2130837523;
		public static final int ic_pulltorefresh_arrow = 2130837524;
		public static final int icn_close = 2130837525;
		public static final int icn_feedback = 2130837526;
		public static final int icn_inbox = 2130837527;
		public static final int icn_moreapps = 2130837528;
		public static final int icon = 2130837529;
		public static final int inbox_icon = 2130837530;
		public static final int logo = 2130837531;
		public static final int more_apps = 2130837532;
		public static final int no_connection = 2130837533;
		public static final int oops = 2130837534;
		public static final int ptr_pulltorefresh_arrow = 2130837535;
		public static final int red_badge = 2130837536;
		public static final int thank_you = 2130837537;
	}

	public static final class id {
		public static final int CNNButton = 2131361792;
		public static final int YahooButton = 2131361793;
		public static final int api = 2131361859;
		public static final int melrerel_default_aliasButton = 2131361852;
		public static final int melrerel_default_attributesBtn = 2131361853;
		public static final int melrerel_default_delete_button = 2131361825;
		public static final int melrerel_default_empty_inbox = 2131361814;
		public static final int melrerel_default_feedback_error_message = 2131361802;
		public static final int melrerel_default_feedback_progress_bar = 2131361801;
		public static final int melrerel_default_feedback_title = 2131361797;
		public static final int melrerel_default_feedback_webview = 2131361799;
		public static final int melrerel_default_inbox_list = 2131361813;
		public static final int melrerel_default_inbox_list_frame = 2131361811;
		public static final int melrerel_default_inbox_message_date = 2131361823;
		public static final int melrerel_default_inbox_message_description = 2131361824;
		public static final int melrerel_default_inbox_message_error_message = 2131361829;
		public static final int melrerel_default_inbox_message_layout = 2131361821;
		public static final int melrerel_default_inbox_message_progress_bar = 2131361828;
		public static final int melrerel_default_inbox_message_title = 2131361822;
		public static final int melrerel_default_inbox_message_webview = 2131361826;
		public static final int melrerel_default_inbox_title = 2131361810;
		public static final int melrerel_default_moreapps_error_message = 2131361836;
		public static final int melrerel_default_moreapps_progress_bar = 2131361835;
		public static final int melrerel_default_moreapps_title = 2131361832;
		public static final int melrerel_default_moreapps_webview = 2131361833;
		public static final int melrerel_default_ptr_id_header = 2131361837;
		public static final int melrerel_default_ptr_id_image = 2131361838;
		public static final int melrerel_default_ptr_id_last_updated = 2131361842;
		public static final int melrerel_default_ptr_id_spinner = 2131361839;
		public static final int melrerel_default_ptr_id_text = 2131361841;
		public static final int melrerel_default_pull_to_refresh_header = 2131361843;
		public static final int melrerel_default_pull_to_refresh_image = 2131361845;
		public static final int melrerel_default_pull_to_refresh_progress = 2131361844;
		public static final int melrerel_default_pull_to_refresh_text = 2131361846;
		public static final int melrerel_default_pull_to_refresh_updated_at = 2131361847;
		public static final int melrerel_default_tag_progressBar = 2131361855;
		public static final int melrerel_default_tagsBtn = 2131361851;
		public static final int melrerel_default_tags_layout = 2131361850;
		public static final int melrerel_default_tags_listview = 2131361854;
		public static final int melrerel_logo = 2131361806;
		public static final int close_icon = 2131361798;
		public static final int empty_inbox_image = 2131361816;
		public static final int feedback_button = 2131361817;
		public static final int feedback_footer = 2131361800;
		public static final int feedback_header = 2131361795;
		public static final int feedback_icon = 2131361796;
		public static final int imageLogo = 2131361794;
		public static final int inbox_buttons = 2131361815;
		public static final int inbox_footer = 2131361820;
		public static final int inbox_footer_wrapper = 2131361812;
		public static final int inbox_header = 2131361808;
		public static final int inbox_icon = 2131361809;
		public static final int inbox_message_footer = 2131361827;
		public static final int item_checkbox = 2131361849;
		public static final int more_apps_icon = 2131361831;
		public static final int moreapps_button = 2131361819;
		public static final int moreapps_footer = 2131361834;
		public static final int moreapps_header = 2131361830;
		public static final int oops_icon = 2131361805;
		public static final int oops_logo = 2131361803;
		public static final int open_inbox = 2131361856;
		public static final int powered_by = 2131361807;
		public static final int ptr_id_textwrapper = 2131361840;
		public static final int red_badge = 2131361857;
		public static final int red_badge_textview = 2131361858;
		public static final int separator = 2131361818;
		public static final int tag_item_id = 2131361848;
		public static final int textView1 = 2131361804;
	}

	public static final class layout {
		public static final int anesample = 2130903040;
		public static final int melrerel_default_feedback_layout = 2130903041;
		public static final int melrerel_default_inbox_layout = 2130903042;
		public static final int melrerel_default_inbox_list_item_view = 2130903043;
		public static final int melrerel_default_inbox_message = 2130903044;
		public static final int melrerel_default_moreapps_layout = 2130903045;
		public static final int melrerel_default_ptr_header = 2130903046;
		public static final int melrerel_default_pull_to_refresh_header = 2130903047;
		public static final int melrerel_default_tag_item = 2130903048;
		public static final int melrerel_default_tags_layout = 2130903049;
		public static final int delete_button = 2130903050;
		public static final int main = 2130903051;
		public static final int popup = 2130903052;
	}

	public static final class menu {
		public static final int debug = 2131296256;
	}

	public static final class raw {
		public static final int alpha = 2130968576;
		public static final int appoxeesound = 2130968577;
		public static final int logo = 2130968578;
		public static final int mail = 2130968579;
	}

	public static final class string {
		public static final int action_settings = 2131230721;
		public static final int alias_string = 2131230731;
		public static final int app_id = 2131230763;
		public static final int app_name = 2131230720;
		public static final int melrerelSenderId = 2131230726;
		public static final int melrerel_logo = 2131230748;
		public static final int attributes_string = 2131230733;
		public static final int checkbox_string = 2131230730;
		public static final int close_icon = 2131230746;
		public static final int cnn = 2131230725;
		public static final int date = 2131230736;
		public static final int delete = 2131230743;
		public static final int feedback_icon = 2131230745;
		public static final int feedback_title = 2131230757;
		public static final int hello = 2131230727;
		public static final int hello_world = 2131230722;
		public static final int inbox_icon = 2131230747;
		public static final int inbox_title = 2131230741;
		public static final int mark_as_read = 2131230742;
		public static final int message_content = 2131230735;
		public static final int message_title = 2131230734;
		public static final int more_apps_icon = 2131230744;
		public static final int more_apps_title = 2131230759;
		public static final int no_messages_yet = 2131230760;
		public static final int oops_icon = 2131230761;
		public static final int oops_logo = 2131230751;
		public static final int oops_message = 2131230752;
		public static final int open_feedback = 2131230756;
		public static final int open_inbox = 2131230728;
		public static final int open_more_apps = 2131230758;
		public static final int pop_up_badge = 2131230729;
		public static final int powered_by = 2131230749;
		public static final int ptr_last_updated = 2131230740;
		public static final int ptr_pull_to_refresh = 2131230737;
		public static final int ptr_refreshing = 2131230739;
		public static final int ptr_release_to_refresh = 2131230738;
		public static final int pull_to_refresh_pull_label = 2131230754;
		public static final int pull_to_refresh_refreshing_label = 2131230762;
		public static final int pull_to_refresh_release_label = 2131230755;
		public static final int pull_to_refresh_tap_label = 2131230753;
		public static final int separator = 2131230750;
		public static final int tags_string = 2131230732;
		public static final int title_activity_main = 2131230723;
		public static final int yahoo = 2131230724;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131165191;
		public static final int AppTheme = 2131165192;
		public static final int ptr_arrow = 2131165186;
		public static final int ptr_header = 2131165185;
		public static final int ptr_headerContainer = 2131165184;
		public static final int ptr_last_updated = 2131165190;
		public static final int ptr_spinner = 2131165187;
		public static final int ptr_text = 2131165189;
		public static final int ptr_textwrapper = 2131165188;
	}
}
