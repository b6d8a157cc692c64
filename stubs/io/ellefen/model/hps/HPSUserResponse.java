package io.ellefen.model.hps;

/** Stand-in for the SDK's answer to a reaction: the user and the relation stored. */
public class HPSUserResponse {

    public final HPSUser user;
    public final String relation;

    public HPSUserResponse(HPSUser user, String relation) {
        this.user = user;
        this.relation = relation;
    }
}
