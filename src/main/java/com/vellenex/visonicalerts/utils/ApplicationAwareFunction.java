/*
 * Implementations get the running VellenexApplication as their only input and return nothing.
 */
package com.vellenex.visonicalerts.utils;

import com.vellenex.visonicalerts.ui.VellenexApplication;

/**
 * A step run on the application's start; InitializationContext looks its implementation up by name.
 */
public interface ApplicationAwareFunction {

    void execute(VellenexApplication application);
}
