/*
 * Holds only the Localization enum. The start-up tests expect a stored DEFAULT key to be replaced
 * by SPAIN's key, "es".
 */
package com.vellenex.visonicalerts.ui.fragments.settings;

public class ApplicationSettingsFragment {

    /**
     * The languages, each stored under the preference "localization_language" by its key.
     */
    public enum Localization {
        DEFAULT("default"),
        SPAIN("es");

        private final String key;

        Localization(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
