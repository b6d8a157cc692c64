/*
 * Copies a server photo's id and url into an immutable object for display.
 */
package io.ellefen.amaretto.model;

import io.ellefen.model.hps.HPSPhotoResponse;

public class PhotoUI {

    private final String id;
    private final String url;

    public PhotoUI(HPSPhotoResponse photo) {
        id = photo.id;
        url = photo.url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
