package io.ellefen.model.hps;

/** Stand-in for the SDK's answer to a reaction: the relation stored. */
public class HPSUserResponse {

    public final String relation;

    public HPSUserResponse(String relation) {
        this.relation = relation;
    }
}
