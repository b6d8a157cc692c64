/*
 * Display wrapper around a server user. Photos are converted to PhotoUI once at construction, and
 * the video question addressed to the signed-in user is picked out of the user's videos. The other
 * getters read the wrapped HPSUser each time, and toHPSUser hands that object back.
 */
package io.ellefen.amaretto.model;

import io.ellefen.model.hps.HPSPhotoResponse;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.model.hps.HPSVideo;
import io.ellefen.sdk.HPSCurrentUser;

import java.util.ArrayList;
import java.util.List;

public class UserUI {

    private final HPSUser user;
    private final List<PhotoUI> photos = new ArrayList<>();
    /** The user's video question to the signed-in user, or null. */
    private HPSVideo video;

    public UserUI(HPSUser user) {
        this.user = user;
        for (HPSPhotoResponse photo : user.getPhotos()) {
            photos.add(new PhotoUI(photo));
        }
        // Without a signed-in user nothing matches and video stays null; when several videos
        // match, the last one in the list wins.
        HPSUser me = HPSCurrentUser.getCurrentUser();
        for (HPSVideo v : user.videos) {
            if (me != null && me.getUserId().equals(v.partnerId)) {
                video = v;
            }
        }
    }

    public static HPSUser toHPSUser(UserUI user) {
        return user.user;
    }

    public String getId() {
        return user.getUserId();
    }

    public String getName() {
        return user.name;
    }

    public int getAge() {
        return user.age;
    }

    public String getUserRelation() {
        return user.userRelation;
    }

    public String getMyRelation() {
        return user.myRelation;
    }

    public List<PhotoUI> getPhotos() {
        return photos;
    }

    public HPSVideo getVideo() {
        return video;
    }
}
