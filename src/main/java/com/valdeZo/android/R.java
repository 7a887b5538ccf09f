package com.valdeZo.android;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int WHITE = 2131034112;
        public static final int yellow = 2131034113;
        public static final int text = 2131034114;
        public static final int white_trans = 2131034115;
        public static final int score_table_row_header_bg = 2131034116;
        public static final int score_table_row_values_bg = 2131034117;
        public static final int complete_test_string = 2131034118;
        public static final int correct_label = 2131034119;
        public static final int incorrect_label = 2131034120;
        public static final int skipped_label = 2131034121;
        public static final int question_summary_color = 2131034122;
        public static final int rating_main_background = 2131034123;
    }

    public static final class drawable {
        public static final int animation = 2130837504;
        public static final int background_main = 2130837505;
        public static final int button_stylr = 2130837506;
        public static final int buttonheader = 2130837507;
        public static final int cross = 2130837508;
        public static final int cross1 = 2130837509;
        public static final int divider = 2130837510;
        public static final int exclamation = 2130837511;
        public static final int footer_bg = 2130837512;
        public static final int gradient1 = 2130837513;
        public static final int header_bg = 2130837514;
        public static final int help = 2130837515;
        public static final int home = 2130837516;
        public static final int loader = 2130837517;
        public static final int next = 2130837518;
        public static final int penguin = 2130837519;
        public static final int previous = 2130837520;
        public static final int price = 2130837521;
        public static final int price_tag = 2130837522;
        public static final int questionsummary = 2130837523;
        public static final int rating = 2130837524;
        public static final int rating_button = 2130837525;
        public static final int rating_stars = 2130837526;
        public static final int report = 2130837527;
        public static final int report_graph = 2130837528;
        public static final int report_rouded = 2130837529;
        public static final int resume_rounded = 2130837530;
        public static final int rounded_dialog = 2130837531;
        public static final int rounded_edittext = 2130837532;
        public static final int screen_background = 2130837533;
        public static final int shape = 2130837534;
        public static final int skillsign = 2130837535;
        public static final int skillsign1 = 2130837536;
        public static final int skillsign_animation = 2130837537;
        public static final int slectionbg = 2130837538;
        public static final int slogo = 2130837539;
        public static final int ss_connect = 2130837540;
        public static final int ss_test_academy = 2130837541;
        public static final int ss_test_dir = 2130837542;
        public static final int star_icon = 2130837543;
        public static final int start_rounded = 2130837544;
        public static final int starttest = 2130837545;
        public static final int tick = 2130837546;
        public static final int tick1 = 2130837547;
    }

    public static final class id {
        public static final int skillsignLogo = 2131296256;
        public static final int name = 2131296257;
        public static final int testDirHeader = 2131296258;
        public static final int home = 2131296259;
        public static final int testName = 2131296260;
        public static final int help = 2131296261;
        public static final int helpText = 2131296262;
        public static final int goBack = 2131296263;
        public static final int mainView = 2131296264;
        public static final int linearLayout1 = 2131296265;
        public static final int summary = 2131296266;
        public static final int scrollView1 = 2131296267;
        public static final int questionsum = 2131296268;
        public static final int imageButtons = 2131296269;
        public static final int nextQuestion = 2131296272;
        public static final int previousQuestion = 2131296270;
        public static final int questionPart = 2131296271;
        public static final int scrollView2 = 2131296273;
        public static final int textView3 = 2131296274;
        public static final int userAnswers = 2131296275;
        public static final int userResult = 2131296276;
        public static final int textView4 = 2131296277;
        public static final int correctAnswers = 2131296278;
        public static final int textView7 = 2131296279;
        public static final int explanation = 2131296280;
        public static final int stars = 2131296281;
        public static final int rating_image1 = 2131296282;
        public static final int rating_image2 = 2131296283;
        public static final int rating_image3 = 2131296284;
        public static final int rating_image4 = 2131296285;
        public static final int rating_image5 = 2131296286;
        public static final int devider = 2131296287;
        public static final int doYouWantToQuit = 2131296288;
        public static final int cancel = 2131296289;
        public static final int ok = 2131296290;
        public static final int review = 2131296291;
        public static final int scoreDisplay = 2131296292;
        public static final int graph = 2131296293;
        public static final int view1 = 2131296294;
        public static final int view2 = 2131296295;
        public static final int view3 = 2131296296;
        public static final int textView5 = 2131296297;
        public static final int relLayout = 2131296298;
        public static final int tableLayout1 = 2131296299;
        public static final int tableRow1 = 2131296300;
        public static final int textView1 = 2131296301;
        public static final int tableRow2 = 2131296302;
        public static final int total = 2131296303;
        public static final int corrrectScore = 2131296304;
        public static final int timeTaken = 2131296305;
        public static final int finalScore = 2131296306;
        public static final int testCompleteText = 2131296307;
        public static final int quesAns = 2131296308;
        public static final int timer = 2131296309;
        public static final int start = 2131296310;
        public static final int relativeLayout1 = 2131296311;
        public static final int timeAndQNO = 2131296312;
        public static final int timeAndQnumberLayout = 2131296313;
        public static final int time = 2131296314;
        public static final int QuestionNumber = 2131296315;
        public static final int buttonRow = 2131296316;
        public static final int mainScroll = 2131296317;
        public static final int QuestionContent = 2131296318;
        public static final int content = 2131296319;
        public static final int optionsSize = 2131296320;
        public static final int llopt1 = 2131296322;
        public static final int option1 = 2131296321;
        public static final int llopt2 = 2131296324;
        public static final int option2 = 2131296323;
        public static final int llopt3 = 2131296326;
        public static final int option3 = 2131296325;
        public static final int llopt4 = 2131296328;
        public static final int option4 = 2131296327;
        public static final int llopt5 = 2131296330;
        public static final int option5 = 2131296329;
        public static final int answer = 2131296334;
        public static final int showAns = 2131296331;
        public static final int showCorrectAns = 2131296332;
        public static final int finish = 2131296333;
        public static final int next = 2131296335;
        public static final int welcomText = 2131296336;
        public static final int testsHome = 2131296337;
        public static final int instructions = 2131296338;
        public static final int descriptionBody = 2131296339;
        public static final int instructionBody = 2131296340;
        public static final int startTest = 2131296341;
        public static final int footer = 2131296342;
        public static final int menu_settings = 2131296343;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int connect_ss = 2130903041;
        public static final int help = 2130903042;
        public static final int question_summary = 2130903043;
        public static final int rating = 2130903044;
        public static final int score_card = 2130903045;
        public static final int ss_academy = 2130903046;
        public static final int start_test = 2130903047;
        public static final int test_dir = 2130903048;
        public static final int test_instr = 2130903049;
    }

    public static final class menu {
        public static final int activity_main = 2131230720;
    }

    public static final class raw {
        public static final int t50 = 2130968576;
        public static final int t51 = 2130968577;
        public static final int t52 = 2130968578;
        public static final int t53 = 2130968579;
        public static final int t54 = 2130968580;
        public static final int t55 = 2130968581;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int hello_world = 2131099649;
        public static final int skillsign = 2131099650;
        public static final int menu_settings = 2131099651;
        public static final int UserName = 2131099652;
        public static final int Password = 2131099653;
        public static final int click = 2131099654;
        public static final int connect_ss = 2131099655;
        public static final int ss_test = 2131099656;
        public static final int ss_test_academy = 2131099657;
        public static final int Next = 2131099658;
        public static final int finish = 2131099659;
        public static final int title_activity_test_instructions = 2131099660;
        public static final int topicOverView = 2131099661;
        public static final int total = 2131099662;
        public static final int duration = 2131099663;
        public static final int attempted = 2131099664;
        public static final int skipped = 2131099665;
        public static final int correct = 2131099666;
        public static final int score = 2131099667;
        public static final int incorrect = 2131099668;
        public static final int test_complete_string = 2131099669;
        public static final int home = 2131099670;
        public static final int answer_sheet = 2131099671;
        public static final int aboutSkillsign = 2131099672;
        public static final int welcomeToSkillSign = 2131099673;
        public static final int doYouWantToClose = 2131099674;
        public static final int startTest = 2131099675;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int testDirHeader = 2131165186;
        public static final int testDirMainBackground = 2131165187;
        public static final int testDirHeaderTopicOverview = 2131165188;
        public static final int mainActivityBackground = 2131165189;
        public static final int mainActivityRoundedBackground = 2131165190;
        public static final int academyImage = 2131165191;
        public static final int connectWithSkillsignImage = 2131165192;
        public static final int testsDirectoryImage = 2131165193;
        public static final int welcomeSkillsignText = 2131165194;
        public static final int instrHeader = 2131165195;
        public static final int instrHeaderTopicOverviewText = 2131165196;
        public static final int instructionsList = 2131165197;
        public static final int instrHomeTestInfo = 2131165198;
        public static final int startTestScrollBg = 2131165199;
        public static final int startTestQuestionAndTime = 2131165200;
        public static final int startTestQuestionNumberText = 2131165201;
        public static final int startTestTime = 2131165202;
        public static final int startTestQuestionContent = 2131165203;
        public static final int startTestOptionRow = 2131165204;
        public static final int startTestOptionContent = 2131165205;
        public static final int startTestActionButtonRow = 2131165206;
        public static final int startTestShowAnswerButton = 2131165207;
        public static final int startTestNextButton = 2131165208;
        public static final int scorecardMainBg = 2131165209;
        public static final int scorecardHeader = 2131165210;
        public static final int scorecardHeaderHomeTextView = 2131165211;
        public static final int scorecardHeaderSummaryText = 2131165212;
        public static final int scorecardHeaderReviewTextView = 2131165213;
        public static final int scorecardHeaderRestartTextView = 2131165214;
        public static final int scorecardGraph = 2131165215;
        public static final int scorecardLabels = 2131165216;
        public static final int scorecardLabelValues = 2131165217;
        public static final int scorecardCongratsText = 2131165218;
        public static final int questionSummaryHeader = 2131165219;
        public static final int questionSummaryHeaderHomeButton = 2131165220;
        public static final int questionSummaryHeaderQuestionNumberingText = 2131165221;
        public static final int questionSummaryHeaderSummaryButton = 2131165222;
        public static final int questionSummarySolutionTextLayout = 2131165223;
        public static final int questionSummarySolutionString = 2131165224;
        public static final int paddingForStars = 2131165225;
        public static final int testDirTestSize = 2131165226;
        public static final int testDirPriceTagSize = 2131165227;
        public static final int testDirGetReportSize = 2131165228;
        public static final int helpTextSize = 2131165229;
        public static final int questionSummaryTextSize = 2131165230;
        public static final int instrHeaderTopicOverview = 2131165231;
        public static final int instrStartTestButton = 2131165232;
        public static final int instrStartTestButtonText = 2131165233;
        public static final int instrFooter = 2131165234;
        public static final int startTestHeader = 2131165235;
        public static final int startTestHeaderTestName = 2131165236;
        public static final int startTestFinishTestLabel = 2131165237;
        public static final int questionSummaryPrevText = 2131165238;
        public static final int questionSummaryNextText = 2131165239;
        public static final int priceTagTextSize = 2131165240;
        public static final int textFontSize = 2131165241;
        public static final int rateOkCancelButtons = 2131165242;
        public static final int mainActivityHeaderHomeIcon = 2131165243;
    }
}
