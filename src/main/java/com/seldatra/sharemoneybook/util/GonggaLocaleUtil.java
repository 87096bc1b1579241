package com.seldatra.sharemoneybook.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.seldatra.sharemoneybook.common.GlobalApplication;

import java.util.Locale;

/**
 * Applies the language chosen in the app settings ("default" follows the device, "en", "ko").
 */
public class GonggaLocaleUtil {

    /** 0 for the device language (also when nothing was saved), 1 for English, 2 for Korean. */
    public static int getLanguageSettingIndex() {
        String language = GlobalApplication.getLanguage();
        if (GlobalApplication.lang_value_en.equals(language)) {
            return 1;
        } else if (GlobalApplication.lang_value_ko.equals(language)) {
            return 2;
        }
        return 0;
    }

    /** Sets the saved language on the given context's and the application's resources. */
    public static void setLocale(Context context) {
        Locale locale;
        switch (getLanguageSettingIndex()) {
            case 1:
                locale = Locale.ENGLISH;
                break;
            case 2:
                locale = Locale.KOREAN;
                break;
            default:
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                break;
        }
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        updateResources(GlobalApplication.getGlobalApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
