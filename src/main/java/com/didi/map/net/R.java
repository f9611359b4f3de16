package com.didi.map.net;

import com.didi.hotpatch.Hack;

public final class R {
    public R() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static final class raw {
		public static final int didichuxing = 2131230733;
		public static final int xiaojukeji = 2131230768;

        public raw() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
