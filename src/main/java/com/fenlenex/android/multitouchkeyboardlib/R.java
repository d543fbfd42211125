package com.fenlenex.android.multitouchkeyboardlib;

public final class R {
    public static final class array {
        public static final int default_diff_entries=0x7f090000;
    }
    public static final class attr {
        public static final int action_background=0x7f010032;
        public static final int action_border=0x7f010033;
        public static final int action_main_text=0x7f010035;
        public static final int action_secondary_text=0x7f010036;
        public static final int action_shadow_color=0x7f010034;
        public static final int border_to_pointer_ratio=0x7f01004a;
        public static final int divider=0x7f010003;
        public static final int function_background=0x7f01002d;
        public static final int function_border=0x7f01002e;
        public static final int function_key_scaling=0x7f010048;
        public static final int function_main_text=0x7f010030;
        public static final int function_secondary_text=0x7f010031;
        public static final int function_shadow_color=0x7f01002f;
        public static final int hand_barrier=0x7f01002c;
        public static final int increment=0x7f01004d;
        public static final int invader_area_columns=0x7f01000e;
        public static final int invader_area_rows=0x7f01000f;
        public static final int invader_background_color=0x7f010010;
        public static final int invader_color=0x7f010012;
        public static final int invader_destroyed_color=0x7f010013;
        public static final int invader_failed_game_text=0x7f010009;
        public static final int invader_game_area_color=0x7f010011;
        public static final int invader_game_title=0x7f010005;
        public static final int invader_laser_speed=0x7f010023;
        public static final int invader_laser_speed_free_mode=0x7f010024;
        public static final int invader_laser_text_size=0x7f01001f;
        public static final int invader_menu_text_color=0x7f010018;
        public static final int invader_menu_text_padding=0x7f01001e;
        public static final int invader_menu_text_size=0x7f01001b;
        public static final int invader_padding=0x7f01001c;
        public static final int invader_pause_exit=0x7f01000a;
        public static final int invader_pause_game_text=0x7f010008;
        public static final int invader_pause_new_game=0x7f010006;
        public static final int invader_pause_options=0x7f010007;
        public static final int invader_score=0x7f01000b;
        public static final int invader_score_high_score=0x7f01000c;
        public static final int invader_score_level=0x7f01000d;
        public static final int invader_score_padding=0x7f01001d;
        public static final int invader_score_text_color=0x7f010017;
        public static final int invader_score_text_size=0x7f01001a;
        public static final int invader_scoreboard_horizontal=0x7f010004;
        public static final int invader_spaceship_color=0x7f010014;
        public static final int invader_spaceship_speed=0x7f010020;
        public static final int invader_tank_color=0x7f010015;
        public static final int invader_tank_speed=0x7f010021;
        public static final int invader_tank_speed_free_mode=0x7f010022;
        public static final int invader_text_color=0x7f010016;
        public static final int invader_text_size=0x7f010019;
        public static final int kb_guide_color=0x7f010044;
        public static final int max_function_key_edge=0x7f010045;
        public static final int max_value=0x7f01004b;
        public static final int min_value=0x7f01004c;
        public static final int minimal_layout=0x7f010026;
        public static final int pointer_background=0x7f010037;
        public static final int pointer_border=0x7f010038;
        public static final int pointer_edge_color=0x7f01003a;
        public static final int pointer_guide_color=0x7f01003c;
        public static final int pointer_main_text=0x7f01003d;
        public static final int pointer_marker_color=0x7f01003b;
        public static final int pointer_pos_center=0x7f01002a;
        public static final int pointer_pos_center_single_hand=0x7f01002b;
        public static final int pointer_pos_vertical=0x7f010029;
        public static final int pointer_secondary_text=0x7f01003e;
        public static final int pointer_shadow_color=0x7f010039;
        public static final int preview_mode_only=0x7f010027;
        public static final int single_hand_layout=0x7f010025;
        public static final int slice_background=0x7f01003f;
        public static final int slice_border=0x7f010040;
        public static final int slice_main_text=0x7f010042;
        public static final int slice_secondary_text=0x7f010043;
        public static final int slice_shadow_color=0x7f010041;
        public static final int spacebar_height=0x7f010047;
        public static final int spacebar_min_width=0x7f010046;
        public static final int slice_to_pointer_ratio=0x7f010049;
        public static final int suggestion_padding=0x7f010000;
        public static final int text_color=0x7f010002;
        public static final int text_size=0x7f010001;
        public static final int tutorialEnabled=0x7f010028;
    }
    public static final class color {
        public static final int black=0x7f070009;
        public static final int black_inactive=0x7f07000a;
        public static final int blue_grey=0x7f07000b;
        public static final int button_background=0x7f07001f;
        public static final int button_border=0x7f070020;
        public static final int button_main_text=0x7f070021;
        public static final int button_secondary_text=0x7f070022;
        public static final int button_shadow=0x7f070023;
        public static final int candidate_text=0x7f070024;
        public static final int dark_blue=0x7f070005;
        public static final int kb_background=0x7f07000c;
        public static final int dark_grey=0x7f070002;
        public static final int dark_red=0x7f070006;
        public static final int invader_menu_state_list=0x7f070025;
        public static final int invader_spaceship_color=0x7f070019;
        public static final int kb_border=0x7f07000d;
        public static final int kb_invisible=0x7f07000e;
        public static final int kb_black=0x7f07000f;
        public static final int kb_black_invisible=0x7f070010;
        public static final int kb_white=0x7f070011;
        public static final int kb_dark_grey=0x7f070012;
        public static final int kb_dark_grey_invisible=0x7f070013;
        public static final int kb_medium_grey=0x7f070014;
        public static final int kb_light_grey=0x7f070015;
        public static final int kb_dark_blue=0x7f070016;
        public static final int kb_medium_blue=0x7f070017;
        public static final int kb_light_blue=0x7f070018;
        public static final int light_blue=0x7f070004;
        public static final int light_grey=0x7f070000;
        public static final int light_grey_inactive=0x7f070003;
        public static final int medium_grey=0x7f070001;
        public static final int tester_count_above=0x7f07001b;
        public static final int tester_count_below=0x7f07001a;
        public static final int tutorial_highlight=0x7f07001e;
        public static final int tutorial_label=0x7f07001c;
        public static final int tutorial_label_shadow=0x7f07001d;
        public static final int white=0x7f070007;
        public static final int white_inactive=0x7f070008;
    }
    public static final class dimen {
        public static final int inavaderGameShadowRadius=0x7f0a0000;
        public static final int min_text_size=0x7f0a0003;
        public static final int keyboard_padding=0x7f0a0004;
        public static final int key_text_padding=0x7f0a0005;
        public static final int function_key_text_padding=0x7f0a0006;
        public static final int preview_key_padding=0x7f0a000d;
        public static final int marker_radius=0x7f0a000f;
        public static final int pointer_max_radius=0x7f0a0010;
        public static final int pointer_min_radius=0x7f0a0011;
        public static final int pointer_max_separation=0x7f0a0012;
        public static final int pointer_min_separation=0x7f0a0013;
        public static final int pointer_dynamic_separation=0x7f0a0014;
        public static final int key_border_width=0x7f0a0017;
        public static final int function_key_border_width=0x7f0a0018;
        public static final int default_function_key_edge_padding=0x7f0a0007;
        public static final int preview_function_key_edge_padding=0x7f0a0008;
        public static final int function_key_animation_rate=0x7f0a000a;
        public static final int pointer_animation_rate=0x7f0a000b;
        public static final int slice_animation_rate=0x7f0a000c;
        public static final int min_function_key_width=0x7f0a0009;
        public static final int spacebar_min_height=0x7f0a0015;
        public static final int spacebar_padding=0x7f0a0016;
        public static final int slice_size=0x7f0a0019;
        public static final int edit_text_size=0x7f0a0030;
        public static final int kb_disabled_text_size=0x7f0a0031;
        public static final int guide_width=0x7f0a000e;
        public static final int key_max_text_size=0x7f0a0001;
        public static final int function_key_max_text_size=0x7f0a0002;
        public static final int tutorialLabelTextSize=0x7f0a001e;
        public static final int tutorialFunctionHighlightRadius=0x7f0a001f;
        public static final int tutorialHandHighlightRadius=0x7f0a0020;
        public static final int tutorialHandIntroShadowOffset=0x7f0a0022;
        public static final int tutorialHandIntroShadowRadius=0x7f0a0021;
        public static final int tutorialArrowLength=0x7f0a0023;
        public static final int tutorialArrowTailLength=0x7f0a0025;
        public static final int tutorialArrowTailThickness=0x7f0a0026;
        public static final int tutorialArrowWidth=0x7f0a0024;
        public static final int tutorialArrowShadowRadius=0x7f0a0027;
        public static final int tutorialLabelPadding=0x7f0a001d;
        public static final int tutorialBracketPadding=0x7f0a001c;
        public static final int tutorialGestureArrowPadding=0x7f0a0028;
        public static final int tutorialPreviewArrowLength=0x7f0a0029;
        public static final int tutorialPreviewArrowWidth=0x7f0a002a;
        public static final int tutorialPreviewArrowTailLength=0x7f0a002b;
        public static final int tutorialPreviewArrowTailThickness=0x7f0a002c;
        public static final int tutorialPreviewArrowShadowRadius=0x7f0a002d;
        public static final int tutorialPreviewArrowPadding=0x7f0a002e;
        public static final int tutorialHeadingDividerMargin=0x7f0a002f;
        public static final int tutorialBracketDepth=0x7f0a001a;
        public static final int tutorialBracketThickness=0x7f0a001b;
    }
    public static final class drawable {
        public static final int caps_lock_black=0x7f020000;
        public static final int caps_lock_dark_blue=0x7f020001;
        public static final int caps_lock_light_blue=0x7f020002;
        public static final int caps_lock_light_grey=0x7f020003;
        public static final int caps_lock_medium_blue=0x7f020004;
        public static final int delete_black=0x7f020005;
        public static final int delete_dark_blue=0x7f020006;
        public static final int delete_light_blue=0x7f020007;
        public static final int delete_light_grey=0x7f020008;
        public static final int delete_medium_blue=0x7f020009;
        public static final int delete_state_list=0x7f02000a;
        public static final int heading_divider=0x7f02000b;
        public static final int ic_action_search=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int kb_shadow=0x7f02000e;
        public static final int left_hand_black=0x7f02000f;
        public static final int left_hand_dark_blue=0x7f020010;
        public static final int left_hand_light_blue=0x7f020011;
        public static final int left_hand_light_grey=0x7f020012;
        public static final int left_hand_medium_blue=0x7f020013;
        public static final int left_hand_state_list=0x7f020014;
        public static final int return_black=0x7f020015;
        public static final int return_dark_blue=0x7f020016;
        public static final int return_light_blue=0x7f020017;
        public static final int return_light_grey=0x7f020018;
        public static final int return_medium_blue=0x7f020019;
        public static final int return_state_list=0x7f02001a;
        public static final int right_hand_black=0x7f02001b;
        public static final int right_hand_dark_blue=0x7f02001c;
        public static final int right_hand_light_blue=0x7f02001d;
        public static final int right_hand_light_grey=0x7f02001e;
        public static final int right_hand_medium_blue=0x7f02001f;
        public static final int right_hand_state_list=0x7f020020;
        public static final int settings_black=0x7f020021;
        public static final int settings_dark_blue=0x7f020022;
        public static final int settings_light_blue=0x7f020023;
        public static final int settings_light_grey=0x7f020024;
        public static final int settings_medium_blue=0x7f020025;
        public static final int settings_state_list=0x7f020026;
        public static final int shift_black=0x7f020027;
        public static final int shift_dark_blue=0x7f020028;
        public static final int shift_light_blue=0x7f020029;
        public static final int shift_light_grey=0x7f02002a;
        public static final int shift_medium_blue=0x7f02002b;
        public static final int shift_state_list=0x7f02002c;
        public static final int slice_icon=0x7f02002d;
        public static final int slice_icon_demo=0x7f02002e;
        public static final int suggestion_divider=0x7f02002f;
        public static final int tab_black=0x7f020030;
        public static final int tab_dark_blue=0x7f020031;
        public static final int tab_light_blue=0x7f020032;
        public static final int tab_light_grey=0x7f020033;
        public static final int tab_medium_blue=0x7f020034;
        public static final int tab_state_list=0x7f020035;
        public static final int tutorial_bg=0x7f020036;
    }
    public static final class id {
        public static final int candidates=0x7f0d0004;
        public static final int disabled_keyboard=0x7f0d0014;
        public static final int divider=0x7f0d000b;
        public static final int edit_text=0x7f0d0005;
        public static final int heading_divider=0x7f0d0016;
        public static final int info=0x7f0d0007;
        public static final int keyboard=0x7f0d0003;
        public static final int kb_shadow=0x7f0d0002;
        public static final int invader_view=0x7f0d0006;
        public static final int keyboard_disabled=0x7f0d0001;
        public static final int main_frag=0x7f0d0000;
        public static final int menu_edit=0x7f0d0018;
        public static final int menu_invaders=0x7f0d0019;
        public static final int menu_next=0x7f0d001f;
        public static final int menu_prev=0x7f0d001e;
        public static final int menu_restart_tutorial=0x7f0d0020;
        public static final int menu_settings=0x7f0d001c;
        public static final int menu_touch_tester=0x7f0d001b;
        public static final int menu_tutorial=0x7f0d001a;
        public static final int pointer_max_count=0x7f0d000c;
        public static final int pointer_max_label=0x7f0d000d;
        public static final int pointer_current_count=0x7f0d000e;
        public static final int pointer_current_label=0x7f0d000f;
        public static final int touch_test=0x7f0d0010;
        public static final int tutorial_frag=0x7f0d0011;
        public static final int tutorial_text=0x7f0d0012;
        public static final int tutorial_edit=0x7f0d0013;
        public static final int tutorial_keyboard=0x7f0d0017;
        public static final int tutorial_title=0x7f0d0015;
        public static final int seek_preference=0x7f0d0008;
        public static final int tester_explain=0x7f0d000a;
        public static final int tester_fragment=0x7f0d0009;
    }
    public static final class integer {
        public static final int opening_animation_duration=0x7f0b0001;
        public static final int preview_animation_multiplier=0x7f0b0002;
        public static final int slice_padding=0x7f0b0000;
        public static final int inactive_delay=0x7f0b0003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int candidate_layout=0x7f030001;
        public static final int edit_frag=0x7f030002;
        public static final int ime_layout=0x7f030003;
        public static final int invader_frag=0x7f030004;
        public static final int seek_preference=0x7f030006;
        public static final int touch_test_activity=0x7f030007;
        public static final int touch_test_frag=0x7f030008;
        public static final int tutorial_activity=0x7f030009;
        public static final int tutorial_frag=0x7f03000a;
        public static final int tutorial_intro_frag=0x7f03000b;
        public static final int log_item=0x7f030005;
    }
    public static final class menu {
        public static final int activity_main=0x7f0c0000;
        public static final int tutorial_menu=0x7f0c0002;
    }
    public static final class raw {
        public static final int explosion=0x7f050000;
        public static final int laser=0x7f050001;
        public static final int robot_double_swipe=0x7f050002;
        public static final int robot_eye_clicks_open=0x7f050003;
        public static final int robot_triple_swipe=0x7f050004;
        public static final int ship_loop=0x7f050005;
        public static final int whoosh=0x7f050006;
    }
    public static final class string {
        public static final int action_done=0x7f08000a;
        public static final int action_go=0x7f08000b;
        public static final int action_next=0x7f08000c;
        public static final int action_prev=0x7f08000d;
        public static final int action_search=0x7f08000f;
        public static final int action_send=0x7f08000e;
        public static final int action_default=0x7f080009;
        public static final int animations_enabled_title=0x7f080029;
        public static final int caps_lock_label=0x7f080002;
        public static final int clear_high_score_message=0x7f080020;
        public static final int clear_high_score_negative=0x7f080022;
        public static final int clear_high_score_positive=0x7f080021;
        public static final int clear_high_score_title=0x7f08001f;
        public static final int default_diff_title=0x7f08001e;
        public static final int free_mode_summary_off=0x7f08001d;
        public static final int free_mode_summary_on=0x7f08001c;
        public static final int free_mode_title=0x7f08001b;
        public static final int settings_label=0x7f080004;
        public static final int shift_label=0x7f080003;
        public static final int tab_label=0x7f080001;
        public static final int hand_switch_left=0x7f080005;
        public static final int delete_label = 0x7f080000;
        public static final int hand_switch_right=0x7f080006;
        public static final int invader_failed_game_text=0x7f080014;
        public static final int invader_game_title=0x7f080010;
        public static final int invader_highscore=0x7f080017;
        public static final int invader_level=0x7f080018;
        public static final int invader_pause_exit_text=0x7f080015;
        public static final int invader_pause_game_text=0x7f080013;
        public static final int invader_pause_new_game=0x7f080011;
        public static final int invader_pause_options=0x7f080012;
        public static final int invader_score=0x7f080016;
        public static final int invader_settings_title=0x7f080019;
        public static final int invader_sound_title=0x7f08001a;
        public static final int keyboard_disabled=0x7f08003d;
        public static final int keyboard_settings_summary=0x7f080024;
        public static final int keyboard_settings_title=0x7f080023;
        public static final int keyrepeat_category_title=0x7f08002b;
        public static final int keyrepeat_delay_title=0x7f08002f;
        public static final int keyrepeat_enabled_summary_off=0x7f08002e;
        public static final int keyrepeat_enabled_summary_on=0x7f08002d;
        public static final int keyrepeat_enabled_title=0x7f08002c;
        public static final int keyrepeat_rate_title=0x7f080030;
        public static final int keyset_label_false=0x7f080007;
        public static final int keyset_label_true=0x7f080008;
        public static final int preview_default_open_title=0x7f080031;
        public static final int preview_open_summary_off=0x7f080033;
        public static final int preview_open_summary_on=0x7f080032;
        public static final int setting_disabled=0x7f080026;
        public static final int setting_enabled=0x7f080025;
        public static final int settings_advanced_title=0x7f080034;
        public static final int settings_animations_title=0x7f080028;
        public static final int settings_general_title=0x7f080027;
        public static final int shadows_enabled_title=0x7f08002a;
        public static final int static_mode_summary_off=0x7f080037;
        public static final int static_mode_summary_on=0x7f080036;
        public static final int static_mode_title=0x7f080035;
        public static final int swap_summary_off=0x7f08003a;
        public static final int swap_summary_on=0x7f080039;
        public static final int swap_title=0x7f080038;
        public static final int vibrate_keypress_title=0x7f08003b;
        public static final int sound_keypress_title=0x7f08003c;
        public static final int menu_edit=0x7f080042;
        public static final int menu_invaders=0x7f08003f;
        public static final int menu_log=0x7f080040;
        public static final int menu_restart_tutorial=0x7f080044;
        public static final int menu_settings=0x7f08003e;
        public static final int menu_touch_tester=0x7f080043;
        public static final int menu_tutorial=0x7f080041;
        public static final int menu_tutorial_next=0x7f080046;
        public static final int menu_tutorial_prev=0x7f080045;
        public static final int touch_count_label=0x7f08004c;
        public static final int touch_max_label=0x7f08004b;
        public static final int touch_test_explain=0x7f08004a;
        public static final int touch_test_title=0x7f080049;
        public static final int tutorialSpacebarKeyDesc=0x7f080056;
        public static final int tutorialSpacebarTitle=0x7f080054;
        public static final int tutorialFunctionTitle=0x7f08004f;
        public static final int tutorialHandTypingTitle=0x7f08005f;
        public static final int tutorialIntroLeftHand=0x7f080047;
        public static final int tutorialIntroRightHand=0x7f080048;
        public static final int tutorialHandSwitchTitle=0x7f080055;
        public static final int tutorialHandSwitchDesc=0x7f080057;
        public static final int tutorialPreviewModeClose=0x7f08006d;
        public static final int tutorialPreviewModeOpen=0x7f08006c;
        public static final int tutorialPreviewModeTitle=0x7f08006b;
        public static final int tutorialSingleHandActiveDesc=0x7f08006a;
        public static final int tutorialCapGestureTitle=0x7f080062;
        public static final int tutorialCompleteDesc=0x7f08006f;
        public static final int tutorialCompleteTitle=0x7f08006e;
        public static final int tutorialDeleteGestureTitle=0x7f080066;
        public static final int tutorialSpaceGestureTitle=0x7f080064;
        public static final int tutorialDeleteGestureDesc=0x7f080067;
        public static final int tutorialSpaceGestureDesc=0x7f080065;
        public static final int tutorialHandSwitchGestureTitle=0x7f080068;
        public static final int tutorialHandSwitchGestureDesc=0x7f080069;
        public static final int tutorialHandTypingDesc=0x7f080060;
        public static final int tutorialHandIntroTitle=0x7f080058;
        public static final int tutorialHandIntroDynamicDescSingle=0x7f08005a;
        public static final int tutorialHandIntroDynamicDescTwo=0x7f08005b;
        public static final int tutorialReactivateDynamicSingle=0x7f08005d;
        public static final int tutorialReactivateDynamicTwo=0x7f08005e;
        public static final int tutorialReactivateStatic=0x7f08005c;
        public static final int tutorialHandIntroStaticDesc=0x7f080059;
        public static final int tutorialFunctionDesc=0x7f080050;
        public static final int tutorialFunctionDescSingleHand=0x7f080052;
        public static final int tutorialFunctionDescTwoHand=0x7f080051;
        public static final int tutorialFunctionDescMinimalMode=0x7f080053;
        public static final int tutorialHandTypingDescMinimal=0x7f080061;
        public static final int tutorialCapGestureDesc=0x7f080063;
        public static final int tutorialIntroFragText=0x7f08004e;
        public static final int tutorialIntroFragTitle=0x7f08004d;
    }
    public static final class style {
        public static final int AppTheme=0x7f060008;
        public static final int InvaderBasicStyle=0x7f060002;
        public static final int InvaderStyle=0x7f060003;
        public static final int InvaderStyleSize=0x7f060004;
        public static final int KeyboardBasicStyle=0x7f060006;
        public static final int KeyboardDetailedStyle=0x7f060007;
        public static final int KeyboardServiceTheme=0x7f06000a;
        public static final int TouchTesterTitle=0x7f06000e;
        public static final int TouchTesterText=0x7f06000f;
        public static final int TouchTesterCounters=0x7f060010;
        public static final int ActivityTheme=0x7f060009;
        public static final int CandidateBasicStyle=0x7f060000;
        public static final int CandidateStyle=0x7f060001;
        public static final int KeyboardDisabled=0x7f060005;
        public static final int TouchTesterLabels=0x7f060011;
        public static final int TutorialEditText=0x7f06000d;
        public static final int TutorialKeyboardStyle=0x7f060012;
        public static final int TutorialText=0x7f06000c;
        public static final int TutorialTitle=0x7f06000b;
    }
    public static final class styleable {
        public static final int[] CandidateView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int CandidateView_divider=3;
        public static final int CandidateView_suggestion_padding=0;
        public static final int CandidateView_text_color=2;
        public static final int CandidateView_text_size=1;
        public static final int[] InvaderView={
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
            0x7f010024
        };
        public static final int InvaderView_invader_area_columns=10;
        public static final int InvaderView_invader_area_rows=11;
        public static final int InvaderView_invader_background_color=12;
        public static final int InvaderView_invader_color=14;
        public static final int InvaderView_invader_destroyed_color=15;
        public static final int InvaderView_invader_failed_game_text=5;
        public static final int InvaderView_invader_game_area_color=13;
        public static final int InvaderView_invader_game_title=1;
        public static final int InvaderView_invader_laser_speed=31;
        public static final int InvaderView_invader_laser_speed_free_mode=32;
        public static final int InvaderView_invader_laser_text_size=27;
        public static final int InvaderView_invader_menu_text_color=20;
        public static final int InvaderView_invader_menu_text_padding=26;
        public static final int InvaderView_invader_menu_text_size=23;
        public static final int InvaderView_invader_padding=24;
        public static final int InvaderView_invader_pause_exit=6;
        public static final int InvaderView_invader_pause_game_text=4;
        public static final int InvaderView_invader_pause_new_game=2;
        public static final int InvaderView_invader_pause_options=3;
        public static final int InvaderView_invader_score=7;
        public static final int InvaderView_invader_score_high_score=8;
        public static final int InvaderView_invader_score_level=9;
        public static final int InvaderView_invader_score_padding=25;
        public static final int InvaderView_invader_score_text_color=19;
        public static final int InvaderView_invader_score_text_size=22;
        public static final int InvaderView_invader_scoreboard_horizontal=0;
        public static final int InvaderView_invader_spaceship_color=16;
        public static final int InvaderView_invader_spaceship_speed=28;
        public static final int InvaderView_invader_tank_color=17;
        public static final int InvaderView_invader_tank_speed=29;
        public static final int InvaderView_invader_tank_speed_free_mode=30;
        public static final int InvaderView_invader_text_color=18;
        public static final int InvaderView_invader_text_size=21;
        public static final int[] MultiTouchKeyboard={
            0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034,
            0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
            0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
            0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
            0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
            0x7f010049, 0x7f01004a
        };
        public static final int MultiTouchKeyboard_action_background=13;
        public static final int MultiTouchKeyboard_action_border=14;
        public static final int MultiTouchKeyboard_action_main_text=16;
        public static final int MultiTouchKeyboard_action_secondary_text=17;
        public static final int MultiTouchKeyboard_action_shadow_color=15;
        public static final int MultiTouchKeyboard_border_to_pointer_ratio=37;
        public static final int MultiTouchKeyboard_function_background=8;
        public static final int MultiTouchKeyboard_function_border=9;
        public static final int MultiTouchKeyboard_function_main_text=11;
        public static final int MultiTouchKeyboard_function_secondary_text=12;
        public static final int MultiTouchKeyboard_function_shadow_color=10;
        public static final int MultiTouchKeyboard_hand_barrier=7;
        public static final int MultiTouchKeyboard_kb_guide_color=31;
        public static final int MultiTouchKeyboard_max_function_key_edge=32;
        public static final int MultiTouchKeyboard_minimal_layout=1;
        public static final int MultiTouchKeyboard_pointer_background=18;
        public static final int MultiTouchKeyboard_pointer_border=19;
        public static final int MultiTouchKeyboard_pointer_edge_color=21;
        public static final int MultiTouchKeyboard_pointer_guide_color=23;
        public static final int MultiTouchKeyboard_pointer_main_text=24;
        public static final int MultiTouchKeyboard_pointer_marker_color=22;
        public static final int MultiTouchKeyboard_pointer_pos_center=5;
        public static final int MultiTouchKeyboard_pointer_pos_center_single_hand=6;
        public static final int MultiTouchKeyboard_pointer_pos_vertical=4;
        public static final int MultiTouchKeyboard_pointer_secondary_text=25;
        public static final int MultiTouchKeyboard_pointer_shadow_color=20;
        public static final int MultiTouchKeyboard_preview_mode_only=2;
        public static final int MultiTouchKeyboard_single_hand_layout=0;
        public static final int MultiTouchKeyboard_slice_background=26;
        public static final int MultiTouchKeyboard_slice_border=27;
        public static final int MultiTouchKeyboard_slice_main_text=29;
        public static final int MultiTouchKeyboard_slice_secondary_text=30;
        public static final int MultiTouchKeyboard_slice_shadow_color=28;
        public static final int MultiTouchKeyboard_spacebar_height=34;
        public static final int MultiTouchKeyboard_spacebar_min_width=33;
        public static final int MultiTouchKeyboard_tutorialEnabled=3;
        public static final int MultiTouchKeyboard_slice_to_pointer_ratio=36;
        public static final int MultiTouchKeyboard_function_key_scaling=35;
        public static final int[] SeekPreference={
            0x7f01004b, 0x7f01004c, 0x7f01004d
        };
        public static final int SeekPreference_max_value=0;
        public static final int SeekPreference_min_value=1;
        public static final int SeekPreference_increment=2;
    }
    public static final class xml {
        public static final int input_method=0x7f040000;
        public static final int invader_settings=0x7f040001;
        public static final int keyboard_settings=0x7f040002;
        public static final int settings_headers=0x7f040003;
    }
}
