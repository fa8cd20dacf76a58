package com.elberex.screens.types.base.interactor;

/** Base of the screens' data access; screens without data use it as it is. */
public class Interactor {
}
