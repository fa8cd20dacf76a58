package com.elberex.dataset.tree;

/** A tree node that knows its data and its parent. */
public class Node<T> {
    private final T data;
    private final Node<T> parent;

    public Node(T data, Node<T> parent) {
        this.data = data;
        this.parent = parent;
    }

    public T getData() {
        return data;
    }

    public Node<T> getParent() {
        return parent;
    }
}
