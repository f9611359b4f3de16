package com.didichuxing.diface.utils;

import com.didi.hotpatch.Hack;

public class StringUtils {
    public StringUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 格式化身份证号
     *
     * @param idCard 身份证号
     * @return 保留前 3 位及第 15 位起的字符，中间以 11 个 * 替代
     */
    public static String getShowIdCard(String idCard) {
        // Needs at least 14 characters or substring throws; an 18-character number becomes 3 + 11
        // stars + 4 = 18 characters.
        return idCard.substring(0, 3) + "***********" + idCard.substring(14);
    }

    /**
     * 格式化姓名
     *
     * @param name 姓名，例：哆啦A梦
     * @return 形式如 哆***
     */
    public static String getShowName(String name) {
        int nameLength = name.length();

        String showName = "";

        for (int i = 1; i < nameLength; i++) {
            showName += "*";
        }

        // An empty name throws here.
        return name.substring(0, 1) + showName;
    }
}
