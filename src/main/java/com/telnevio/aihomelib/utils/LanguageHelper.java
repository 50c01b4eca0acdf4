/*
 * Lazily created shared instance that works out which Locale to use. getLocale reads the first
 * system locale from the app context's configuration and maps Chinese variants to simplified or
 * traditional Chinese. For any other language it returns Locale.getDefault(), caching the result
 * in the public locale field.
 */
package com.telnevio.aihomelib.utils;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import unnamed.ContextHolder;

public class LanguageHelper {

    public Locale locale;

    public static LanguageHelper instance;

    public LanguageHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
             LocaleList.getDefault();
        }
    }

    /**
     * Creation happens under the class lock, so concurrent first calls still build only one
     * instance.
     */
    public static LanguageHelper getInstance() {
        synchronized (LanguageHelper.class) {
            if (instance == null) {
                instance = new LanguageHelper();
            }
        }

        return instance;
    }

    /**
     * Each call rereads the configuration and overwrites locale, so it follows system language
     * changes.
     */
    @SuppressWarnings("deprecation")
    public Locale getLocale() {
        Locale systemLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = ContextHolder.getAppContext().getResources()
                    .getConfiguration().getLocales().get(0);
        } else {
            systemLocale = ContextHolder.getAppContext().getResources()
                    .getConfiguration().locale;
        }
        // Example: a system locale of zh_CN with script Hant gives "zh-CN" and "Hant", hence
        // TRADITIONAL_CHINESE. zh_CN without a script gives SIMPLIFIED_CHINESE, and zh_TW always
        // gives traditional. Other Chinese regions, such as zh-HK, fall to the default branch.
        String language = systemLocale.getLanguage() + "-" + systemLocale.getCountry();
        String script = systemLocale.getScript();
        if ("zh-CN".equals(language)) {
            if ("Hant".equals(script)) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else {
                locale = Locale.SIMPLIFIED_CHINESE;
            }
        } else if ("zh-TW".equals(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }


}
