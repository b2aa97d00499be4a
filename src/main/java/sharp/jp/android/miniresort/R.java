package sharp.jp.android.miniresort;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int white=0x7f050001;
    }
    public static final class drawable {
        public static final int border=0x7f020000;
        public static final int fboff=0x7f020001;
        public static final int fbon=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int thumbs=0x7f020004;
        public static final int twno=0x7f020005;
        public static final int twoff=0x7f020006;
        public static final int twon=0x7f020007;
    }
    public static final class id {
        public static final int LinearLayoutbase=0x7f070001;
        public static final int editext01=0x7f070003;
        public static final int message=0x7f070000;
        public static final int shareButton=0x7f070004;
        public static final int twitButton=0x7f070005;
        public static final int twitcount=0x7f070002;
    }
    public static final class layout {
        public static final int activity_oauth=0x7f030000;
        public static final int freeverdialog=0x7f030001;
        public static final int snspostactivity=0x7f030002;
    }
    public static final class string {
        public static final int app_description=0x7f060000;
        public static final int app_id=0x7f060001;
        public static final int app_name=0x7f060002;
        public static final int comment_hint=0x7f060003;
        public static final int consumer_key=0x7f060004;
        public static final int consumer_secret=0x7f060005;
        public static final int dialog_no=0x7f060006;
        public static final int dialog_yes=0x7f060007;
        public static final int fb_done=0x7f060008;
        public static final int fb_failure=0x7f060009;
        public static final int getoauth_error=0x7f06000a;
        public static final int getoauth_error_msg=0x7f06000b;
        public static final int goto_select=0x7f06000c;
        public static final int goto_shshow=0x7f06000d;
        public static final int goto_sns=0x7f06000e;
        public static final int net_error=0x7f06000f;
        public static final int net_error_msg=0x7f060010;
        public static final int posttitle=0x7f060011;
        public static final int set_targetClass=0x7f060012;
        public static final int set_targetPackage=0x7f060013;
        public static final int setting_title=0x7f060014;
        public static final int sh_link=0x7f060015;
        public static final int sh_sns_ad=0x7f060016;
        public static final int sh_sns_pic_url=0x7f060017;
        public static final int sh_tweet=0x7f060018;
        public static final int start_appri_url_in_web=0x7f060019;
        public static final int start_makerappri_url=0x7f06001a;
        public static final int start_makerappri_url_in_googlepley=0x7f06001b;
        public static final int start_message=0x7f06001c;
        public static final int tw_callback_url=0x7f06001d;
        public static final int tw_done=0x7f06001e;
        public static final int tw_failure=0x7f06001f;
        public static final int tw_failure_dup=0x7f060020;
        public static final int tw_hash=0x7f060021;
        public static final int tweetovertext=0x7f060022;
        public static final int wall_settingsActivity=0x7f060023;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
        public static final int wallpaper=0x7f040001;
    }
}
