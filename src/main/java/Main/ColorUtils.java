package Main;

import java.util.regex.Pattern;

/**
 * Turns &-prefixed colour and format codes, such as "&c" or "&l", into the section-sign codes the
 * game shows. Anything else after an ampersand is left as it is.
 */
public final class ColorUtils {
    private static final Pattern COLOR_CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    private ColorUtils() {}

    public static String translateColors(String text) {
        if (text == null) {
            return null;
        }
        return COLOR_CODE.matcher(text).replaceAll(match -> "\u00a7" + match.group(1).toLowerCase());
    }
}
