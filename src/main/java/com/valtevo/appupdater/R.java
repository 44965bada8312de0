package com.valtevo.appupdater;

public final class R {
    public static final class drawable {
        public static final int bdp_update_bg_dialog_btn = 2131230820;
        public static final int bdp_update_bg_dialog_content = 2131230821;
        public static final int bdp_update_bg_dialog_title = 2131230822;
        public static final int bdp_update_progress_download = 2131230823;
        public static final int bdp_white_round_bg = 2131230824;
        public static final int blue_textview_enable_disable_selector = 2131230829;
        public static final int normal_textview_enable_disable_selector = 2131231141;
    }
    public static final class color {
        public static final int blue_color = 2131099682;
        public static final int gray_color = 2131099720;
        public static final int text_color = 2131099803;
    }
    public static final class style {
        public static final int AppUpdateDialogStyle = 2131558411;
        public static final int bdp_update_dialog_style = 2131558811;
        public static final int bdp_update_dialog_style_fullscreen = 2131558812;
        public static final int bdp_update_progress_download = 2131558813;
    }
    public static final class layout {
        public static final int activity_main = 2131427372;
        public static final int bdp_update_activity_confirm_dialog = 2131427375;
        public static final int dialog_app_update = 2131427390;
    }
    public static final class id {
        public static final int exitNow = 2131296442;
        public static final int nextTime = 2131296586;
        public static final int btn_action_1 = 2131296331;
        public static final int txt_action_2 = 2131296854;
        public static final int txt_action_3 = 2131296855;
        public static final int lin_other_btns = 2131296525;
        public static final int txt_main_tip = 2131296856;
        public static final int txt_minor_tip = 2131296857;
        public static final int txt_title = 2131296858;

        public static final int titleMustMark = 2131296825;
        public static final int versionName = 2131296876;
        public static final int versionSize = 2131296877;
        public static final int versionDesc = 2131296875;
        public static final int updateTextView = 2131296866;
        public static final int updateProgressTexView = 2131296865;

        public static final int dataBinding = 2131296392;

        public static final int onAttachStateChangeListener = 2131296599;
        public static final int onDateChanged = 2131296600;
        public static final int textWatcher = 2131296812;
    }
    public static final class string {
        public static final int bdp_update_action_install = 2131492910;
        public static final int bdp_update_action_download = 2131492909;
        public static final int bdp_update_as_action_cancel = 2131492911;
        public static final int bdp_update_as_action_install = 2131492912;
        public static final int bdp_update_as_download_complete = 2131492913;
        public static final int bdp_update_as_install_tip = 2131492914;
        public static final int bdp_update_as_notify_tip = 2131492915;
        public static final int bdp_update_as_notify_title = 2131492916;
        public static final int bdp_update_download_complete = 2131492917;
        public static final int bdp_update_download_main_tip = 2131492918;
        public static final int bdp_update_ignore = 2131492919;
        public static final int bdp_update_install_main_tip = 2131492920;
        public static final int bdp_update_minor_tip = 2131492921;
        public static final int bdp_update_new_download = 2131492922;
        public static final int bdp_update_not_now = 2131492923;
        public static final int bdp_update_request_net_error = 2131492924;
        public static final int bdp_update_title_as = 2131492925;
        public static final int bdp_update_title_download = 2131492926;
        public static final int bdp_update_title_install = 2131492927;

        public static final int app_name = 2131492900;
        public static final int update_version_size = 2131493440;
        public static final int update_version_code = 2131493439;
        public static final int update_version_change_log = 2131493438;
        public static final int update_title = 2131493434;
        public static final int update_exit = 2131493424;
        public static final int update_next_time = 2131493430;
        public static final int update_necessary_warning = 2131493429;
        public static final int update_upgrade_in_bg = 2131493436;
        public static final int update_upgrade_now = 2131493437;
        public static final int update_install = 2131493428;
        public static final int update_upgrade = 2131493435;
        public static final int update_downloaded = 2131493421;
        public static final int update_downloading = 2131493423;
        public static final int update_started_downloading = 2131493433;
    }

}
