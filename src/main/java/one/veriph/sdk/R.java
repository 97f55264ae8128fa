package one.veriph.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_baseline_comments_disabled_24 = 2131165352;
        public static int ic_outline_chat_error_24 = 2131165369;
        public static int ic_outline_error_24 = 2131165370;
        public static int ic_outline_signal_cellular_nodata_24 = 2131165371;
        public static int ic_camera_slash = 2131165372;
    }

    public static final class plurals {
        private plurals() {}

        public static int minute_plurals = 2131558400;
        public static int second_plurals = 2131558402;
    }

    public static final class string {
        private string() {}

        public static int attempt_creation_loading = 2131689503;
        public static int attempt_execution_btn_help = 2131689504;
        public static int attempt_execution_expiration = 2131689505;
        public static int attempt_execution_hint = 2131689506;
        public static int attempt_execution_hint_action = 2131689507;
        public static int attempt_execution_inverse_btn_send = 2131689508;
        public static int attempt_execution_inverse_description = 2131689509;
        public static int attempt_execution_inverse_message = 2131689510;
        public static int attempt_execution_inverse_title = 2131689511;
        public static int attempt_execution_label_inverse_cant_send = 2131689512;
        public static int attempt_execution_label_inverse_failed = 2131689513;
        public static int attempt_execution_label_inverse_failed_whatsapp = 2131689514;
        public static int attempt_execution_label_inverse_no_whatsapp = 2131689515;
        public static int attempt_execution_label_no_service = 2131689516;
        public static int attempt_execution_label_trad_undelivered = 2131689517;
        public static int attempt_execution_label_trad_undelivered_whatsapp = 2131689518;
        public static int attempt_execution_loading = 2131689519;
        public static int attempt_execution_traditional_btn_retry = 2131689520;
        public static int attempt_execution_traditional_description = 2131689521;
        public static int attempt_execution_traditional_error_code = 2131689522;
        public static int attempt_execution_traditional_error_generic = 2131689523;
        public static int attempt_execution_traditional_hint = 2131689524;
        public static int attempt_execution_traditional_title = 2131689525;
        public static int error_connection_failed = 2131689578;
        public static int error_holder_body = 2131689579;
        public static int error_holder_btn_retry = 2131689580;
        public static int error_holder_title = 2131689581;
        public static int error_no_params = 2131689583;
        public static int error_unexpected_flow = 2131689584;
        public static int form_phone_description = 2131689595;
        public static int form_phone_hint_country_code = 2131689596;
        public static int form_phone_hint_number = 2131689597;
        public static int form_phone_hint_search = 2131689598;
        public static int form_phone_loading = 2131689599;
        public static int form_phone_title = 2131689600;
        public static int setup_loading = 2131689760;
        public static int title_activity_verification = 2131689778;
        public static int v1_sdk_generic_channel_robocall = 2131689782;
        public static int v1_sdk_generic_channel_sms = 2131689783;
        public static int v1_sdk_generic_channel_unknown = 2131689784;
        public static int v1_sdk_generic_channel_whatsapp = 2131689785;
        public static int v1_sdk_generic_next = 2131689786;
    }
}
