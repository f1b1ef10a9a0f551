package com.eltetec;

public final class R {
	public static final class style {
        public static final int radio_selector_textStyle = 0x7f080000;
        public static final int shadowText_black_bottom_big = 0x7f080001;
        public static final int shadowText_black = 0x7f080002;
        /**
         * 控件样式
         */
        public static final int ProgressTheme = 0x7f080003;
        public static final int ProgressRound = 0x7f080004;
        public static final int AlertDialogStyle = 0x7f080005;
        public static final int ActionSheetDialogStyle = 0x7f080006;
        public static final int ActionSheetDialogAnimation = 0x7f080007;
        public static final int Theme_AudioDialog = 0x7f080008;
        public static final int Theme_dialog = 0x7f080009;
        public static final int common_grid_view = 0x7f08000a;
        public static final int no_title_dialog = 0x7f08000b;
        public static final int et_input_common = 0x7f08000c;
        public static final int AvatarSmall = 0x7f08000d;
        public static final int AvatarMiddle = 0x7f08000e;
        public static final int AvatarBig = 0x7f08000f;
        public static final int ActivePhotoBg = 0x7f080010;
        public static final int ActiveIconBig = 0x7f080011;
        /**
         * 文本样式：居左-小灰，居左-小黑，居左-小白，居左-小绿，居左-中灰，居左-中黑，居左-中白，居左-中绿，居左-大灰，居左-大黑，居左-大白，居左-大绿，
         * 居中-小灰，居中-小黑，居中-小白，居中-小绿，居中-中灰，居中-中黑，居中-中白，居中-中绿，居中-大灰，居中-大黑，居中-大白，居中-大绿，
         * 居右-小灰，居右-小黑，居右-小白，居右-小绿，居右-中灰，居右-中黑，居右-中白，居右-中绿，居右-大灰，居右-大黑，居右-大白，居右-大绿
         */
        public static final int tv_base = 0x7f080012;
        public static final int tv_left = 0x7f080013;
        public static final int tv_left_big = 0x7f080014;
        public static final int tv_left_big_black = 0x7f080015;
        public static final int tv_left_big_green = 0x7f080018;
        public static final int tv_left_big_grey = 0x7f080016;
        public static final int tv_left_big_white = 0x7f080017;
        public static final int tv_left_middle = 0x7f080019;
        public static final int tv_left_middle_black = 0x7f08001a;
        public static final int tv_left_middle_green = 0x7f08001d;
        public static final int tv_left_middle_grey = 0x7f08001b;
        public static final int tv_left_middle_white = 0x7f08001c;
        public static final int tv_left_small = 0x7f08001e;
        public static final int tv_left_small_black = 0x7f08001f;
        public static final int tv_left_small_green = 0x7f080022;
        public static final int tv_left_small_grey = 0x7f080020;
        public static final int tv_left_small_white = 0x7f080021;
        public static final int tv_center = 0x7f080023;
        public static final int tv_center_big = 0x7f080024;
        public static final int tv_center_big_black = 0x7f080025;
        public static final int tv_center_big_grey = 0x7f080026;
        public static final int tv_center_big_white = 0x7f080027;
        public static final int tv_center_big_green = 0x7f080028;
        public static final int tv_center_middle = 0x7f080029;
        public static final int tv_center_middle_black = 0x7f08002a;
        public static final int tv_center_middle_grey = 0x7f08002b;
        public static final int tv_center_middle_white = 0x7f08002c;
        public static final int tv_center_middle_green = 0x7f08002d;
        public static final int tv_center_small = 0x7f08002e;
        public static final int tv_center_small_black = 0x7f08002f;
        public static final int tv_center_small_grey = 0x7f080030;
        public static final int tv_center_small_white = 0x7f080031;
        public static final int tv_center_small_green = 0x7f080032;
        public static final int tv_right = 0x7f080033;
        public static final int tv_right_big = 0x7f080034;
        public static final int tv_right_big_black = 0x7f080035;
        public static final int tv_right_big_grey = 0x7f080036;
        public static final int tv_right_big_white = 0x7f080037;
        public static final int tv_right_big_green = 0x7f080038;
        public static final int tv_right_middle = 0x7f080039;
        public static final int tv_right_middle_black = 0x7f08003a;
        public static final int tv_right_middle_grey = 0x7f08003b;
        public static final int tv_right_middle_white = 0x7f08003c;
        public static final int tv_right_middle_green = 0x7f08003d;
        public static final int tv_right_small = 0x7f08003e;
        public static final int tv_right_small_black = 0x7f08003f;
        public static final int tv_right_small_grey = 0x7f080040;
        public static final int tv_right_small_white = 0x7f080041;
        public static final int tv_right_small_green = 0x7f080042;
        public static final int custom_toggle_btn = 0x7f080043;
        /**
         * Theme.
         */
        public static final int Theme_UMDefault = 0x7f08004f;
        public static final int Theme_UMDialog = 0x7f08004e;
        public static final int Theme_NoBackground = 0x7f080044;
        public static final int DialogTheme = 0x7f080045;

        /**
         * umeng_socialize actionbar 样式
         */
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f080046;
        public static final int umeng_socialize_action_bar_item_im = 0x7f080047;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f080048;

        /**
         * umeng_socialize popupwindow 样式
         */
        public static final int umeng_socialize_popup_dialog_anim = 0x7f080049;
        public static final int umeng_socialize_popup_dialog = 0x7f08004a;
        public static final int umeng_socialize_dialog_animations = 0x7f08004b;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f08004c;
        public static final int umeng_socialize_shareboard_animation = 0x7f08004d;

        /**
         * umeng_socialize_list
         */
        public static final int umeng_socialize_divider = 0x7f080050;
        public static final int umeng_socialize_list_item = 0x7f080051;
        public static final int umeng_socialize_edit_padding = 0x7f080052;

        /**
         * umeng_xp
         */
        /**
         * 动画
         */
        public static final int umeng_xp_dialog_animations = 0x7f08005a;
        public static final int umeng_xp_dialog_but = 0x7f080056;
        public static final int umeng_xp_dialog_cancel = 0x7f080058;
        public static final int umeng_xp_dialog_download = 0x7f080057;
        public static final int umeng_xp_dialog_download_window = 0x7f080059;
        public static final int umeng_xp_more_but = 0x7f080055;
        public static final int umeng_xp_download_but = 0x7f080054;
        public static final int umeng_xp_grad_but = 0x7f080053;

    }

	public static final class styleable {

        /**
         * Emojicon
         */
        public static final int[] Emojicon = { 0x7f010000 };

        public static final int Emojicon_emojiconSize = 0;

        /**
         * CircleImageView
         */
        public static final int[] CircleImageView = { 0x7f010007,
                0x7f010008 };

        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;

        /**
         * RoundedImageView
         */
        public static final int[] roundedimageview = {
                0x7f010001,
                0x7f010002,
                0x7f010003 };

    	/**
    	 * SlidingMenu
    	 */
        public static final int[] SlidingMenu = { 0x7f010006 };

        public static final int SlidingMenu_rightPadding = 0;

        public static final int roundedimageview_border_thickness = 0;
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;

        /**
         * ScrollerNumberPicker
         */
        public static final int[] ScrollerNumberPicker = { 0x7f010009,
                0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e,
                0x7f01000f, 0x7f010010, 0x7f010011,
                0x7f010012 };

        public static final int ScrollerNumberPicker_normalTextColor = 0;
        public static final int ScrollerNumberPicker_normalTextSize = 1;
        public static final int ScrollerNumberPicker_selecredTextColor = 2;
        public static final int ScrollerNumberPicker_selecredTextSize = 3;
        public static final int ScrollerNumberPicker_unitHight = 4;
        public static final int ScrollerNumberPicker_itemNumber = 5;
        public static final int ScrollerNumberPicker_lineColor = 6;
        public static final int ScrollerNumberPicker_maskHight = 7;
        public static final int ScrollerNumberPicker_noEmpty = 8;
        public static final int ScrollerNumberPicker_isEnable = 9;

        /**
         * SwitchButton
         */
        public static final int[] SwitchButton = { 0x7f010004, 0x7f010005 };

        public static final int SwitchButton_bmWidth = 0;
        public static final int SwitchButton_bmHeight = 1;
    }
}
