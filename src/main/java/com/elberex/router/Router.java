/*
 * Keeps a navigation stack as a chain of nodes, linked from the top entry down through parents,
 * plus a separate count of entries. Each stack change except clear() first builds a
 * NavigationState of the stack as it is and a Navigation holding the entry that will be on top. It
 * hands both to every registered operator and only then moves the top. Entries can carry a mark,
 * so back(mark) can return to them. reapplyOperatorsToCurrentState() lets operators see the
 * present stack again without any change.
 */
package com.elberex.router;

import com.elberex.dataset.tree.Node;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationState;

import java.util.ArrayList;
import java.util.List;

/**
 * A navigation stack. Each change is first handed to the registered operators with the stack as it
 * is and the entry that will be on top, then made.
 */
public class Router<T> {
    /**
     * The top of the stack. Each node's parent is the entry below it, and null means the stack is
     * empty.
     */
    private Node<StackEntry<T>> current;
    /**
     * Kept in step by forward, newRoot, back and clear. replace leaves it alone because the number
     * of entries does not change.
     */
    private int length;
    private final List<NavigationOperator<T>> operators = new ArrayList<>();

    public void addOperator(NavigationOperator<T> operator) {
        // An operator is held once; adding it again does nothing.
        if (!operators.contains(operator)) {
            operators.add(operator);
        }
    }

    public void removeOperator(NavigationOperator<T> operator) {
        operators.remove(operator);
    }

    public boolean isEmpty() {
        return current == null;
    }

    public int getLength() {
        return length;
    }

    public T getCurrentItem() {
        return current == null ? null : current.getData().getItem();
    }

    public Node<StackEntry<T>> getCurrentItemNode() {
        return current;
    }

    /** The items from the bottom of the stack to the top. */
    public List<T> getItems() {
        List<T> items = new ArrayList<>();
        // Walking down from the top and inserting each item at index 0 yields bottom-to-top order.
        // For example, stack A, B, C with C on top gives [A, B, C].
        for (Node<StackEntry<T>> node = current; node != null; node = node.getParent()) {
            items.add(0, node.getData().getItem());
        }
        return items;
    }

    public void forward(T item) {
        StackEntry<T> entry = new StackEntry<>(item);
        // Operators see the stack before the new node is pushed.
        notifyOperators(NavigationKey.Forward, entry);
        current = new Node<>(entry, current);
        length++;
    }

    public void replace(T item) {
        if (current == null) {
            // Replacing on an empty stack is a push, reported to operators as Forward.
            forward(item);
            return;
        }
        StackEntry<T> entry = new StackEntry<>(item);
        notifyOperators(NavigationKey.Replace, entry);
        // The new node hangs on the old top's parent, so the old top drops out and the entries
        // below it stay.
        current = new Node<>(entry, current.getParent());
    }

    public void newRoot(T item) {
        StackEntry<T> entry = new StackEntry<>(item);
        notifyOperators(NavigationKey.NewRoot, entry);
        // All earlier entries are dropped; the stack holds only the new root.
        current = new Node<>(entry, null);
        length = 1;
    }

    /** Empties the stack without telling the operators. */
    public void clear() {
        current = null;
        length = 0;
    }

    /** Removes the top item; false when the stack was empty. */
    public boolean back() {
        if (current == null) {
            return false;
        }
        Node<StackEntry<T>> parent = current.getParent();
        // The entry that will be on top is the one below. Popping the last entry reports null.
        notifyOperators(NavigationKey.Back, parent == null ? null : parent.getData());
        current = parent;
        length--;
        return true;
    }

    /** Removes the items above the one marked; nothing happens when no item has the mark. */
    public void back(String mark) {
        Node<StackEntry<T>> target = findNodeByMark(mark);
        // When the marked entry is already on top, nothing is removed and no operator is called.
        if (target == null || target == current) {
            return;
        }
        notifyOperators(NavigationKey.BackToMark, target.getData());
        // Counts one per node removed. With marked B below C and D, the loop runs for D and C, and
        // length falls by 2.
        for (Node<StackEntry<T>> node = current; node != target; node = node.getParent()) {
            length--;
        }
        current = target;
    }

    public void addMarkToCurrentItem(String mark) {
        if (current != null) {
            current.getData().setMark(mark);
        }
    }

    public StackEntry<T> findEntryByMark(String mark) {
        Node<StackEntry<T>> node = findNodeByMark(mark);
        return node == null ? null : node.getData();
    }

    public void reapplyOperatorsToCurrentState() {
        NavigationState<T> state = new NavigationState<>(current);
        // Iterates over a copy, so an operator may add or remove operators while being called.
        for (NavigationOperator<T> operator : new ArrayList<>(operators)) {
            operator.reapplyToCurrentState(state);
        }
    }

    private Node<StackEntry<T>> findNodeByMark(String mark) {
        // Searches from the top down, so when several entries share a mark, the one nearest the
        // top wins. A null mark never matches.
        for (Node<StackEntry<T>> node = current; node != null; node = node.getParent()) {
            if (mark != null && mark.equals(node.getData().getMark())) {
                return node;
            }
        }
        return null;
    }

    private void notifyOperators(NavigationKey key, StackEntry<T> target) {
        // The state is built from current before the caller moves it, so operators get the top as
        // it was before the change.
        NavigationState<T> state = new NavigationState<>(current);
        Navigation<T> navigation = new Navigation<>(target);
        for (NavigationOperator<T> operator : new ArrayList<>(operators)) {
            operator.handleNavigation(key, state, navigation);
        }
    }
}
