package io.ellefen.model.hps;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the SDK's user as the in-memory server keeps it. */
public class HPSUser {

    public String userId;
    public String name;
    public String gender;
    public String targetGender;
    public String memberType = "NEWBIE";
    /** Set by a search: their reaction to the signed-in user, and its to them. */
    public String userRelation;
    public String myRelation;
    public int age;
    public int expGroup;
    public double lat;
    public double lon;
    public boolean banned;
    public final List<HPSPhotoResponse> photos = new ArrayList<>();
    public final List<HPSVideo> videos = new ArrayList<>();

    public HPSUser(String userId, String name, String gender, int age, double lat, double lon) {
        this.userId = userId;
        this.name = name;
        this.gender = gender;
        this.age = age;
        this.lat = lat;
        this.lon = lon;
    }

    public String getUserId() {
        return userId;
    }

    public String getMemberType() {
        return memberType;
    }

    public int getExpGroup() {
        return expGroup;
    }

    public List<HPSPhotoResponse> getPhotos() {
        return photos;
    }
}
