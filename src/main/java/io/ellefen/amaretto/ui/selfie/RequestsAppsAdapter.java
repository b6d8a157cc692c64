/*
 * Static helpers that connect UI models and callbacks to HPSMedia backend calls, FireBaseStorage
 * file operations and a ReactionsInteractor. Each method subscribes to an rx call and passes the
 * result to the success callback s, or the error to e. An upload first stores the file through
 * FireBaseStorage, and only that step's file name and URL start the save*Object call that adds the
 * item to the album. A delete first removes the backend record, and only on success deletes the
 * stored file and calls s.
 */
package io.ellefen.amaretto.ui.selfie;

import io.ellefen.amaretto.model.PhotoUI;
import io.ellefen.amaretto.model.UserUI;
import io.ellefen.amaretto.util.firebase_storage.FireBaseStorage;
import io.ellefen.kit.businesslogic.interactors.ReactionsInteractor;
import io.ellefen.model.general.HPSResponse;
import io.ellefen.model.hps.HPSPhotoResponse;
import io.ellefen.model.hps.HPSUserResponse;
import io.ellefen.model.hps.HPSVideo;
import io.ellefen.model.hps.HPSVideoResponse;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.sdk.HPSMedia;

import rx.functions.Action1;

public class RequestsAppsAdapter {

    public static void setMainPhoto(PhotoUI photo, Action1<HPSResponse<Void>> s, Action1<Throwable> e) {
        HPSMedia.setPhotoAsMain(photo.getId()).subscribe(res -> {
            s.call(res);
        }, err ->{
            e.call(err);
        });
    }

    public static void deletePhoto(FireBaseStorage fireBaseStorage, PhotoUI photo, Action1<String> s, Action1<Throwable> e){

        HPSMedia.deleteMyPhotoCloud(photo.getId()).subscribe( res -> {
            // The stored file's name comes from the delete response's getResponse(), while s
            // receives the photo id rather than that name.
            fireBaseStorage.deletePhoto(HPSCurrentUser.getCurrentUser().getUserId(), res.getResponse());
            s.call(photo.getId());
        }, err -> {
            e.call(err);
        });
    }

    public static void deleteVideo(String partnerId, FireBaseStorage fireBaseStorage, HPSVideo video, Action1<String> s, Action1<Throwable> e){

        HPSMedia.deleteMyVideoCloud(partnerId, video.getId()).subscribe(res -> {
            // Unlike deletePhoto, the file name comes from the video object itself, not from the
            // response.
            fireBaseStorage.deleteVideo(HPSCurrentUser.getCurrentUser().getUserId(), video.getFileName());
            s.call(video.getId());
        }, err -> {
            e.call(err);
        });
    }

    public static void uploadPhoto(FireBaseStorage fireBaseStorage, String croppedPhotoPath, String chatId, Action1<HPSResponse<HPSPhotoResponse>> s, Action1<Throwable> e) {

        // The callback hands the new file's name and URL to savePhotoObject, and e goes to both
        // steps, so either step reports its failure through the same callback.
        fireBaseStorage.savePhoto(HPSCurrentUser.getCurrentUser().getUserId(), null, croppedPhotoPath, (fileName, url) -> {

            savePhotoObject(chatId, fileName, url, s, e);

        }, e);
    }

    public static void uploadVideo(FireBaseStorage fireBaseStorage, String videoPath, String partnerId, String questionKey, Action1<HPSResponse<HPSVideoResponse>> s, Action1<Throwable> e) {

        // The flow matches uploadPhoto, with partnerId and questionKey passed on to the album
        // save.
        fireBaseStorage.saveVideo(HPSCurrentUser.getCurrentUser().getUserId(), null, videoPath, (fileName, url) -> {

            saveVideoObject(partnerId, questionKey, fileName, url, s, e);

        }, e);
    }

    /**
     * Public, so a file that is already stored can be recorded without uploading it again.
     */
    public static void saveVideoObject(String partnerId, String questionKey, String fileName, String videoUrl, Action1<HPSResponse<HPSVideoResponse>> s, Action1<Throwable> e) {
        HPSMedia.addVideoToMyAlbum(partnerId, questionKey, fileName, videoUrl).subscribe(res -> {
            s.call(res);
        }, err -> {
            e.call(err);
        });
    }

    public static void savePhotoObject(String chatId, String fileName, String photoUrl, Action1<HPSResponse<HPSPhotoResponse>> s, Action1<Throwable> e) {

        HPSMedia.addPhotoToMyAlbum(chatId, fileName, photoUrl).subscribe(res -> {
            s.call(res);
        }, err -> {
            e.call(err);
        });
    }

    public static void likeUser(ReactionsInteractor reactionsInteractor, UserUI user, Action1<HPSResponse<HPSUserResponse>> s, Action1<Throwable> e) {

        // The UserUI is converted with toHPSUser, and both callbacks go straight to the interactor
        // with no subscription here.
        reactionsInteractor.likeUser(UserUI.toHPSUser(user), s, e);
    }

    public static void dislikeUser(ReactionsInteractor reactionsInteractor, UserUI user, Action1<HPSResponse<HPSUserResponse>> s, Action1<Throwable> e) {

        reactionsInteractor.dislikeUser(UserUI.toHPSUser(user), s, e);
    }
}
