/*
 * Checks what starting the application does to the language preference. A missing or "default"
 * value becomes "es", and any other stored value stays as it is. Robolectric has already started
 * the application before each test, so the first test sees the state of a fresh install.
 */
package com.vellenex.visonicalerts.ui;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vellenex.visonicalerts.ui.fragments.settings.ApplicationSettingsFragment.Localization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application that the manifest names is started before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    private static final String LANGUAGE = "localization_language";

    /**
     * The instance that Robolectric created and started for this test.
     */
    private final VellenexApplication application = (VellenexApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

    @Test
    public void freshInstallDefaultsToSpanish() {
        // Nothing was stored before start-up, so the "es" seen here was written by the start
        // itself.
        assertEquals(Localization.SPAIN.getKey(), preferences.getString(LANGUAGE, null));
    }

    @Test
    public void defaultLanguageBecomesSpanishAndAChosenOneStays() {
        preferences.edit().putString(LANGUAGE, Localization.DEFAULT.getKey()).commit();
        // Calling onCreate again reruns the start-up steps against the changed preference, just as
        // a new process start would.
        application.onCreate();
        assertEquals(Localization.SPAIN.getKey(), preferences.getString(LANGUAGE, null));

        // "fr" is not a key of any Localization constant, yet the test expects start-up to leave
        // it untouched.
        preferences.edit().putString(LANGUAGE, "fr").commit();
        application.onCreate();
        assertEquals("fr", preferences.getString(LANGUAGE, null));
    }
}
