package www.agathasmaze.com.jeffthekillerlive;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int camera=0x7f020000;
        public static final int camera2=0x7f020001;
        public static final int char_angel=0x7f020002;
        public static final int char_girl=0x7f020003;
        public static final int char_jack=0x7f020004;
        public static final int char_jeff=0x7f020005;
        public static final int char_rake=0x7f020006;
        public static final int char_slender=0x7f020007;
        public static final int char_slender_old=0x7f020008;
        public static final int char_tubby=0x7f020009;
        public static final int controls=0x7f02000a;
        public static final int flashlight=0x7f02000b;
        public static final int gameover=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int iliketrainschoose=0x7f02000e;
        public static final int iliketrainspromo=0x7f02000f;
        public static final int iliketrainstitle=0x7f020010;
        public static final int live_background=0x7f020011;
        public static final int live_foreground=0x7f020012;
        public static final int new_promo=0x7f020013;
        public static final int noise=0x7f020014;
        public static final int noise1=0x7f020015;
        public static final int noise2=0x7f020016;
        public static final int obackground2=0x7f020017;
        public static final int paper_1=0x7f020018;
        public static final int paper_2=0x7f020019;
        public static final int paper_3=0x7f02001a;
        public static final int paper_4=0x7f02001b;
        public static final int paper_5=0x7f02001c;
        public static final int paper_6=0x7f02001d;
        public static final int paper_7=0x7f02001e;
        public static final int paper_8=0x7f02001f;
        public static final int s1=0x7f020020;
        public static final int s2=0x7f020021;
        public static final int s3=0x7f020022;
        public static final int slender_1a=0x7f020023;
        public static final int slender_2a=0x7f020024;
        public static final int slender_3a=0x7f020025;
        public static final int win=0x7f020026;
    }
    public static final class id {
        public static final int linearLayout=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int click=0x7f040000;
        public static final int flashlight=0x7f040001;
        public static final int gameover=0x7f040002;
        public static final int heartbeat=0x7f040003;
        public static final int noise=0x7f040004;
        public static final int paper=0x7f040005;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
