/*
 * Loads a named initializer class by reflection and, when it implements ApplicationAwareFunction,
 * builds it through its no-argument constructor and runs it with the application; a missing or
 * non-instantiable class is silently skipped.
 */
package com.vellenex.visonicalerts.utils;

import com.vellenex.visonicalerts.ui.VellenexApplication;

public class InitializationContext {

    public static void init(final VellenexApplication application) {

        try {
            final Class<?> klass = Class.forName("com.vellenex.visonicalerts.utils.ADTUruguayAppInitializer");
            // Checking assignability first keeps the cast below from throwing ClassCastException.
            if (ApplicationAwareFunction.class.isAssignableFrom(klass)) {
                final ApplicationAwareFunction instance = (ApplicationAwareFunction)klass.newInstance();
                instance.execute(application);
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // initializer not available or not instantiable; nothing to do
        }
    }
}
