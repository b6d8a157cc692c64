package io.ellefen.model.hps;

/** Stand-in for the SDK's album photo. */
public class HPSPhotoResponse {

    public final String id;
    public final String fileName;
    public final String url;

    public HPSPhotoResponse(String id, String fileName, String url) {
        this.id = id;
        this.fileName = fileName;
        this.url = url;
    }
}
