/*
 * Every call goes through ELLEFEN.call on ELLEFEN.current's photo and video lists. Setting a photo
 * as main moves it to index 0. A delete answers with the removed item's file name. Videos must
 * match on both id and partner.
 */
package io.ellefen.sdk;

import io.ellefen.model.general.HPSResponse;
import io.ellefen.model.hps.HPSPhotoResponse;
import io.ellefen.model.hps.HPSVideo;
import io.ellefen.model.hps.HPSVideoResponse;

import java.util.List;
import java.util.Objects;

import rx.Observable;

/** Stand-in for the SDK's album calls of the signed-in user, on the in-memory server in ELLEFEN. */
public class HPSMedia {

    public static Observable<HPSResponse<HPSPhotoResponse>> addPhotoToMyAlbum(String chatId, String fileName, String url) {
        return ELLEFEN.call(() -> {
            HPSPhotoResponse photo = new HPSPhotoResponse(ELLEFEN.newId(), fileName, url);
            ELLEFEN.current.photos.add(photo);
            return photo;
        });
    }

    public static Observable<HPSResponse<Void>> setPhotoAsMain(String photoId) {
        return ELLEFEN.call(() -> {
            List<HPSPhotoResponse> photos = ELLEFEN.current.photos;
            HPSPhotoResponse photo = ELLEFEN.find(photos, p -> p.id.equals(photoId), "Photo");
            photos.remove(photo);
            photos.add(0, photo);
            return null;
        });
    }

    public static Observable<HPSResponse<String>> deleteMyPhotoCloud(String photoId) {
        return ELLEFEN.call(() -> {
            List<HPSPhotoResponse> photos = ELLEFEN.current.photos;
            HPSPhotoResponse photo = ELLEFEN.find(photos, p -> p.id.equals(photoId), "Photo");
            photos.remove(photo);
            return photo.fileName;
        });
    }

    public static Observable<HPSResponse<HPSVideoResponse>> addVideoToMyAlbum(String partnerId, String questionKey, String fileName, String url) {
        return ELLEFEN.call(() -> {
            HPSVideo video = new HPSVideo(ELLEFEN.newId(), fileName, url, partnerId, questionKey);
            ELLEFEN.current.videos.add(video);
            return new HPSVideoResponse(video);
        });
    }

    public static Observable<HPSResponse<String>> deleteMyVideoCloud(String partnerId, String videoId) {
        return ELLEFEN.call(() -> {
            List<HPSVideo> videos = ELLEFEN.current.videos;
            HPSVideo video = ELLEFEN.find(videos, v -> v.id.equals(videoId) && Objects.equals(v.partnerId, partnerId), "Video");
            videos.remove(video);
            return video.fileName;
        });
    }
}
