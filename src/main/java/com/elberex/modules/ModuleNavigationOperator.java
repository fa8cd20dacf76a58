/*
 * Drives the module lifecycle during navigation: the module on the current node is paused first,
 * then the module being shown is prepared and resumed.
 */
package com.elberex.modules;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

public class ModuleNavigationOperator implements NavigationOperator<Module> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key,
                                             NavigationState<Module> state,
                                             Navigation<Module> navigation) {

        // Pausing happens before the switch, so the outgoing module is paused for every key, even
        // when no new module is found.
        Node<StackEntry<Module>> node = state.getCurrentNode();

        if (node != null) {
            StackEntry<Module> entry = node.getData();
            if (entry != null) {
                entry.getItem().onPause();
            }
        }

        Module module = null;

        switch (key) {
            case NewRoot:
            case Forward:
            case Replace: {
                // Navigation to a new entry calls beforeStart and then onResume on that entry's
                // module; with no entry nothing is resumed.
                StackEntry<Module> entry = navigation.getEntry();
                if (entry != null) {
                    module = entry.getItem();
                    module.beforeStart();
                }
                break;
            }
            case Back:
            case BackToMark: {
                // Both back keys resume the module of the current node's direct parent; a root
                // node without a parent leaves nothing resumed.
                Node<StackEntry<Module>> parent = state.getCurrentNode().getParent();
                if (parent != null) {
                    module = parent.getData().getItem();
                }
                break;
            }
        }

        if (module != null) {
            module.onResume();
        }

        // Always reports Ok, whether or not a module was resumed.
        return NavigationResult.Ok;
    }

    /**
     * No-op; reapplying state triggers no lifecycle calls.
     */
    @Override
    public void reapplyToCurrentState(NavigationState<Module> state) {

    }
}
