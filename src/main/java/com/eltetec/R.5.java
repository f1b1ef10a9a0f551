package com.eltetec;

public final class R {
	public static final class id {
		public static final int item_tab_goodlabel_tv_attribute=0x7f0b0249;
		public static final int name = 0x7f0b00ec;
		public static final int section = 0x7f0b030f;	
		public static final int isselected = 0x7f0b0259;
		public static final int include_want_say =0x7f0b01f0;	
		public static final int include_seek_help = 0x7f0b01f1;
		public static final int m_background= 0x7f0b01f2;
		public static final int include_title_three_image_right = 0x7f0b01ee;
		public static final int include_title_three_btn_root = 0x7f0b01e9;
		public static final int include_title_three_tv_left= 0x7f0b01eb;
		public static final int include_title_three_btn_middle_text= 0x7f0b01ec;
		public static final int include_title_three_bottom_line= 0x7f0b01ef;
		public static final int include_title_three_btn_left_image= 0x7f0b01ea;
		public static final int include_title_three_tv_right= 0x7f0b01ed;
		public static final int include_msg_top_bar_linear_visitor_hint_count= 0x7f0b01cc;
		public static final int include_msg_top_bar_linear_visitor_image= 0x7f0b01cb;
		public static final int include_msg_top_bar_linear_visitor = 0x7f0b01ca; 
		public static final int include_msg_top_bar_linear_hug_hint_count = 0x7f0b01c9;
		public static final int include_msg_top_bar_frame_hug_single = 0x7f0b01c8;
		public static final int include_msg_top_bar_frame_hug_double = 0x7f0b01c7;
		public static final int include_msg_top_bar_frame_hug_frame = 0x7f0b01c6;
		public static final int include_msg_top_bar_linear_hug_count = 0x7f0b01c5;
		public static final int include_msg_top_bar_linear_hug = 0x7f0b01c2;
		public static final int include_msg_top_bar_image_hug= 0x7f0b01c3;
		public static final int include_msg_top_bar_text_hug = 0x7f0b01c4;		
		public static final int include_msg_top_bar_frame_fans_single = 0x7f0b01c0;
		public static final int include_msg_top_bar_frame_fans_double = 0x7f0b01bf;
		public static final int include_msg_top_bar_frame_fans_frame = 0x7f0b01be;
		public static final int include_msg_top_bar_linear_fans_hint_count = 0x7f0b01c1;
		public static final int include_msg_top_bar_text_fans_count = 0x7f0b01bd;
		public static final int include_msg_top_bar_text_fans = 0x7f0b01bc;
		public static final int include_msg_top_bar_linear_fans = 0x7f0b01ba;
		public static final int include_msg_top_bar_image_fans = 0x7f0b01bb;
		public static final int include_msg_top_bar_linear_gz_count = 0x7f0b01b9;
		public static final int include_msg_top_bar_linear_gz = 0x7f0b01b6;
		public static final int include_msg_top_bar_image_gz = 0x7f0b01b7;
		public static final int include_msg_top_bar_text_gz = 0x7f0b01b8;
		public static final int include_layout_six_pic_single =  0x7f0b01b5;		
		public static final int include_layout_six_pic_6 = 0x7f0b01b4;		
		public static final int include_layout_six_pic_linear_2 = 0x7f0b01b1;
		public static final int include_layout_six_pic_5 = 0x7f0b01b3;
		public static final int include_layout_six_pic_4 = 0x7f0b01b2;
		public static final int include_layout_six_pic_linear_1 = 0x7f0b01ad;
		public static final int include_layout_six_pic_3 = 0x7f0b01b0;
		public static final int include_layout_six_pic_2 = 0x7f0b01af;
		public static final int include_layout_six_pic_1 = 0x7f0b01ae;
		public static final int include_layout_nine_pic_single = 0x7f0b01ac;
		public static final int include_layout_nine_pic_6 = 0x7f0b01ab;
		public static final int include_layout_nine_pic_5 = 0x7f0b01aa;
		public static final int include_layout_nine_pic_4 = 0x7f0b01a9;
		public static final int include_layout_nine_pic_linear_2 = 0x7f0b01a8;
		public static final int include_layout_nine_pic_3 = 0x7f0b01a7;
		public static final int include_layout_nine_pic_2 = 0x7f0b01a6;
		public static final int include_layout_nine_pic_linear_1 = 0x7f0b01a4;
		public static final int include_layout_nine_pic_1 = 0x7f0b01a5;
		public static final int include_layout_emoji_send_button = 0x7f0b01a3;
		public static final int include_layout_emoji_tv_left_seconds = 0x7f0b01a2;
		public static final int include_layout_emoji_button2 = 0x7f0b01a1;
		public static final int include_layout_emoji_radio4 = 0x7f0b01a0;
		public static final int include_layout_emoji_radio3 = 0x7f0b019f;
		public static final int include_layout_emoji_radio2 = 0x7f0b019e;
		public static final int include_layout_emoji_radio1 = 0x7f0b019d;
		public static final int include_layout_emoji_radio0 = 0x7f0b019c;
		public static final int include_layout_emoji_radioGroup1 = 0x7f0b019b;
		public static final int include_layout_emoji_facePager = 0x7f0b019a;
		public static final int include_layout_emoji_layout_emoji = 0x7f0b0198;
		public static final int include_layout_emoji_layout_bottomview = 0x7f0b0197;
		public static final int include_layout_emoji_btn_emoji = 0x7f0b0196;
		public static final int include_layout_emoji_layout_bottom_btn = 0x7f0b0195;
		public static final int include_hot_group_chat_text_hug_count_three = 0x7f0b0194;
		public static final int include_hot_group_chat_text_member_count_three = 0x7f0b0192;
		public static final int include_hot_group_chat_text_group_name_three = 0x7f0b0191;
		public static final int include_hot_group_chat_text_group_chat_content_three = 0x7f0b0193;
		public static final int include_hot_group_chat_text_hug_count_two = 0x7f0b018e;
		public static final int include_hot_group_chat_text_member_count_two = 0x7f0b018c;
		public static final int include_hot_group_chat_text_group_name_two = 0x7f0b018b;
		public static final int include_hot_group_chat_image_avatar_two = 0x7f0b018a;
		public static final int include_hot_group_chat_text_group_chat_content_two = 0x7f0b018d;
		public static final int include_hot_group_chat_text_hug_count_one = 0x7f0b0188;
		public static final int include_hot_group_chat_text_member_count_one = 0x7f0b0186;
		public static final int include_hot_group_chat_text_group_name_one = 0x7f0b0185;
		public static final int include_hot_group_chat_text_group_chat_content_one = 0x7f0b0187;
		public static final int include_hot_group_chat_more = 0x7f0b0182;
		public static final int include_hot_group_chat_three_rl = 0x7f0b018f;
		public static final int include_hot_group_chat_two_rl = 0x7f0b0189;
		public static final int item_image_grid_text = 0x7f0b025b;
		public static final int item_gridview_tv_time = 0x7f0b024a;
		public static final int item_gridview_tv_name = 0x7f0b0248;
		public static final int item_dynamic_group_attr = 0x7f0b023b;
		public static final int item_gridview_iv_avatar = 0x7f0b0246;
		public static final int item_gridview_more = 0x7f0b0247;
		public static final int item_dynamic_ground_hug_iv = 0x7f0b0240;
		public static final int item_dynamic_group_avatar = 0x7f0b0239;
		public static final int item_gridview_btn = 0x7f0b024d;
		public static final int item_gridview_line = 0x7f0b024c;
		public static final int item_dynamic_group_name = 0x7f0b023a;
		public static final int item_dynamic_group_time = 0x7f0b0244;
		public static final int item_dynamic_group_six_pic = 0x7f0b023e;
		public static final int item_dynamic_group_content = 0x7f0b023d;
		public static final int item_dynamic_ground_discuss_ll = 0x7f0b0242;
		public static final int item_dynamic_group_attestation_label = 0x7f0b023c;
		public static final int item_dynamic_ground_discuss_count = 0x7f0b0243;
		public static final int item_dynamic_ground_hug_count = 0x7f0b0241;
		public static final int item_dynamic_ground_hug_ll = 0x7f0b023f;
		public static final int item_my_collect_content_six_pic = 0x7f0b0285;
		public static final int item_gridview_content = 0x7f0b024b;
		public static final int item_my_dynamic_ground_short_line = 0x7f0b028e;
		public static final int item_my_dynamic_ground_long_line = 0x7f0b028d;
		public static final int item_my_dynamic_ground_delete = 0x7f0b029a;
		public static final int item_my_dynamic_ground_discuss_count = 0x7f0b0299;
		
		public static final int item_my_dynamic_ground_discuss_ll = 0x7f0b0298;
		
		public static final int item_my_dynamic_group_attestation_label = 0x7f0b0292;
		
		public static final int item_my_dynamic_ground_hug_count = 0x7f0b0297;
		
		public static final int item_my_dynamic_ground_hug_iv = 0x7f0b0296;
		public static final int item_my_dynamic_ground_hug_ll = 0x7f0b0295;
		public static final int item_my_dynamic_group_six_pic = 0x7f0b0294;
		public static final int item_my_dynamic_group_content = 0x7f0b0293;
		public static final int item_my_dynamic_group_attr = 0x7f0b0291;
		public static final int item_my_dynamic_group_name = 0x7f0b0290;
		public static final int item_my_dynamic_group_time = 0x7f0b028f;
		

		public static final int item_my_group_chat_adapter_address = 0x7f0b029d;
		public static final int item_my_collect_time = 0x7f0b0283;
		public static final int item_my_collect_discuss_delete = 0x7f0b028b;
		public static final int item_my_collect_discuss_tv_count = 0x7f0b028a;
		public static final int item_my_collect_discuss_iv = 0x7f0b0289;
		public static final int item_my_collect_hug_tv_count = 0x7f0b0288;
		public static final int item_my_collect_hug_iv = 0x7f0b0287;
		public static final int item_my_collect_hug_ll = 0x7f0b0286;
		public static final int item_my_collect_content = 0x7f0b0284;
		public static final int item_my_collect_attr = 0x7f0b0282;
		public static final int item_my_collect_name = 0x7f0b0281;
		public static final int item_my_collect_avatar = 0x7f0b0280;
		public static final int item_my_collect_attestation_label = 0x7f0b028c;
  
		public static final int include_single_dynamic_detail_head_attestation_label = 0x7f0b01db;
		public static final int include_single_dynamic_detail_head_attestation_label_attr = 0x7f0b01da;
		public static final int item_msg_list_attestation_label = 0x7f0b0274;

		public static final int item_grida_image = 0x7f0b02b5;
		
		public static final int item_other_chat_adapter_voice_anim = 0x7f0b01d7;
		
		public static final int is_idented = 0x7f0b00ee;
		
		public static final int scan = 0x7f0b009f;
		public static final int search = 0x7f0b009e;
		
		public static final int next_time = 0x7f0b0205;
		public static final int other_operation = 0x7f0b0202;
		public static final int manage_app = 0x7f0b0203;
		public static final int maybe = 0x7f0b0208;
		public static final int maybe_list = 0x7f0b0209;
		public static final int rec_install1 = 0x7f0b020c;
		public static final int rec_install2 = 0x7f0b0212;
		public static final int rec_install3 = 0x7f0b0218;
		public static final int rec_install4 = 0x7f0b021e;
		public static final int recommend1 = 0x7f0b020f;
		public static final int recommend2 = 0x7f0b0215;
		public static final int recommend3 = 0x7f0b021b;
		public static final int recommend4 = 0x7f0b0221;
		public static final int recommend_lin1 = 0x7f0b020a;
		public static final int recommend_lin2 = 0x7f0b0210;
		public static final int recommend_lin3 = 0x7f0b0216;
		public static final int recommend_lin4 = 0x7f0b021c;
		public static final int recommend_logo1 = 0x7f0b020b;
		public static final int recommend_logo2 = 0x7f0b0211;
		public static final int recommend_logo3 = 0x7f0b0217;
		public static final int recommend_logo4 = 0x7f0b021d;
		public static final int recommend_pro1 = 0x7f0b020d;
		public static final int recommend_pro2 = 0x7f0b0213;
		public static final int recommend_pro3 = 0x7f0b0219;
		public static final int recommend_pro4 = 0x7f0b021f;
		public static final int include_single_dynamic_detail_head_content = 0x7f0b01dc;
		
		public static final int include_single_dynamic_detail_head_name = 0x7f0b01d9;
		public static final int include_single_dynamic_detail_head_avatar = 0x7f0b01d8;
		public static final int include_single_dynamic_detail_head_six_pic = 0x7f0b01dd;
		public static final int include_single_dynamic_detail_head_time = 0x7f0b01e3;
		public static final int include_single_dynamic_detail_head_hug_count = 0x7f0b01e0;
		public static final int include_single_dynamic_detail_head_discuss_ll = 0x7f0b01e1;
		public static final int include_single_dynamic_detail_head_hug_ll = 0x7f0b01de; 
		public static final int include_single_dynamic_detail_head_hug_iv = 0x7f0b01df;
		public static final int include_single_dynamic_detail_head_discuss_count = 0x7f0b01e2;
		public static final int include_single_dynamic_detail_head_bottom_line = 0x7f0b01e7; 
		public static final int include_single_dynamic_detail_head_hug_avatar_ll = 0x7f0b01e5; 
		public static final int include_single_dynamic_detail_hug_count = 0x7f0b01e6;
		public static final int include_single_dynamic_detail_hug_icon = 0x7f0b01e4; 
		
		public static final int profile_top_all = 0x7f0b0062;
		public static final int profile_top = 0x7f0b0063;
		public static final int sLayout_content = 0x7f0b0372;
		public static final int lLayout_content = 0x7f0b0373;
		public static final int my_focus = 0x7f0b0070;
		public static final int layout_my_cooperation_qiye = 0x7f0b0077;
		public static final int layout_self_renzheng = 0x7f0b006f;
		public static final int layout_my_ll_iden = 0x7f0b0079;
		public static final int my_dongtai = 0x7f0b0073;
		public static final int my_huoban = 0x7f0b0075;
		public static final int my_focus_layout = 0x7f0b006e;
		public static final int root = 0x7f0b00d9;
		public static final int message = 0x7f0b00b2;
		public static final int photo_half_ll = 0x7f0b002d;
		public static final int photo_upload_bg_iv = 0x7f0b002e;
		public static final int photo_upload_bg_checking = 0x7f0b002f;
		public static final int photo_front_ll = 0x7f0b0030;
		public static final int photo_upload_bg_iv2 = 0x7f0b0032;
		public static final int photo_upload_bg_checking_2 = 0x7f0b0033;
		public static final int photo_behind_ll = 0x7f0b0034;
		public static final int photo_upload_bg_iv3 = 0x7f0b0035;
		public static final int photo_upload_bg_checking_3 =0x7f0b0036;
 		public static final int root_cricle_avatar = 0x7f0b00ef;
		public static final int loadingImageView = 0x7f0b00f2;
		public static final int ll = 0x7f0b0112;
		public static final int iv_member_count = 0x7f0b0114;
		public static final int iv_hug_count = 0x7f0b0116;
		public static final int phone = 0x7f0b00d1;
		public static final int province = 0x7f0b0004;
		public static final int logout = 0x7f0b00d3;		
		public static final int listview_provice = 0x7f0b005e;
		public static final int localmap_layout = 0x7f0b00aa;
		public static final int localmaplist = 0x7f0b00ab;
		public static final int localButton = 0x7f0b00a6;
		public static final int is_guanzhu = 0x7f0b0118;
		public static final int item_hug_member_list_name = 0x7f0b0250;
		public static final int item_hug_member_list_attr = 0x7f0b0251;
		public static final int item_hug_member_list_time = 0x7f0b0253;
		public static final int item_hug_member_list_content_iv = 0x7f0b0252;
		public static final int item_hug_member_list_iv_content = 0x7f0b0255;
		public static final int item_hug_member_list_tv_content = 0x7f0b0254;
		public static final int item_hug_member_list_avatar = 0x7f0b024f;
		public static final int item_hug_member_list_attestation_label  =0x7f0b0256;
		public static final int pull_to_refresh_text = 0x7f0b0355;
		public static final int  pull_to_refresh_image= 0x7f0b0354;
		public static final int pull_to_refresh_progress = 0x7f0b0353;
		public static final int pull_to_refresh_updated_at =0x7f0b0356;
		public static final int relativeLayout1  = 0x7f0b015b;
		public static final int listView = 0x7f0b000c;
		public static final int item_msg_adapter_top_view = 0x7f0b025d;
		public static final int item_msg_adapter_image_Frame_avatar = 0x7f0b025e;
		public static final int item_msg_adapter_image_group = 0x7f0b0260;
		public static final int item_msg_adapter_image_mengban = 0x7f0b025f;
		public static final int  item_msg_adapter_frame_unread = 0x7f0b0261;
		public static final int item_msg_adapter_double = 0x7f0b0262;
		public static final int item_msg_adapter_single =0x7f0b0263;
		public static final int item_msg_adapter_unread = 0x7f0b0264;
		public static final int item_msg_adapter_friend_rl = 0x7f0b0266;
		public static final int item_msg_adapter_title = 0x7f0b0267;
		public static final int item_msg_adapter_attr = 0x7f0b0268;
		public static final int item_msg_adapter_content=0x7f0b0269;
		public static final int item_msg_adapter_tv = 0x7f0b0265;
		public static final int item_msg_adapter_time = 0x7f0b026a;
		public static final int item_msg_adapter_line = 0x7f0b026b;
		
		public static final int item_msg_list_avatar= 0x7f0b026c;
		public static final int item_msg_list_name= 0x7f0b026d;
		public static final int  item_msg_list_attr= 0x7f0b026e; 
		public static final int  item_msg_list_content = 0x7f0b026f;
		public static final  int item_msg_list_right_content = 0x7f0b0270;
		public static final  int item_msg_list_content_iv= 0x7f0b0271;
		public static final  int item_msg_list_right_iv= 0x7f0b0273;
		public static final int item_msg_list_time =  0x7f0b0272;
		
		public static final int item_msg_notify_time = 0x7f0b0275;
		public static final int item_msg_notify_text_content = 0x7f0b0277;
		public static final int item_msg_notify_avatar = 0x7f0b0276;
		
		public static final int item_chat_adapter_address = 0x7f0b01cd;
		
		public static final int item_chat_adapter_frame_include_chat_voice =0x7f0b01d1;
		public static final int item_chat_adapter_text_content = 0x7f0b01d0;
		public static final int item_my_chat_adapter_img_progress = 0x7f0b01cf;
		
		public static final int item_chat_adapter_img = 0x7f0b01ce;
		public static final int item_chat_time = 0x7f0b0278;
		
		public static final int item_my_chat_adapter_text_content =  0x7f0b027c;
		public static final int item_my_chat_adapter_img =  0x7f0b027d;
		public static final int item_my_chat_adapter_address =  0x7f0b027e;
		public static final int item_my_chat_adapter_voice =  0x7f0b027b;
		public static final int item_chat_adapter_avatar =  0x7f0b0279;
		public static final int item_chat_adapter_avatar_mengban =  0x7f0b02ad;
		
		public static final int item_chat_adapter_menban =  0x7f0b027a;
		public static final int item_chat_adapter_mengban =  0x7f0b029c;
		
		public static final int item_group_chat_adapter_address_tv =  0x7f0b029e;
		public static final int item_group_chat_time =  0x7f0b029b;
		
		public static final int item_nearby_people_gallery_image_avatar =  0x7f0b029f;
		public static final int item_nearby_people_gallery_more_iv =  0x7f0b02a1;
		public static final int item_nearby_people_gallery_more =  0x7f0b02a0;
		public static final int item_nearby_people_gallery_text_name=  0x7f0b02a2;
		
		public static final int item_nearby_people_gallery_attr =  0x7f0b02a3;
		
		public static final int  item_new_msg_notify_avatar=  0x7f0b02a4;
		public static final int  item_new_msg_notify_name=  0x7f0b02a9;
		public static final int  item_new_msg_notify_goodlabel=  0x7f0b02aa;
		public static final int  item_new_msg_notify_content=  0x7f0b02ab;
		public static final int  item_new_msg_notify_time=  0x7f0b02ac;
		
		public static final int item_other_chat_adapter_address= 0x7f0b02b1; 
		public static final int item_other_chat_adapter_text_content= 0x7f0b02af; 
		
		public static final int item_tab_care_include_layout_nine_pic = 0x7f0b02be; 
		public static final int item_tab_care_time_distance= 0x7f0b02bb; 
		public static final int item_tab_care_tv_time= 0x7f0b02ba; 
		public static final int item_tab_care_tv_attribute= 0x7f0b02b9; 
		public static final int item_tab_care_name= 0x7f0b02b8; 
		public static final int item_tab_care_avatar= 0x7f0b02b7; 
		public static final int item_tab_care_summary= 0x7f0b02bd; 
		public static final int item_hug_personal_avatar_iv = 0x7f0b0257;
		
		public static final int lLayout_bg = 0x7f0b037c;
		
		public static final int search_text = 0x7f0b0311;
		
		public static final int item_tab_care_btn_gx = 0x7f0b02c0;
		public static final int item_tab_care_line = 0x7f0b02bf;
		public static final int item_tab_care_more = 0x7f0b02bc;
		
		public static final int item_care_recommend_attestation_label = 0x7f0b0227;
		public static final int item_care_recommend_attr = 0x7f0b0226;
		public static final int item_care_recommend_avatar = 0x7f0b0224;
		public static final int item_care_recommend_body = 0x7f0b0223;
		public static final int item_care_recommend_content = 0x7f0b0228;
		public static final int item_care_recommend_discuss_count = 0x7f0b022e;
		public static final int item_care_recommend_discuss_ll = 0x7f0b022d;
		public static final int item_care_recommend_hug_count = 0x7f0b022c;
		public static final int item_care_recommend_hug_iv = 0x7f0b022b;
		public static final int item_care_recommend_hug_ll = 0x7f0b022a;
		public static final int item_care_recommend_name = 0x7f0b0225;
		public static final int item_care_recommend_six_pic = 0x7f0b0229;
		public static final int item_care_recommend_time = 0x7f0b022f;
		
		public static final int item_chat_adapter_address_tv = 0x7f0b027f;
		public static final int item_chat_adapter_voice_anim = 0x7f0b01d2;
		public static final int item_chat_adapter_voice_time = 0x7f0b01d3;
		public static final int item_chat_adapter_voice_unread_flag = 0x7f0b01d4;
		
		public static final int item_dynamic_discuss_attr = 0x7f0b0235;
		public static final int item_dynamic_discuss_avatar = 0x7f0b0233;
		public static final int item_dynamic_discuss_content = 0x7f0b0236;
		public static final int item_dynamic_discuss_name = 0x7f0b0234;
		public static final int item_dynamic_discuss_time = 0x7f0b0237;
		public static final int item_dynamic_item_body = 0x7f0b0238;
		
		public static final int item_grid_last_text = 0x7f0b02b6;
		
		public static final int item_msg_notiify_adapter_double = 0x7f0b02a6;
		public static final int item_msg_notiify_adapter_frame_unread = 0x7f0b02a5;
		public static final int item_msg_notiify_adapter_single = 0x7f0b02a7;
		public static final int item_msg_notiify_adapter_unread = 0x7f0b02a8;
		
		public static final int item_other_chat_adapter_img = 0x7f0b02b0;
		public static final int item_other_chat_adapter_voice = 0x7f0b02ae;
		public static final int item_other_group_chat_adapter_address = 0x7f0b02b3;
		public static final int item_other_group_chat_adapter_voice = 0x7f0b02b2;
		public static final int item_personal_album_iv = 0x7f0b02b4;
		
		public static final int layout_emoji_view = 0x7f0b0199;
		public static final int layout_group_left_chat_image_avatar = 0x7f0b02c4;
		public static final int layout_group_left_chat_image_img = 0x7f0b02c6;
		public static final int layout_group_left_chat_image_mengban = 0x7f0b02c5;
		public static final int layout_group_left_chat_text_avatar = 0x7f0b02c7;
		public static final int layout_group_left_chat_text_content = 0x7f0b02c9;
		public static final int layout_group_left_chat_text_mengban = 0x7f0b02c8;
		public static final int layout_root = 0x7f0b0044;
		public static final int list_item_textview = 0x7f0b02ca;
		public static final int map_icon_avatar = 0x7f0b02cb;
		
		public static final int notification_background = 0x7f0b02cc;
		public static final int notification_diffsize = 0x7f0b02d6;
		public static final int notification_fullsize = 0x7f0b02d5;
		public static final int notification_icon = 0x7f0b02ce;
		public static final int notification_layout = 0x7f0b02cd;
		public static final int notification_name = 0x7f0b02d2;
		public static final int notification_right = 0x7f0b02cf;
		public static final int notification_right_left = 0x7f0b02d0;
		public static final int notification_right_top_left = 0x7f0b02d1;
		public static final int notification_right_under_left = 0x7f0b02d4;
		public static final int notification_update_icon = 0x7f0b02d7;
		public static final int notification_update_text = 0x7f0b02d8;
		public static final int notification_version = 0x7f0b02d3;
		
		public static final int progress_bar_parent = 0x7f0b033c;
		public static final int push_count = 0x7f0b02eb;
		public static final int ratio = 0x7f0b02e6;
		public static final int remove = 0x7f0b02e8;
		public static final int seekhelp_rl = 0x7f0b0088;
		public static final int seekhelp_rl_tv = 0x7f0b0089;
		
	}
}
