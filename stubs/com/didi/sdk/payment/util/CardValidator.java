/*
 * Stand-in for the payment SDK's card checks: the Luhn sum, the card types taken (Visa,
 * MasterCard, American Express, Elo, Hipercard), the expiry and the security code's length.
 * validateCardInfo toasts the first fault it finds.
 */
package com.didi.sdk.payment.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Calendar;

public final class CardValidator {

    private CardValidator() {
    }

    private static String digits(String s) {
        return s == null ? "" : s.replace(" ", "");
    }

    public static boolean isValidCardNumber(String number) {
        String n = digits(number);
        if (n.length() < 12 || n.length() > 19 || !n.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = n.length() - 1; i >= 0; i--) {
            int d = n.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    public static boolean isSupportedCardType(String number) {
        String n = digits(number);
        return n.startsWith("4") || n.matches("^(5[1-5]|2[2-7]).*") || n.matches("^3[47].*")
                || n.matches("^(4011|4312|4389|4514|4576|5041|5066|5067|509|6277|6362|6363|650|6516|6550).*")
                || n.matches("^(606282|3841).*");
    }

    public static boolean isValidMonth(String month) {
        try {
            int m = Integer.parseInt(month);
            return m >= 1 && m <= 12;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidExpiry(String year, String month) {
        try {
            int y = Integer.parseInt(year);
            int m = Integer.parseInt(month);
            Calendar now = Calendar.getInstance();
            int thisYear = now.get(Calendar.YEAR);
            int thisMonth = now.get(Calendar.MONTH) + 1;
            return y > thisYear || (y == thisYear && m >= thisMonth);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** American Express takes four digits, the others three. */
    public static boolean isValidSafeCode(String number, String code) {
        if (code == null || !code.matches("\\d+")) {
            return false;
        }
        return digits(number).matches("^3[47].*") ? code.length() == 4 : code.length() == 3;
    }

    public static boolean validateCardInfo(Context context, String number, String date, String safeCode, String cpf,
                                           boolean checkCpf) {
        String fault = null;
        if (!isValidCardNumber(number)) {
            fault = "card number";
        } else if (!isSupportedCardType(number)) {
            fault = "card type";
        } else if (date == null || date.length() != 4 || !isValidMonth(date.substring(0, 2))
                || !isValidExpiry("20" + date.substring(2, 4), date.substring(0, 2))) {
            fault = "expiry date";
        } else if (!isValidSafeCode(number, safeCode)) {
            fault = "security code";
        } else if (checkCpf && (cpf == null || cpf.length() != 14)) {
            fault = "CPF";
        }
        if (fault != null) {
            Toast.makeText(context, "Invalid " + fault, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
