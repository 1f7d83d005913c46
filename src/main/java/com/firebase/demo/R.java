package com.firebase.demo;

public final class R {

    public static final class color {
        public static final int colorAccent = 0x7f0b0018;
        public static final int colorGray = 0x7f0b0019;
        public static final int colorLightGray = 0x7f0b001a;
        public static final int colorPrimary = 0x7f0b001b;
        public static final int colorPrimaryDark = 0x7f0b001c;
        public static final int black = 0x7f0b000a;
        public static final int green_light = 0x7f0b0048;
        public static final int blue_light = 0x7f0b000b;
        public static final int red_light = 0x7f0b00cf;
        public static final int orange_light = 0x7f0b0059;
        public static final int text_blue = 0x7f0b00da;
        public static final int text_color = 0x7f0b00db;

        public color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f08004d;
        public static final int activity_vertical_margin = 0x7f08004e;
        public static final int fab_margin = 0x7f08006a;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int button_shape = 0x7f020058;
        public static final int basefunction = 0x7f020053;
        public static final int line = 0x7f0200be;
        public static final int page = 0x7f0200c9;
        public static final int anticheating = 0x7f020050;
        public static final int custom = 0x7f0200a7;
        public static final int selector_listview = 0x7f0200fa;
        public static final int selector_button = 0x7f0200f9;
        public static final int bg_edittext_normal = 0x7f020056;
        public static final int bg_edittext = 0x7f020054;
        public static final int sms = 0x7f0200fc;
        public static final int ic_launcher = 0x7f0200af;
        public static final int icon = 0x7f0200b5;
        public static final int modify_info = 0x7f0200c8;
        public static final int button_shape_gray = 0x7f020059;
        public static final int u135 = 0x7f020103;
        public static final int u62 = 0x7f02010d;
        public static final int u335 = 0x7f020107;
        public static final int u14 = 0x7f020104;
        public static final int details_layout_bg = 0x7f0200a8;
        public static final int u101 = 0x7f020101;
        public static final int push = 0x7f0200d0;
        public static final int u220 = 0x7f020106;
        public static final int u160 = 0x7f020105;
        public static final int bao_headview_bg = 0x7f020052;
        public static final int u129 = 0x7f020102;
        public static final int u581 = 0x7f02010c;
        public static final int u70 = 0x7f02010e;
        public static final int u517 = 0x7f020109;
        public static final int ld = 0x7f0200bd;
        public static final int u54 = 0x7f02010a;
        public static final int u544 = 0x7f02010b;
        public static final int u400 = 0x7f020108;
        public static final int bg_edittext_focused = 0x7f020055;

        public drawable() {
        }
    }

    public static final class id {
        public static final int action_settings = 0x7f0c013c;

        public id() {
        }
    }

    public static final class menu {
        public static final int main = 0x7f0e0000;

        public menu() {
        }
    }

    public static final class string {
        public static final int app_standard_event_toolbar = 0x7f0700e5;
        public static final int title_activity_app_custom_events = 0x7f0701ab;
        public static final int antiCheating = 0x7f0700db;
        public static final int customEvent = 0x7f0700fe;
        public static final int sms = 0x7f0701a1;
        public static final int event_id = 0x7f070111;
        public static final int adTrackingCustomEvent = 0x7f0700d3;
        public static final int antiCheating_disabled = 0x7f0700dc;
        public static final int action_settings = 0x7f0700d2;
        public static final int codeless = 0x7f0700ee;
        public static final int gameCustomEvent = 0x7f07011c;
        public static final int adTrackingCustomEvent_toolbar = 0x7f0700d4;
        public static final int antiCheating_toolbar = 0x7f0700dd;
        public static final int title_activity_sms__alert = 0x7f0701ac;
        public static final int appCustEvents = 0x7f0700e0;
        public static final int event_map = 0x7f070112;
        public static final int push_toolbar = 0x7f07012b;
        public static final int app_sms = 0x7f0700e4;
        public static final int adTracking_toolbar = 0x7f0700d5;
        public static final int gamePush_toolbar = 0x7f07011d;
        public static final int gameCustEvents = 0x7f07011b;
        public static final int gameBase = 0x7f07011a;
        public static final int et_event_label = 0x7f07010f;
        public static final int standardEvent = 0x7f0701a3;
        public static final int appPageText = 0x7f0700e2;
        public static final int hello_world = 0x7f070122;
        public static final int page = 0x7f070128;
        public static final int standardEventSub = 0x7f0701a4;
        public static final int codeless_toolbar = 0x7f0700ef;
        public static final int appBase = 0x7f0700de;
        public static final int et_event = 0x7f07010e;
        public static final int sms_toolbar = 0x7f0701a2;
        public static final int appNewPageText = 0x7f0700e1;
        public static final int back = 0x7f0700e8;
        public static final int event = 0x7f070110;
        public static final int appBaseText = 0x7f0700df;
        public static final int push = 0x7f07012a;

        public string() {
        }
    }
}
