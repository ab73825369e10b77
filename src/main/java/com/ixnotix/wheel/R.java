package com.ixnotix.wheel;

public final class R {
    public static final class anim {
        public static final int push_bottom_in=0x7f040019;
        public static final int push_bottom_out=0x7f04001a;
    }
    public static final class color {
        public static final int com_header_background=0x7f0b0002;
        public static final int com_nav_background=0x7f0b0003;
        public static final int flag_blue=0x7f0b0004;
        public static final int flag_blue_2=0x7f0b0005;
        public static final int flag_char=0x7f0b0006;
        public static final int flag_gray=0x7f0b0007;
        public static final int flag_gray_2=0x7f0b0008;
        public static final int flag_green=0x7f0b0009;
        public static final int flag_green_2=0x7f0b000a;
        public static final int flag_red=0x7f0b000b;
        public static final int flag_yellow=0x7f0b000c;
        public static final int flag_yellow_2=0x7f0b000d;
        public static final int g1=0x7f0b000e;
        public static final int g2=0x7f0b000f;
        public static final int g3=0x7f0b0010;
        public static final int g4=0x7f0b0011;
        public static final int g5=0x7f0b0012;
        public static final int item_background=0x7f0b0013;
        public static final int link=0x7f0b0014;
        public static final int message_bar_bkg_error=0x7f0b0015;
        public static final int message_bar_bkg_info=0x7f0b0016;
        public static final int message_bar_bkg_query=0x7f0b0017;
        public static final int message_bar_bkg_warn=0x7f0b0018;
        public static final int money=0x7f0b0019;
        public static final int number=0x7f0b001a;
        public static final int transparent=0x7f0b001b;
        public static final int w=0x7f0b001c;
    }
    public static final class dimen {

        public static final int activity_horizontal_margin=0x7f080016;
        public static final int activity_vertical_margin=0x7f080050;
        public static final int com_btn_height=0x7f080058;
    }
    public static final class drawable {
        public static final int bg_wheel_scroll_picker=0x7f02008a;
        public static final int btn_blue_default=0x7f02009d;
        public static final int btn_blue_pressed=0x7f02009e;
        public static final int btn_blue_selector=0x7f02009f;
        public static final int btn_gray_default=0x7f0200c9;
        public static final int btn_gray_pressed=0x7f0200cb;
        public static final int btn_gray_selector=0x7f0200cc;
        public static final int ic_launcher=0x7f0201f7;
        public static final int wheel_bg=0x7f020321;
        public static final int wheel_listitem=0x7f020322;
        public static final int wheel_listitem_grey_normal=0x7f020323;
        public static final int wheel_listitem_normal=0x7f020324;
        public static final int wheel_listitem_pressed=0x7f020325;
        public static final int wheel_listitem_simple=0x7f020326;
        public static final int wheel_title_act_btn=0x7f020327;
        public static final int wheel_title_act_btn_disable=0x7f020328;
        public static final int wheel_title_act_btn_focused=0x7f020329;
        public static final int wheel_title_act_btn_normal=0x7f02032a;
        public static final int wheel_title_act_btn_pressed=0x7f02032b;
        public static final int wheel_title_back_btn=0x7f02032c;
        public static final int wheel_title_back_focused=0x7f02032d;
        public static final int wheel_title_back_normal=0x7f02032e;
        public static final int wheel_title_back_pressed=0x7f02032f;
        public static final int wheel_title_btn_focused=0x7f020330;
        public static final int wheel_title_btn_normal=0x7f020331;
        public static final int wheel_title_btn_pressed=0x7f020332;
        public static final int wheel_title_btn_right=0x7f020333;
        public static final int wheel_title_right_btn=0x7f020334;
        public static final int wheel_val=0x7f020335;
    }
    public static final class id_2 {
        public static final int action_settings=0x7f0d0673;
        public static final int cancel=0x7f0d0474;
        public static final int container=0x7f0d00ac;
        public static final int day=0x7f0d0664;
        public static final int hour=0x7f0d0665;
        public static final int minute=0x7f0d0666;
        public static final int month=0x7f0d0663;
        public static final int submit=0x7f0d0661;
        public static final int tv_time=0x7f0d040a;
        public static final int year=0x7f0d0662;
        public static final int cancel_btn=0x7f0d0667;
        public static final int bithday_layout=0x7f0d0660;
        public static final int tvTitle=0x7f0d0633;
        public static final int submit_btn=0x7f0d0668;
        public static final int wheelView1=0x7f0d0669;
        public static final int wheelView2=0x7f0d066a;
        public static final int wheelView3=0x7f0d066b;
        public static final int btn_showTime=0x7f0d0674;
    }
    public static final class layout {
        public static final int activity_main=0x7f030076;
        public static final int wheel_date_ym=0x7f030203;
        public static final int wheel_date_ymd=0x7f030204;
        public static final int wheel_date_ymdhm=0x7f030205;
        public static final int fragment_main=0x7f030171;
        public static final int wheel_type=0x7f030206;
    }
    public static final class menu {
        public static final int main=0x7f0f0002;
    }
    public static final class string {

        public static final int action_settings=0x7f070086;
        public static final int app_name=0x7f070097;
        public static final int hello_world=0x7f070350;

    }
    public static final class style {
        public static final int AppBaseTheme=0x7f09000b;
        public static final int AppTheme=0x7f0900b9;
        public static final int BizButtonBlue=0x7f0900e8;
        public static final int BizButtonGray=0x7f0900eb;
        public static final int BizButtonBase=0x7f0900e7;
        
        public static final int wheel_dialogAnimation=0x7f0901c5;
    }
}
