package com.didi.navi.sctxsdk;

import com.didi.hotpatch.Hack;

public final class R {
    public R() {
        if(Boolean.FALSE) {

            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
                ;
            }
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558419;
        public static final int AppTheme = 2131558598;

        public style() {
            if(Boolean.FALSE) {

                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                    ;
                }
            }
        }
    }

    public static final class raw {
        public static final int api = 2131230720;

        public raw() {
            if(Boolean.FALSE) {

                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                    ;
                }
            }
        }
    }

    public static final class string {
        public static final int app_name = 2131362253;
        public static final int location_err_app_permission = 2131362459;
        public static final int location_err_http_request_exception = 2131362460;
        public static final int location_err_http_request_exception_instruction = 2131362461;
        public static final int location_err_http_request_normal_err = 2131362462;
        public static final int location_err_http_request_response_null = 2131362463;
        public static final int location_err_http_request_return_empty = 2131362464;
        public static final int location_err_http_request_return_empty_boy_null = 2131362465;
        public static final int location_err_http_request_return_empty_parse_null = 2131362466;
        public static final int location_err_location_permission = 2131362467;
        public static final int location_err_module_permission = 2131362468;
        public static final int location_err_network_connection = 2131362469;
        public static final int location_err_no_element = 2131362470;
        public static final int location_err_others = 2131362471;
        public static final int omegasdk_name = 2131364807;

        public string() {
            if(Boolean.FALSE) {

                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                    ;
                }
            }
        }
    }

    public static final class drawable {
        public static final int navi_marker_location = 2130839072;
        public static final int subway_512 = 2130839711;
        public static final int subway_513 = 2130839712;
        public static final int subway_514 = 2130839713;
        public static final int subway_515 = 2130839714;
        public static final int subway_516 = 2130839715;
        public static final int subway_517 = 2130839716;
        public static final int subway_518 = 2130839717;
        public static final int subway_519 = 2130839718;
        public static final int subway_520 = 2130839719;
        public static final int subway_521 = 2130839720;
        public static final int subway_530 = 2130839721;
        public static final int subway_station = 2130839722;

        public drawable() {
            if(Boolean.FALSE) {

                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                    ;
                }
            }
        }
    }
}
