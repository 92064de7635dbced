package com.ss.clg.resources;

public final class R {
	private R() {

	}

	public static final class xml {
		private xml() {

		}

		public static final int filepaths = 2131689472;
		public static final int network_security_config = 2131689473;
	}

	public static final class style {
		private style() {

		}

		public static final int AppBaseTheme = 2131558405;
		public static final int AppTheme = 2131558406;
	}

	public static final class string {
		private string() {

		}

		public static final int app_name = 2131492903;

		public static final int facebook_app_id = 2131492948;

		public static final int permission_goto_application_details_settings = 2131492968;
		public static final int permission_goto_application_details_settings_no = 2131492969;
		public static final int permission_goto_application_details_settings_title = 2131492970;
		public static final int permission_goto_application_details_settings_yes = 2131492971;
		public static final int permission_rationale_critical_no = 2131492972;
		public static final int permission_rationale_critical_yes = 2131492973;
		public static final int permission_rationale_external_storage = 2131492974;
		public static final int permission_rationale_neutral = 2131492975;
		public static final int permission_rationale_phone_state = 2131492976;
		public static final int permission_rationale_record_audio = 2131492977;
		public static final int permission_rationale_title = 2131492978;
		public static final int permission_rationale_trivial_no = 2131492979;
		public static final int permission_rationale_trivial_yes = 2131492980;
		public static final int permission_rationales = 2131492981;
	}

	public static final class drawable {
		private drawable() {

		}

		public static final int app_icon = 2131165269;
		public static final int noti_icon = 2131165349;
		public static final int notification_icon = 2131165357;
	}

}
