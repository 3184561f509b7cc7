/*
 * Checks the personal data screen against the test server with a signed-in user. open() builds the
 * screen and waits until the phone field shows the user's phone, which marks the profile as
 * loaded. Both tests call it before reading fields, since it is what sets the screen field. The
 * first test edits nickname, address and sex, saves, and checks the reloaded screen, the userinfo
 * preferences and the server's record. The second writes a 64x48 JPEG to external storage and runs
 * the album pick and crop through pickFromAlbum. It then follows the cropped picture through the
 * upload to the server and back into the head view.
 */
package com.qf.rwxchina.xiaochefu.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.usercenter.activity.PersonalDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.state;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.held;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 个人资料: loaded from the server, edited and saved, and a new avatar picked from the album. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private JsonObject user;
    /**
     * Set by open(); text() and the tests read views through it, so open() must run first.
     */
    private PersonalDataActivity screen;

    @Before
    public void setUp() throws Exception {
        server();
        user = signIn();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen as the drawer head opens it, once the profile has arrived. */
    private void open() throws Exception {
        screen = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        // Building returns before the server answers, so the test polls until the user's phone
        // appears.
        waitFor("profile", () -> text(R.id.personal_data_phone).equals(user.get("phone").getAsString()));
    }


    private static int resource(ImageView view) {
        // Returns the resource id the drawable was created from, so the sex icons and the head
        // placeholder can be told apart by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profileLoadsAndSavesNicknameSexAndAddress() throws Exception {
        open();
        assertEquals(user.get("user_name").getAsString(), text(R.id.personal_data_name));
        assertEquals(user.get("user_name").getAsString(), text(R.id.personal_data_nickname));
        // The signed-in user starts out male, so the sex icon is icon_male.
        assertEquals(R.mipmap.icon_male, resource(screen.findViewById(R.id.personal_data_icsex)));

        ((EditText) screen.findViewById(R.id.personal_data_nickname)).setText("老王");
        ((EditText) screen.findViewById(R.id.personal_data_address)).setText("成都市高新区天府三街");
        ((Spinner) screen.findViewById(R.id.personal_data_sex)).setSelection(1);
        // Settling lets the spinner's selection be processed before the save is tapped.
        settle();
        screen.findViewById(R.id.button).performClick();
        // The name field only changes once the save has succeeded and the profile has been
        // reloaded, so it marks both as done.
        waitFor("saved and reloaded", () -> text(R.id.personal_data_name).equals("老王"));
        // Spinner position 1 shows icon_female and is saved as sex "1".
        assertEquals(R.mipmap.icon_female, resource(screen.findViewById(R.id.personal_data_icsex)));
        assertEquals("成都市高新区天府三街", text(R.id.personal_data_address));

        SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        assertEquals("老王", info.getString("user_name", null));
        assertEquals("1", info.getString("sex", null));
        assertEquals(user.get("phone").getAsString(), info.getString("phone", null));
        // Fields that were not edited, such as phone and balance, are written to the preferences
        // as well.
        assertEquals("50.00", info.getString("money", null));
        // held(user) gives the user's stored record; the save has to show up there as well as on
        // screen.
        JsonObject me = held(user);
        assertEquals("老王", me.get("user_name").getAsString());
        assertEquals("1", me.get("sex").getAsString());
        assertEquals("成都市高新区天府三街", me.get("user_oftenaddress").getAsString());
    }

    /** The head, 从相册选择, the picture picked there; returns the crop screen that follows. */
    private ShadowActivity.IntentForResult pickFromAlbum(File picture) {
        screen.findViewById(R.id.iv_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_a_pic_album).performClick();
        // The album tap starts a pick for a result; the test acts as the gallery by returning the
        // picture's file URI.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the pick result makes the screen start its next activity for a result, the
        // crop, which is handed back to the caller.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploadedAndShown() throws Exception {
        // External storage must report mounted so the picture can be written under its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/pick.jpg");
        picture.getParentFile().mkdirs();
        // A blank 64x48 image is enough; only its size and byte count are checked later.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        open();
        ImageView head = screen.findViewById(R.id.iv_head);
        // The crop left with 返回: a save sends the nickname and no picture.
        shadowOf(screen).receiveResult(pickFromAlbum(picture).intent, Activity.RESULT_CANCELED, null);
        ((EditText) screen.findViewById(R.id.personal_data_nickname)).setText("老王");
        screen.findViewById(R.id.button).performClick();
        waitFor("saved", () -> held(user).get("user_name").getAsString().equals("老王"));
        // The head on the server is unchanged, so a cancelled crop leaves nothing to upload.
        assertEquals(user.get("user_head"), held(user).get("user_head"));

        // The crop app is handed the picture through the app's FileProvider and writes its result where it was told.
        ShadowActivity.IntentForResult crop = pickFromAlbum(picture);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent's data is a content URI under the app's provider authority, not the file
        // URI the pick returned.
        assertEquals("com.qf.rwxchina.xiaochefu.provider", crop.intent.getData().getAuthority());
        byte[] bytes = Files.readAllBytes(picture.toPath());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picked bytes are written unchanged, so the uploaded size can later be compared with
        // bytes.length.
        Files.write(new File(out.getPath()).toPath(), bytes);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Kept so the last wait can tell the downloaded head from this local one; its width 48 is
        // the shorter side of 64x48.
        Drawable picked = head.getDrawable();
        // The 64x48 picture, cut to a circle.
        assertEquals(48, ((BitmapDrawable) picked).getBitmap().getWidth());

        screen.findViewById(R.id.button).performClick();
        SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The head preference becomes a server path starting with uploads/ only once the upload
        // has answered.
        waitFor("uploaded", () -> info.getString("head", "").startsWith("uploads/"));
        String path = info.getString("head", null);
        assertEquals(path, held(user).get("user_head").getAsString());
        // The server's uploads entry for that path equals the picture's byte count, so the file
        // the crop wrote was sent in full.
        assertEquals(bytes.length, state().getAsJsonObject("uploads").get(path).getAsInt());
        // The head counts as reloaded only when its tag holds the server address, its drawable is
        // a new one and it is not the ic_headportrait placeholder.
        waitFor("the uploaded head shown", () -> ("http://server.example/" + path).equals(head.getTag(R.id.core_image_url))
                && head.getDrawable() != picked && resource(head) != R.mipmap.ic_headportrait);
    }
}
