/*
 * Defaults the stored localization language preference to the SPAIN localization key, replacing
 * only an absent value or the DEFAULT key so that any other language the user picked is kept.
 */
package com.vellenex.visonicalerts.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vellenex.visonicalerts.ui.VellenexApplication;
import com.vellenex.visonicalerts.ui.fragments.settings.ApplicationSettingsFragment;

public final class ADTUruguayAppInitializer implements ApplicationAwareFunction {

    @Override
    public void execute(final VellenexApplication application) {

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());
        final String key = sharedPref.getString("localization_language", null);
        // Null means the preference was never written.
        if (key == null || ApplicationSettingsFragment.Localization.DEFAULT.getKey().equals(key)) {

            // apply() persists the change asynchronously, so the caller is not blocked.
            sharedPref.edit().putString("localization_language",
                    ApplicationSettingsFragment.Localization.SPAIN.getKey()).apply();
        }
    }
}
