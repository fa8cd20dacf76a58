package com.elberex.router;

/** An item on a router's stack, with an optional mark to go back to. */
public class StackEntry<T> {
    private final T item;
    private String mark;

    public StackEntry(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public String getMark() {
        return mark;
    }

    void setMark(String mark) {
        this.mark = mark;
    }
}
