package com.pelratra.sports.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.pelratra.sports.common.assist.Consts;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers: null-safe strings, checks, the spot type names, and the password hash.
 */
public class StringUtil {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * The text, or "" when it is null or the word "null".
     */
    public static String getNoNullStr(String str) {
        return getNoNullStr(str, "");
    }

    /**
     * The text, or defaultStr when it is null, empty or the word "null".
     */
    public static String getNoNullStr(String str, String defaultStr) {
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            return defaultStr;
        }
        return str;
    }

    /**
     * MD5 of the text as 32 lower-case hex digits (how passwords are sent to the server).
     */
    public static String MD5encrypt32BitLowerCase(String str) {
        return EncryptUtils.encryptMD5ToString(getNoNullStr(str)).toLowerCase(Locale.ROOT);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(String phone) {
        PhoneUtils.dial(phone);
    }

    /**
     * The app's version name, "" when it can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return getNoNullStr(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether the text is a non-negative number, whole or decimal ("12", "3.5").
     */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /**
     * Whether the text is an 11-digit mainland mobile number.
     */
    public static boolean isPhone(String phone) {
        return RegexUtils.isMobileSimple(phone);
    }

    /**
     * The number with its middle four digits hidden, e.g. 138****0001; text shorter than 11
     * characters is returned as it is.
     */
    public static String hidePhoneMiddle(String phone) {
        String str = getNoNullStr(phone);
        if (str.length() < 11) {
            return str;
        }
        return str.substring(0, 3) + "****" + str.substring(7);
    }

    /**
     * The name of a spot type code (Consts.SpotType), "" for an unknown code.
     */
    public static String getSpotTypeString(int spotType) {
        switch (spotType) {
            case Consts.SpotType.BLACK:
                return Consts.SpotType.NAME_BLACK;
            case Consts.SpotType.LURE:
                return Consts.SpotType.NAME_LURE;
            case Consts.SpotType.NEUTRAL:
                return Consts.SpotType.NAME_NEUTRAL;
            case Consts.SpotType.SEA:
                return Consts.SpotType.NAME_SEA;
            default:
                return "";
        }
    }

    /**
     * The code of a spot type name (Consts.SpotType), 0 for an unknown name.
     */
    public static int getSpotTypeInt(String spotTypeName) {
        if (Consts.SpotType.NAME_BLACK.equals(spotTypeName)) {
            return Consts.SpotType.BLACK;
        } else if (Consts.SpotType.NAME_LURE.equals(spotTypeName)) {
            return Consts.SpotType.LURE;
        } else if (Consts.SpotType.NAME_NEUTRAL.equals(spotTypeName)) {
            return Consts.SpotType.NEUTRAL;
        } else if (Consts.SpotType.NAME_SEA.equals(spotTypeName)) {
            return Consts.SpotType.SEA;
        }
        return 0;
    }
}
