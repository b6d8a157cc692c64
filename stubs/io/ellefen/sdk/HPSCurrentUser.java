/*
 * Both answers read ELLEFEN.current; with no user they give null and false.
 */
package io.ellefen.sdk;

import io.ellefen.model.hps.HPSUser;

/** Stand-in for the SDK's signed-in user, kept by the in-memory server in ELLEFEN. */
public class HPSCurrentUser {

    public static HPSUser getCurrentUser() {
        return ELLEFEN.current;
    }

    public static boolean isMemberBehaviour() {
        return ELLEFEN.current != null && "MEMBER".equals(ELLEFEN.current.getMemberType());
    }
}
