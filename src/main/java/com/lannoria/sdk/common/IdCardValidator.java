/*
 * Validates an ID number by its layout, its birth date and, for 18 characters, the weighted check
 * character. isValid picks the 15- or 18-character rule and calls isBirthday on the date part.
 */
package com.lannoria.sdk.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland ID card number: 18 characters (17 digits and a check character, digit or X,
 * from the ISO 7064 mod 11-2 sum) or the old 15 digits, with a real birth date not in the future.
 */
public class IdCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public static boolean isValid(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Trimmed and upper-cased, so surrounding spaces and a lower-case x check character are
        // accepted.
        String id = idCard.trim().toUpperCase(Locale.US);
        if (id.matches("\\d{15}")) {
            // The 15-digit form holds a two-digit year, month and day at positions 6 to 11, with
            // the year read as 19xx, and has no check character.
            return isBirthday("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !isBirthday(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and the products are summed; the
        // sum mod 11 indexes CHECK_CHARS. A sum of 167 gives 167 % 11 = 2, so the last character
        // must be X.
        return CHECK_CHARS.charAt(sum % 11) == id.charAt(17);
    }

    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects dates such as 19990230 instead of rolling them over into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Both bounds are exclusive: the birth date must lie after 31 Dec 1899 and before the
            // current moment.
            return date.after(format.parse("18991231")) && date.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
