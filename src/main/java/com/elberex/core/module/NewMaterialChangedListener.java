package com.elberex.core.module;

import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;

/**
 * Recounts the module's new materials when the is-new state of that module changed.
 */
public class NewMaterialChangedListener implements AppEventListener {

    private final ElberexModule module;

    public NewMaterialChangedListener(ElberexModule module) {
        this.module = module;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.IsNewChanged && ((CoreEvents.IsNewChanged) event).getModuleId() == module.getId()) {
            module.refreshNewMaterialsCount();
        }
    }
}
