/*
 * Tests the static media calls of RequestsAppsAdapter against FireBaseStorage and the in-memory
 * server. The tests cover photo upload through SelfieActivity, making a photo the main one,
 * deleting photos and videos, and how storage and server failures reach the error callback. Every
 * callback appends to `got`, so assertions read results by the order the calls were made. JUnit
 * makes a new instance for each test method, so `got` always starts empty.
 */
package io.ellefen.amaretto.ui.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import io.ellefen.amaretto.AppTest;
import io.ellefen.amaretto.model.PhotoUI;
import io.ellefen.amaretto.util.firebase_storage.FireBaseStorage;
import io.ellefen.model.hps.HPSPhotoResponse;
import io.ellefen.model.hps.HPSVideo;
import io.ellefen.sdk.ELLEFEN;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MediaTest extends AppTest {

    /**
     * Holds both success values and errors in the order the callbacks ran.
     */
    private final List<Object> got = new ArrayList<>();
    private final FireBaseStorage storage = new FireBaseStorage();

    @Test
    public void aSelfieIsStoredAddedMadeMainAndDeleted() throws Exception {
        Activity selfie = Robolectric.buildActivity(SelfieActivity.class).create().get();
        // The camera's file must exist when its OK result arrives; one byte is enough for that.
        Files.write(new File(selfie.getCacheDir(), "selfie.jpg").toPath(), new byte[] {1});
        shadowOf(selfie).receiveResult(shadowOf(selfie).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The seeded user already has one photo, so the new photo is at index 1.
        HPSPhotoResponse photo = me.photos.get(1);
        // The url is a file URI of the stored copy, whose name must match fileName.
        File stored = new File(URI.create(photo.url));
        assertEquals(stored.getName(), photo.fileName);
        RequestsAppsAdapter.setMainPhoto(new PhotoUI(photo), got::add, got::add);
        // Making the photo main must move that same object to the front.
        assertSame(photo, me.photos.get(0));
        RequestsAppsAdapter.deletePhoto(storage, new PhotoUI(photo), got::add, got::add);
        // got[0] holds setMainPhoto's success, so the delete's success, the photo id, is at
        // got[1].
        assertEquals(photo.id, got.get(1));
        assertEquals(1, me.photos.size());
        assertFalse(stored.exists());
    }

    @Test
    public void aVideoAnswerIsStoredRecordedAndDeleted() throws Exception {
        // createTempFile gives an empty file, which is enough for the upload to read.
        File local = File.createTempFile("answer", ".mp4");
        RequestsAppsAdapter.uploadVideo(storage, local.getPath(), "luca", "question1", res -> got.add(res.getResponse().video), got::add);
        HPSVideo video = (HPSVideo) got.get(0);
        RequestsAppsAdapter.deleteVideo("luca", storage, video, got::add, got::add);
        // got[0] is the uploaded video and got[1] the deleted id; the stored file must also be
        // gone.
        assertEquals(video.id, got.get(1));
        assertEquals(0, me.videos.size());
        assertFalse(new File(URI.create(video.url)).exists());
    }

    @Test
    public void storageAndServerFailuresReachE() {
        PhotoUI unknown = new PhotoUI(new HPSPhotoResponse("nope", "nope.jpg", null));
        // A missing local file fails in storage, so its exception's class name is recorded rather
        // than a message.
        RequestsAppsAdapter.uploadPhoto(storage, "/no/such.jpg", null, got::add, e -> got.add(e.getClass().getSimpleName()));
        RequestsAppsAdapter.setMainPhoto(unknown, got::add, e -> got.add(e.getMessage()));
        RequestsAppsAdapter.deletePhoto(storage, unknown, got::add, e -> got.add(e.getMessage()));
        RequestsAppsAdapter.deleteVideo("luca", storage, new HPSVideo("nope", "n.mp4", null, "luca", null), got::add, e -> got.add(e.getMessage()));
        // With nobody signed in, ELLEFEN.call refuses before the request runs, which gives the
        // last message.
        ELLEFEN.signOut();
        RequestsAppsAdapter.saveVideoObject("luca", "question1", "n.mp4", null, got::add, e -> got.add(e.getMessage()));
        // The whole list is compared, so the order of the five calls above matters.
        assertEquals("[NoSuchFileException, Photo not found, Photo not found, Video not found, Not authorized]", got.toString());
    }
}
