package com.ad.adas.adasaid.task;

/**
 * Holds the implementation of an interface that suits this platform, the default one here.
 */
public abstract class PlatformSupportManager<T> {
    private final Class<T> managedInterface;
    private final T defaultImplementation;

    protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
        this.managedInterface = managedInterface;
        this.defaultImplementation = defaultImplementation;
    }
}
