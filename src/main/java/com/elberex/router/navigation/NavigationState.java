package com.elberex.router.navigation;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;

/** The stack as it is before a navigation: its top node, or null when empty. */
public class NavigationState<T> {
    private final Node<StackEntry<T>> currentNode;

    public NavigationState(Node<StackEntry<T>> currentNode) {
        this.currentNode = currentNode;
    }

    public Node<StackEntry<T>> getCurrentNode() {
        return currentNode;
    }
}
