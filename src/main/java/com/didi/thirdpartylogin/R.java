package com.didi.thirdpartylogin;

import com.didi.hotpatch.Hack;

public final class R {
    public R() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static final class string {
        public static final int app_name = 2131362253;

        public string() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
