package io.ellefen.model.hps;

/** Stand-in for the SDK's answer to a stored video. */
public class HPSVideoResponse {

    public final HPSVideo video;

    public HPSVideoResponse(HPSVideo video) {
        this.video = video;
    }
}
