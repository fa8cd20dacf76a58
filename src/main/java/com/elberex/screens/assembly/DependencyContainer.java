package com.elberex.screens.assembly;

/** An object whose @Provides methods give instances to the Assembly. */
public interface DependencyContainer {
}
