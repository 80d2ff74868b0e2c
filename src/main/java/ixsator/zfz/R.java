package ixsator.zfz;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int a720=0x7f020000;
        public static final int a720a=0x7f020001;
        public static final int b720=0x7f020002;
        public static final int b720b=0x7f020003;
        public static final int b_0a=0x7f020004;
        public static final int b_0b=0x7f020005;
        public static final int b_1a=0x7f020006;
        public static final int b_1b=0x7f020007;
        public static final int b_2a=0x7f020008;
        public static final int b_2b=0x7f020009;
        public static final int b_3a=0x7f02000a;
        public static final int b_3b=0x7f02000b;
        public static final int b_4a=0x7f02000c;
        public static final int b_4b=0x7f02000d;
        public static final int b_5a=0x7f02000e;
        public static final int b_5b=0x7f02000f;
        public static final int b_6a=0x7f020010;
        public static final int b_6b=0x7f020011;
        public static final int b_7a=0x7f020012;
        public static final int b_7b=0x7f020013;
        public static final int b_8a=0x7f020014;
        public static final int b_8b=0x7f020015;
        public static final int b_9a=0x7f020016;
        public static final int b_9b=0x7f020017;
        public static final int b_soft1a=0x7f020018;
        public static final int b_soft1b=0x7f020019;
        public static final int b_soft2a=0x7f02001a;
        public static final int b_soft2b=0x7f02001b;
        public static final int icon=0x7f02001c;
        public static final int umeng_common_gradient_green=0x7f02001d;
        public static final int umeng_common_gradient_orange=0x7f02001e;
        public static final int umeng_common_gradient_red=0x7f02001f;
        public static final int xitongcaidan1a=0x7f020020;
        public static final int xitongcaidan1b=0x7f020021;
    }
    public static final class layout {
        public static final int umeng_common_download_notification=0x7f030000;
    }
    public static final class raw {
        public static final int device=0x7f040000;
        public static final int globe=0x7f040001;
        public static final int vd_1080hd=0x7f040002;
        public static final int vd_720hd=0x7f040003;
        public static final int vd_dualwvga=0x7f040004;
        public static final int vd_fwvga=0x7f040005;
        public static final int vd_hd=0x7f040006;
        public static final int vd_hvga=0x7f040007;
        public static final int vd_nhd=0x7f040008;
        public static final int vd_qhd=0x7f040009;
        public static final int vd_qvga=0x7f04000a;
        public static final int vd_retina=0x7f04000b;
        public static final int vd_svga=0x7f04000c;
        public static final int vd_uwvga=0x7f04000d;
        public static final int vd_vga=0x7f04000e;
        public static final int vd_wqvga=0x7f04000f;
        public static final int vd_wsvga=0x7f040010;
        public static final int vd_wvga=0x7f040011;
        public static final int vd_wxga=0x7f040012;
        public static final int vd_xga=0x7f040013;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f05002f;
        public static final int UMBreak_Network=0x7f05002a;
        public static final int UMDialog_InstallAPK=0x7f050032;
        public static final int UMGprsCondition=0x7f05002d;
        public static final int UMNewVersion=0x7f05002c;
        public static final int UMNotNow=0x7f050030;
        public static final int UMToast_IsUpdating=0x7f050031;
        public static final int UMUpdateNow=0x7f05002e;
        public static final int UMUpdateTitle=0x7f05002b;
        public static final int about=0x7f050004;
        public static final int about_dialog=0x7f05000b;
        public static final int activate_fail=0x7f050015;
        public static final int activate_success=0x7f050014;
        public static final int activating=0x7f050012;
        public static final int alert=0x7f050006;
        public static final int app_name=0x7f050000;
        public static final int billing_not_supported_message=0x7f05001d;
        public static final int billing_not_supported_title=0x7f05001c;
        public static final int cancel=0x7f05000e;
        public static final int cannot_connect_message=0x7f05001f;
        public static final int cannot_connect_title=0x7f05001e;
        public static final int close=0x7f05001a;
        public static final int confirm=0x7f05000f;
        public static final int download_fail=0x7f050013;
        public static final int download_now=0x7f050011;
        public static final int exit=0x7f05000c;
        public static final int exit_dialog=0x7f05000a;
        public static final int flashplayer_not_installed=0x7f050016;
        public static final int launcher=0x7f050001;
        public static final int more=0x7f05001b;
        public static final int more_game=0x7f050010;
        public static final int no=0x7f050007;
        public static final int no_midlet_found=0x7f050003;
        public static final int pay_fail=0x7f050018;
        public static final int pay_success=0x7f050019;
        public static final int reject=0x7f05000d;
        public static final int restart=0x7f050002;
        public static final int restart_to_activate=0x7f050021;
        public static final int restoring_transactions=0x7f050020;
        public static final int skip=0x7f050005;
        public static final int smsnotify=0x7f050009;
        public static final int umeng_common_action_cancel=0x7f050026;
        public static final int umeng_common_action_continue=0x7f050025;
        public static final int umeng_common_action_info_exist=0x7f050022;
        public static final int umeng_common_action_pause=0x7f050024;
        public static final int umeng_common_download_failed=0x7f050029;
        public static final int umeng_common_download_notification_prefix=0x7f050027;
        public static final int umeng_common_info_interrupt=0x7f050023;
        public static final int umeng_common_network_break_alert=0x7f050028;
        public static final int wait=0x7f050017;
        public static final int yes=0x7f050008;
    }
    public static final class id {
        public static final int umeng_common_app=0x7f070000;
        public static final int umeng_common_appIcon=0x7f070001;
        public static final int umeng_common_description=0x7f070008;
        public static final int umeng_common_notification=0x7f070006;
        public static final int umeng_common_notification_controller=0x7f070003;
        public static final int umeng_common_progress_bar=0x7f070009;
        public static final int umeng_common_progress_text=0x7f070002;
        public static final int umeng_common_rich_notification_cancel=0x7f070005;
        public static final int umeng_common_rich_notification_continue=0x7f070004;
        public static final int umeng_common_title=0x7f070007;
    }
    public static final class style {
        public static final int Theme_NoBackground=0x7f060000;
    }
}
