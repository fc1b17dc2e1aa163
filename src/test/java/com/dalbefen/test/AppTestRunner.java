/*
 * Test runner for AppTest and AppLauncher. It builds Robolectric's class loader setup as usual,
 * except that SCENative is left to the parent loader.
 */
package com.dalbefen.test;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads SCENative outside Robolectric's sandboxes, so the JNI library is bound to one class
 * loader for the whole JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for this method and only excludes SCENative from
        // instrumentation. Everything else is set up as the base runner does.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.dalbefen.sce.SCENative")
                .build();
    }
}
