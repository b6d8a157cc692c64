package io.ellefen.model.hps;

/** Stand-in for the SDK's album video: sent to partnerId, answering the video questionKey (or null). */
public class HPSVideo {

    public final String id;
    public final String fileName;
    public final String url;
    public final String partnerId;
    public final String questionKey;

    public HPSVideo(String id, String fileName, String url, String partnerId, String questionKey) {
        this.id = id;
        this.fileName = fileName;
        this.url = url;
        this.partnerId = partnerId;
        this.questionKey = questionKey;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }
}
