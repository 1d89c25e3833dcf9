package com.huawei.android.hms.openid;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131099807;
        public static final int emui_color_gray_10 = 2131099808;
        public static final int emui_color_gray_7 = 2131099809;
        public static final int upsdk_blue_text_007dff = 2131100029;
        public static final int upsdk_category_button_select_pressed = 2131100030;
        public static final int upsdk_color_gray_1 = 2131100031;
        public static final int upsdk_color_gray_10 = 2131100032;
        public static final int upsdk_color_gray_7 = 2131100033;
        public static final int upsdk_white = 2131100034;

        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_l = 2131165662;
        public static final int upsdk_margin_m = 2131165663;
        public static final int upsdk_margin_xs = 2131165664;
        public static final int upsdk_master_body_2 = 2131165665;
        public static final int upsdk_master_subtitle = 2131165666;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer = 2131231141;
        public static final int upsdk_cancel_bg = 2131231142;
        public static final int upsdk_cancel_normal = 2131231143;
        public static final int upsdk_cancel_pressed_bg = 2131231144;
        public static final int upsdk_third_download_bg = 2131231145;
        public static final int upsdk_update_all_button = 2131231146;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131296313;
        public static final int allsize_textview = 2131296349;
        public static final int appsize_textview = 2131296354;
        public static final int cancel_bg = 2131296437;
        public static final int cancel_imageview = 2131296439;
        public static final int content_layout = 2131296548;
        public static final int content_textview = 2131296550;
        public static final int divider = 2131296605;
        public static final int download_info_progress = 2131296613;
        public static final int enable_service_text = 2131296634;
        public static final int hms_message_text = 2131296768;
        public static final int hms_progress_bar = 2131296769;
        public static final int hms_progress_text = 2131296770;
        public static final int name_layout = 2131297124;
        public static final int name_textview = 2131297125;
        public static final int scroll_layout = 2131297321;
        public static final int size_layout = 2131297349;
        public static final int third_app_dl_progress_text = 2131297480;
        public static final int third_app_dl_progressbar = 2131297481;
        public static final int third_app_warn_text = 2131297482;
        public static final int version_layout = 2131297861;
        public static final int version_textview = 2131297862;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131492913;
        public static final int hms_download_progress = 2131493107;
        public static final int upsdk_app_dl_progress_dialog = 2131493307;
        public static final int upsdk_ota_update_view = 2131493308;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886203;
        public static final int hms_abort = 2131886267;
        public static final int hms_abort_message = 2131886268;
        public static final int hms_base_google = 2131886269;
        public static final int hms_base_vmall = 2131886270;
        public static final int hms_bindfaildlg_message = 2131886271;
        public static final int hms_bindfaildlg_title = 2131886272;
        public static final int hms_cancel = 2131886273;
        public static final int hms_check_failure = 2131886274;
        public static final int hms_check_no_update = 2131886275;
        public static final int hms_checking = 2131886276;
        public static final int hms_confirm = 2131886277;
        public static final int hms_download_failure = 2131886278;
        public static final int hms_download_no_space = 2131886279;
        public static final int hms_download_retry = 2131886280;
        public static final int hms_downloading = 2131886281;
        public static final int hms_downloading_loading = 2131886282;
        public static final int hms_downloading_new = 2131886283;
        public static final int hms_gamebox_name = 2131886284;
        public static final int hms_install = 2131886285;
        public static final int hms_install_message = 2131886286;
        public static final int hms_retry = 2131886290;
        public static final int hms_update = 2131886291;
        public static final int hms_update_continue = 2131886292;
        public static final int hms_update_message = 2131886293;
        public static final int hms_update_message_new = 2131886294;
        public static final int hms_update_nettype = 2131886295;
        public static final int hms_update_title = 2131886296;
        public static final int push_cat_body;
        public static final int push_cat_head;
        public static final int upsdk_app_dl_installing = 2131886534;
        public static final int upsdk_app_download_info_new = 2131886535;
        public static final int upsdk_app_size = 2131886536;
        public static final int upsdk_app_version = 2131886537;
        public static final int upsdk_cancel = 2131886538;
        public static final int upsdk_checking_update_prompt = 2131886539;
        public static final int upsdk_choice_update = 2131886540;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131886541;
        public static final int upsdk_detail = 2131886542;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131886543;
        public static final int upsdk_install = 2131886544;
        public static final int upsdk_no_available_network_prompt_toast = 2131886545;
        public static final int upsdk_ota_app_name = 2131886546;
        public static final int upsdk_ota_cancel = 2131886547;
        public static final int upsdk_ota_force_cancel_new = 2131886548;
        public static final int upsdk_ota_notify_updatebtn = 2131886549;
        public static final int upsdk_ota_title = 2131886550;
        public static final int upsdk_storage_utils = 2131886551;
        public static final int upsdk_store_url = 2131886552;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131886553;
        public static final int upsdk_third_app_dl_install_failed = 2131886554;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131886555;
        public static final int upsdk_update_check_no_new_version = 2131886556;
        public static final int upsdk_updating = 2131886557;

        static {
            push_cat_body = 2131886469;
            push_cat_head = 2131886470;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131952490;

        private style() {
        }
    }
}
