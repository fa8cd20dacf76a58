/*
 * Hands out the stub colour and drawable resource ids to show instead of a missing picture,
 * resolving them against the context given as @AppContext.
 */
package com.elberex.core.providers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.elberex.core.R;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

/**
 * Pictures shown where a material's or a person's picture is missing.
 */
public class ErrorDescProvider {

    private final Context context;

    @Inject
    public ErrorDescProvider(@AppContext Context context) {
        this.context = context;
    }

    /**
     * Returns a resolved ARGB colour, not a resource id like the methods below.
     */
    public int getAttestationStubColor() {
        return ContextCompat.getColor(context, R.color.attestation_stub);
    }

    public int getLockStubResource() {
        return R.drawable.ic_material_lock;
    }

    public int getCheckingStubResource() {
        return R.drawable.ic_material_checking;
    }

    public int getMaterialStubResource() {
        return R.drawable.ic_material_stub;
    }

    public int getMaterialWideStubResource() {
        return R.drawable.ic_material_stub_wide;
    }

    public int getAvatarStubResource() {
        return R.drawable.ic_avatar_stub;
    }

    /**
     * Built from getMaterialStubResource, so changing that id changes this drawable too.
     */
    public Drawable getMaterialStub() {
        return ContextCompat.getDrawable(context, getMaterialStubResource());
    }

    /**
     * Uses getAvatarStubResource, keeping the id and the drawable in step.
     */
    public Drawable getAvatarStub() {
        return ContextCompat.getDrawable(context, getAvatarStubResource());
    }
}
