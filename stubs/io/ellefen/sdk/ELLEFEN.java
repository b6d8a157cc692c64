package io.ellefen.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import io.ellefen.model.general.HPSResponse;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.model.hps.HPSUserResponse;
import io.ellefen.model.hps.HPSVideo;
import io.ellefen.services.AppStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import rx.Observable;

/**
 * Stand-in for the dating server's client SDK: an in-memory server of users, reactions, reports,
 * promo codes and subscriptions, answering an HPSResponse or an HPSException.
 */
public class ELLEFEN {

    public static final int PAGE_SIZE = 10;
    public static final List<String> reports = new ArrayList<>();
    public static final GeoFireSynchronizator geoFireSynchronizator = new GeoFireSynchronizator();

    static final List<HPSUser> users = new ArrayList<>();
    static final Map<String, String> reactions = new HashMap<>();
    static final Set<String> promoCodes = new HashSet<>();
    static HPSUser current;
    static Context context;
    static int lastId;

    public static void init(Context context) {
        ELLEFEN.context = context.getApplicationContext();
    }

    public static void load(HPSUser... seed) {
        users.clear();
        reactions.clear();
        reports.clear();
        promoCodes.clear();
        users.addAll(Arrays.asList(seed));
        current = seed.length > 0 ? seed[0] : null;
    }

    public static void signOut() {
        current = null;
    }

    public static void addPromoCode(String code) {
        promoCodes.add(code);
    }

    static <T> Observable<HPSResponse<T>> call(Callable<T> request) {
        try {
            if (current == null) {
                throw new HPSException(HPSException.NOT_AUTHORIZED, "Not authorized");
            }
            if (current.banned) {
                throw new HPSException(HPSException.BANNED, "User is banned");
            }
            return Observable.just(new HPSResponse<>(request.call()));
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    static <T> T find(List<T> list, Predicate<T> match, String what) {
        for (T item : list) {
            if (match.test(item)) {
                return item;
            }
        }
        throw new HPSException(HPSException.ERROR, what + " not found");
    }

    static String newId() {
        return "id" + (++lastId);
    }

    /** A page (from 1) of the users of the target gender, nearest first, without the signed-in user. */
    public static Observable<HPSResponse<List<HPSUser>>> search(int page) {
        return call(() -> {
            if (current.gender == null) {
                throw new HPSException(HPSException.GENDER_MISSING, "Gender missing");
            }
            List<HPSUser> found = new ArrayList<>();
            for (HPSUser u : users) {
                if (u != current && ("FLUENT".equals(current.targetGender) || u.gender.equals(current.targetGender))) {
                    u.myRelation = reactions.get(current.userId + ">" + u.userId);
                    u.userRelation = reactions.get(u.userId + ">" + current.userId);
                    found.add(u);
                }
            }
            found.sort(Comparator.comparingDouble(u -> Math.hypot(u.lat - current.lat,
                    (u.lon - current.lon) * Math.cos(Math.toRadians(current.lat)))));
            int from = Math.min((page - 1) * PAGE_SIZE, found.size());
            return new ArrayList<>(found.subList(from, Math.min(from + PAGE_SIZE, found.size())));
        });
    }

    /** The users who sent the signed-in user a video question that it has not answered. */
    public static List<HPSUser> videoSenders() {
        List<HPSUser> senders = new ArrayList<>();
        for (HPSUser u : users) {
            for (HPSVideo v : u.videos) {
                if (current != null && current.userId.equals(v.partnerId)
                        && current.videos.stream().noneMatch(a -> v.id.equals(a.questionKey))) {
                    senders.add(u);
                }
            }
        }
        return senders;
    }

    public static Observable<HPSResponse<Void>> setTargetGender(String gender) {
        return call(() -> {
            if (!Arrays.asList("FEMALE", "MALE", "FLUENT").contains(gender)) {
                throw new HPSException(HPSException.ERROR, "Unknown gender " + gender);
            }
            current.targetGender = gender;
            return null;
        });
    }

    /** LIKE or DISLIKE; only members may like. */
    public static Observable<HPSResponse<HPSUserResponse>> react(String userId, String relation) {
        return call(() -> {
            if ("LIKE".equals(relation) && !HPSCurrentUser.isMemberBehaviour()) {
                throw new HPSException(HPSException.PAYMENT_REQUIRED, "Payment required");
            }
            find(users, u -> u.userId.equals(userId), "User");
            reactions.put(current.userId + ">" + userId, relation);
            return new HPSUserResponse(relation);
        });
    }

    public static Observable<HPSResponse<Void>> report(String userId, int reason, String text) {
        return call(() -> {
            find(users, u -> u.userId.equals(userId), "User");
            reports.add(userId + ":" + reason + ":" + text);
            return null;
        });
    }

    /** A promo code is good once; it makes the user a member. */
    public static Observable<HPSResponse<Void>> applyPromoCode(String code) {
        return call(() -> {
            if (!promoCodes.remove(code)) {
                throw new HPSException(HPSException.ERROR, "Invalid promo code");
            }
            current.memberType = "MEMBER";
            return null;
        });
    }

    /** The server checks with the store that the subscription is owned, then makes the user a member. */
    public static Observable<HPSResponse<String>> confirmSubscription(String sku) {
        return call(() -> {
            if (!AppStore.owned().contains(sku)) {
                throw new HPSException(HPSException.ERROR, "Subscription not found");
            }
            current.memberType = "MEMBER";
            return sku;
        });
    }

    public static class GeoFireSynchronizator {

        public void synchronize() {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            l = l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (l != null && current != null) {
                current.lat = l.getLatitude();
                current.lon = l.getLongitude();
            }
        }
    }
}
