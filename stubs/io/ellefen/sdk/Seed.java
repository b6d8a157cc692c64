/*
 * Builds six users, each with one photo, except Marta, whose photo is cleared; Luca holds one
 * video tagged for "me".
 */
package io.ellefen.sdk;

import io.ellefen.model.hps.HPSPhotoResponse;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.model.hps.HPSVideo;

/** Stand-in data: the start's seed, the signed-in user and a few people nearby. */
public class Seed {

    public static HPSUser load() {
        HPSUser me = user("me", "Alex", "MALE", 31, 45.464, 9.190);
        me.targetGender = "FEMALE";
        HPSUser luca = user("luca", "Luca", "MALE", 29, 45.466, 9.192);
        luca.videos.add(new HPSVideo("question1", "question1.mp4", "file:///seed/question1.mp4", "me", null));
        HPSUser marta = user("marta", "Marta", "FEMALE", 33, 45.460, 9.180);
        marta.photos.clear();
        ELLEFEN.load(me, user("giulia", "Giulia", "FEMALE", 28, 45.465, 9.191),
                user("sofia", "Sofia", "FEMALE", 26, 45.470, 9.200), marta, user("chiara", "Chiara", "FEMALE", 30, 45.500, 9.250), luca);
        return me;
    }

    public static HPSUser user(String id, String name, String gender, int age, double lat, double lon) {
        HPSUser user = new HPSUser(id, name, gender, age, lat, lon);
        user.photos.add(new HPSPhotoResponse(id + "-photo", id + ".jpg", "file:///seed/" + id + ".jpg"));
        return user;
    }
}
