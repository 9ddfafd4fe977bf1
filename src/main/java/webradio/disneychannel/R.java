package webradio.disneychannel;

public final class R {
    public static final class anim {
        public static final int simple_animation=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f050001;
        public static final int title_background=0x7f050000;
        public static final int title_separator=0x7f050002;
    }
    public static final class dimen {
        public static final int bar_sound=0x7f060004;
        public static final int bordure=0x7f060011;
        public static final int btn=0x7f060002;
        public static final int btn_sound=0x7f060003;
        public static final int column=0x7f060000;
        public static final int column_small=0x7f060001;
        public static final int fontSize=0x7f06000f;
        public static final int margin=0x7f06000d;
        public static final int marginBottom=0x7f06000e;
        public static final int now_playing_height=0x7f060005;
        public static final int padding=0x7f06000c;
        public static final int soundBack=0x7f060010;
        public static final int starH=0x7f06000a;
        public static final int starW=0x7f06000b;
        public static final int text_margin_bottom=0x7f060009;
        public static final int text_size_large=0x7f060008;
        public static final int text_size_medium=0x7f060007;
        public static final int text_size_small=0x7f060006;
    }
    public static final class drawable {
        public static final int background_fill=0x7f020000;
        public static final int btn_arrow=0x7f020001;
        public static final int btn_droite=0x7f020002;
        public static final int btn_fb=0x7f020003;
        public static final int btn_gauche=0x7f020004;
        public static final int btn_info=0x7f020005;
        public static final int btn_play=0x7f020006;
        public static final int btn_stop=0x7f020007;
        public static final int btn_tw=0x7f020008;
        public static final int close=0x7f020009;
        public static final int cover=0x7f02000a;
        public static final int default_picture=0x7f02000b;
        public static final int equalizer01=0x7f02000c;
        public static final int equalizer02=0x7f02000d;
        public static final int equalizer03=0x7f02000e;
        public static final int equalizer04=0x7f02000f;
        public static final int equalizer05=0x7f020010;
        public static final int equalizer06=0x7f020011;
        public static final int equalizer07=0x7f020012;
        public static final int equalizer08=0x7f020013;
        public static final int equalizer09=0x7f020014;
        public static final int equalizer10=0x7f020015;
        public static final int equalizer11=0x7f020016;
        public static final int equalizer12=0x7f020017;
        public static final int equalizer13=0x7f020018;
        public static final int equilizer=0x7f020019;
        public static final int facebook_icon=0x7f02001a;
        public static final int fond=0x7f02001b;
        public static final int fond_sound=0x7f02001c;
        public static final int gradient_down=0x7f02001d;
        public static final int gradient_top=0x7f02001e;
        public static final int gradient_top_bac=0x7f02001f;
        public static final int ico_sound=0x7f020020;
        public static final int icon=0x7f020021;
        public static final int iconnotif=0x7f020022;
        public static final int logo=0x7f020023;
        public static final int ombre_droite=0x7f020024;
        public static final int ombre_gauche=0x7f020025;
        public static final int pause=0x7f020026;
        public static final int play=0x7f020027;
        public static final int progress=0x7f020028;
        public static final int progress_fill=0x7f020029;
        public static final int radialback=0x7f02002a;
        public static final int ratingbar=0x7f02002b;
        public static final int splash=0x7f02002c;
        public static final int star_off=0x7f02002d;
        public static final int star_on=0x7f02002e;
        public static final int text_bubble=0x7f02002f;
        public static final int text_color=0x7f020030;
        public static final int thumb_transparent=0x7f020031;
    }
    public static final class id {
        public static final int CustomNotification=0x7f090009;
        public static final int FacebookShareButton=0x7f090010;
        public static final int FacebookShareNotButton=0x7f090011;
        public static final int LinearLayoutConditions=0x7f090004;
        public static final int RelativeLayout1=0x7f090000;
        public static final int SeekBarSound=0x7f090019;
        public static final int TextViewArtistSecond=0x7f090021;
        public static final int TextViewConditionsDutilisations=0x7f090008;
        public static final int buttonNo=0x7f090003;
        public static final int buttonRetourConditions=0x7f090005;
        public static final int buttonYes=0x7f090002;
        public static final int imageNotification=0x7f09000a;
        public static final int imageViewBtnDroit=0x7f09001c;
        public static final int imageViewBtnDroitHaut=0x7f09001e;
        public static final int imageViewBtnGauche=0x7f09001a;
        public static final int imageViewBuy=0x7f09002c;
        public static final int imageViewCover=0x7f090026;
        public static final int imageViewEqualiser=0x7f09002e;
        public static final int imageViewFacebook=0x7f09002b;
        public static final int imageViewFondSound=0x7f090017;
        public static final int imageViewGradientDown=0x7f090014;
        public static final int imageViewGradientTop=0x7f090016;
        public static final int imageViewInfo=0x7f09002d;
        public static final int imageViewLogo=0x7f090030;
        public static final int imageViewMail=0x7f090034;
        public static final int imageViewOmbreDroit=0x7f09001d;
        public static final int imageViewOmbreDroitHaut=0x7f09001f;
        public static final int imageViewOmbreGauche=0x7f09001b;
        public static final int imageViewPause=0x7f090028;
        public static final int imageViewPlay=0x7f090027;
        public static final int imageViewSound=0x7f090018;
        public static final int imageViewSoundIcon=0x7f09002f;
        public static final int imageViewTwitter=0x7f09002a;
        public static final int linearLayoutBtnReponse=0x7f09000f;
        public static final int notificationContentText=0x7f09000c;
        public static final int notificationTitleText=0x7f09000b;
        public static final int partage=0x7f09000d;
        public static final int progress=0x7f090012;
        public static final int progressBar1=0x7f090029;
        public static final int relativeLayoutCover=0x7f090015;
        public static final int relativeLayoutCoverIntern=0x7f090025;
        public static final int relativeLayoutMain=0x7f090013;
        public static final int scrollViewConditions=0x7f090007;
        public static final int textViewArtist=0x7f090033;
        public static final int textViewCloseDialog=0x7f090001;
        public static final int textViewConditionsTitle=0x7f090006;
        public static final int textViewCustomCopyright=0x7f090024;
        public static final int textViewCustomSlogan=0x7f090031;
        public static final int textViewMessage=0x7f09000e;
        public static final int textViewTitle=0x7f090032;
        public static final int textViewTitlePast=0x7f090023;
        public static final int textViewTitleSecond=0x7f090020;
        public static final int textViewTitleThird=0x7f090022;
        public static final int title=0x7f090035;
    }
    public static final class layout {
        public static final int close_dialog=0x7f030000;
        public static final int conditions_d_utilisation=0x7f030001;
        public static final int custom_notification=0x7f030002;
        public static final int facebook_dialog=0x7f030003;
        public static final int main=0x7f030004;
        public static final int main_activity=0x7f030005;
        public static final int splash=0x7f030006;
    }
    public static final class string {
        public static final int NOTIFICATION=0x7f070017;
        public static final int app_name=0x7f070001;
        public static final int app_name_long=0x7f070002;
        public static final int app_name_long_nrg=0x7f070003;
        public static final int artist=0x7f070008;
        public static final int bouton=0x7f070011;
        public static final int btn_retour=0x7f070015;
        public static final int connexionWWAN=0x7f07001c;
        public static final int copyright=0x7f070019;
        public static final int cover=0x7f07000a;
        public static final int debug=0x7f070000;
        public static final int deconnexion=0x7f070016;
        public static final int disney=0x7f070004;
        public static final int fond=0x7f070010;
        public static final int gradientdown=0x7f07000e;
        public static final int logo=0x7f07000b;
        public static final int metadata=0x7f070005;
        public static final int non=0x7f070013;
        public static final int ombre=0x7f07000f;
        public static final int oui=0x7f070012;
        public static final int pause=0x7f07000c;
        public static final int play=0x7f07000d;
        public static final int retour=0x7f070014;
        public static final int slogan=0x7f070018;
        public static final int texteBidon=0x7f07001a;
        public static final int titre=0x7f070007;
        public static final int topgradient=0x7f070009;
        public static final int virginradio=0x7f070006;
        public static final int voulez_vous_fermer_la_radio=0x7f07001b;
    }
    public static final class style {
        public static final int NotificationText=0x7f080003;
        public static final int NotificationTitle=0x7f080004;
        public static final int myRatingBar=0x7f080000;
        public static final int mytheme=0x7f080002;
        public static final int textview=0x7f080001;
    }
}
