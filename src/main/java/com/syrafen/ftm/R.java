package com.syrafen.ftm;

public final class R {
    public static final class attr {
    }
    public static final class id {
        public static final int about_image=0x7f090000;
        public static final int btn_album_art=0x7f090001;
        public static final int lbl_song_name=0x7f090002;
        public static final int lbl_song_price=0x7f090003;
        public static final int btn_amazon_purchase=0x7f090004;
        public static final int audio_surface = 0x7f090005;
        public static final int lbl_event_location=0x7f090006;
        public static final int lbl_event_name=0x7f090007;
		public static final int btn_event_ticket = 0x7f090008;
		public static final int lbl_event_ticket_price = 0x7f090009;
		public static final int btn_event_venue = 0x7f09000a;
		public static final int lbl_event_age_limit = 0x7f09000b;
		public static final int lbl_event_date = 0x7f09000c;
		public static final int btn_capture_image = 0x7f09000d;
		public static final int btn_cancel_capture = 0x7f09000e;
		public static final int camera_preview_frame = 0x7f09000f;
		public static final int surface_camera_preview = 0x7f090010;
		public static final int fld_username = 0x7f090012;
		public static final int lbl_username = 0x7f090011;
		public static final int lbl_password = 0x7f090013;
		public static final int fld_password = 0x7f090014;
		public static final int btn_login = 0x7f090015;
		public static final int msg_cell_outer_layout = 0x7f090016;
		public static final int media_image = 0x7f090017;
		public static final int headshot = 0x7f090018;
		public static final int message_text = 0x7f090019;
		public static final int img_media_banner = 0x7f09001a;
		public static final int content_gridview = 0x7f09001b;
		public static final int chbx_is_public = 0x7f09001c;
		public static final int btn_post_message = 0x7f09001d;
		public static final int img_camera_preview = 0x7f09001e;
		public static final int message_detail_view_outer_layout = 0x7f09001f;
		public static final int message_details_header_image = 0x7f090020;
		public static final int message_detail_text = 0x7f090021;
		public static final int time_label = 0x7f090022;
		public static final int btn_more_action = 0x7f090023;
		public static final int lbl_more_label = 0x7f090024;
		public static final int frameLayout1 = 0x7f090026;
		public static final int video_surface = 0x7f090025;
		public static final int imageView1 = 0x7f090027;
		public static final int btn_stream_toggle = 0x7f090028;
		public static final int splashscreen = 0x7f090029;
		public static final int webkitview = 0x7f09002e;
		public static final int fld_twitter_username = 0x7f09002a;
		public static final int fld_twitter_pin = 0x7f09002b;
		public static final int btn_twitter_dlg_ok = 0x7f09002c;
		public static final int btn_twitter_dlg_cancel = 0x7f09002d;
    }
    public static final class drawable {
		public static final int ic_tab_about = 0x7f02000d;
		public static final int ic_tab_about_grey = 0x7f02000e;
		public static final int ic_tab_about_white = 0x7f02000f;
		public static final int ic_tab_events_grey = 0x7f020012;
		public static final int ic_tab_events_white = 0x7f020013;
		public static final int ic_tab_music_grey = 0x7f02001e;
		public static final int ic_tab_music_white = 0x7f02001f;
		public static final int ic_tab_public_grey = 0x7f020024;
		public static final int ic_tab_public_white = 0x7f020025;
		public static final int ic_tab_private_grey = 0x7f020021;
		public static final int ic_tab_private_white = 0x7f020022;
		public static final int ic_tab_radio_grey = 0x7f020027;
		public static final int ic_tab_radio_white = 0x7f020028;
		public static final int ic_tab_twitter_grey = 0x7f02002a;
		public static final int ic_tab_twitter_white = 0x7f02002b;
		public static final int ic_tab_more_grey = 0x7f02001b;
		public static final int headshot_portrait = 0x7f02000c;
		public static final int broadcast_landscape = 0x7f020005;
		public static final int broadcast_portrait = 0x7f020006;
		public static final int about_landscape = 0x7f020000;
		public static final int about_portrait = 0x7f020001;
		public static final int headshot_landcape = 0x7f02000a;
		public static final int headshot_landscape = 0x7f02000b;
		public static final int venue = 0x7f02003c;
		public static final int tickets = 0x7f02003b;
		public static final int loading_placeholder = 0x7f02002d;
		public static final int ic_tab_event = 0x7f020010;
		public static final int ic_tab_events = 0x7f020011;
		public static final int ic_tab_radio = 0x7f020026;
		public static final int ic_tab_public = 0x7f020023;
		public static final int audio_playback_bg = 0x7f020002;
		public static final int preview_audio = 0x7f020035;
		public static final int music_grey = 0x7f020031;
		public static final int music_white = 0x7f020032;
		public static final int ic_tab_music = 0x7f02001d;
		public static final int preview_movie = 0x7f020036;
		public static final int banner_horizontal = 0x7f020003;
		public static final int banner_vertical = 0x7f020004;
		public static final int events_grey = 0x7f020007;
		public static final int events_white = 0x7f020008;
		public static final int ic_tab_twitter = 0x7f020029;
		public static final int private_background = 0x7f020037;
		public static final int public_background = 0x7f020038;
		public static final int ic_tab_private = 0x7f020020;
		public static final int ic_tab_merch_grey = 0x7f020018;
		public static final int ic_tab_merch_white = 0x7f020019;
		public static final int ic_tab_merch = 0x7f020017;
		public static final int ic_tab_media_grey = 0x7f020015;
		public static final int ic_tab_media_white = 0x7f020016;
		public static final int ic_tab_media = 0x7f020014;
		public static final int icon = 0x7f02002c;
		public static final int facebook_icon = 0x7f020009;
		public static final int message_details_bg = 0x7f02002f;
		public static final int message_details_bg_iphone = 0x7f020030;
		public static final int ic_tab_more = 0x7f02001a;
		public static final int ic_tab_more_white = 0x7f02001c;
		public static final int loading_placeholder_preview = 0x7f02002e;
		public static final int syrafen_playbutton = 0x7f020033;
		public static final int syrafen_stopbutton = 0x7f020034;
		public static final int splash_landscape = 0x7f020039;
		public static final int splash_portrait = 0x7f02003a;
		}
    public static final class dimen {
    	public static final int message_cell_footer_font_size=0x7f060000;
    	public static final int message_cell_message_font_size=0x7f060001;
    }
    public static final class color {
    	public static final int message_cell_message_color=0x7f050000;
    }
    public static final class string {
        public static final int hello=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int celeb_name=0x7f070002;
        public static final int btn_lbl_add_attachment=0x7f070003;
        public static final int btn_lbl_remove_attachment=0x7f070004;
        public static final int btn_lbl_post_message=0x7f070005;
        public static final int btn_lbl_post_content=0x7f070006;
        public static final int chbx_lbl_public_message=0x7f070007;
    }
    public static final class layout {
        public static final int main=0x7f030006;
        public static final int aboutlayout=0x7f030000;
        public static final int amazonmusiclistlayout=0x7f030001;
        public static final int audioplaybacklayout=0x7f030002;
        public static final int eventlistlayout=0x7f030003;
        public static final int imagecapturelayout=0x7f030004;
        public static final int loginlayout=0x7f030005;
        public static final int medialistlayout=0x7f030007;
        public static final int mediatablayout=0x7f030008;
        public static final int messagecomposerlayout=0x7f030009;
        public static final int messagedetaillayout=0x7f03000a;
        public static final int messagelistlayout=0x7f03000b;
        public static final int messagelistwithimagelayout=0x7f03000c;
        public static final int morelistlayout=0x7f03000d;
        public static final int movieplaybacklayout=0x7f03000e;
        public static final int radioplaybacklayout=0x7f03000f;
        public static final int splashscreen=0x7f030010;
        public static final int twitterlogindialoglayout=0x7f030011;
        public static final int webactivitylayout=0x7f030012;
    }
    
    public static final class style 
    {
    	public static final int time_label_style=0x7f080000;    	
    }
    
    public static final class anim
    {
    	public static final int fadein=0x7f040000;
    	public static final int fadeout=0x7f040001;
    } 
    
    
}
