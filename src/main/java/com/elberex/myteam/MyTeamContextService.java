package com.elberex.myteam;

import android.content.Context;

import com.elberex.core.providers.ContentIconProvider;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.myteam.data.ImageAttr;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import javax.inject.Inject;

/**
 * The team module's access to the device: the network state and the look of material images.
 */
public class MyTeamContextService extends ContextInteractorService {

    private final NetworkStateProvider networkStateProvider;
    private final ContentIconProvider contentIconProvider;

    @Inject
    public MyTeamContextService(Context context, NetworkStateProvider networkStateProvider, ContentIconProvider contentIconProvider) {
        super(context);
        this.networkStateProvider = networkStateProvider;
        this.contentIconProvider = contentIconProvider;
    }

    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }

    /** Courses and programs show a wide image, the other kinds a square icon. */
    public ImageAttr getImageAttrs(String type) {
        boolean wide = type.equals("trainings") || type.equals("learning_programs");
        return new ImageAttr(contentIconProvider.getIconSecondary(type), wide ? 16f / 9f : 1f);
    }
}
