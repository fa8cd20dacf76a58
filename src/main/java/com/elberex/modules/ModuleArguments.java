package com.elberex.modules;

/** Arguments a module is started with. */
public interface ModuleArguments {
}
