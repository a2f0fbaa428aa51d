/*
 * Calls each static Bridge entry point the way Unity does and checks two traces that both land on
 * System.out: the messages sent back to Unity, and the one line GDSDK prints per call in the form
 * "GDSDK <call>: <what>". setUp builds a Robolectric Activity, stores it in
 * UnityPlayer.currentActivity before any Bridge call, and sends System.out into a buffer that
 * tearDown swaps back out. Toasts, dialogs, Logcat, permission requests and started activities are
 * read from Robolectric's shadows instead, with the permission and started-activity checks made
 * against the same Activity.
 */
package com.bridetro.ip.poseidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.unity3d.player.UnityPlayer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.PrintStream;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each Bridge job as Unity calls it, checked by what reaches Unity and the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Collects what one test prints; JUnit builds a new instance for each test method, so every
     * test starts with an empty buffer.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real console, kept when the instance is built so tearDown can put it back.
     */
    private final PrintStream console = System.out;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        UnityPlayer.currentActivity = activity;
        // As on a device, a missing image file decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void tearDown() {
        // Without this, output from later tests would keep going into this test's buffer instead
        // of the console.
        System.setOut(console);
    }

    private String printed() {
        return printed.toString();
    }

    /** The text of the one message Unity got on that callback. */
    private String unity(String callback) {
        // For onLogin the prefix is "UnitySendMessage PoseidonAndroidManager.onLogin: " and the
        // message is the rest of that line, such as a JSON object.
        String prefix = "UnitySendMessage PoseidonAndroidManager." + callback + ": ";
        String message = null;
        // Splitting on "\n" gives one entry per printed line, so a message that itself held a
        // newline would be cut there.
        for (String line : printed().split("\n")) {
            if (line.startsWith(prefix)) {
                // A second matching line fails the test, so each check also proves the callback
                // came only once; no match returns null.
                assertEquals("one message on " + callback, null, message);
                message = line.substring(prefix.length());
            }
        }
        return message;
    }

    @Test
    public void startAnswersSuccess() {
        Bridge.callStart();
        assertEquals("success", unity("onInit"));
    }

    @Test
    public void loginSendsTheAccount() throws Exception {
        Bridge.callLogin();
        JSONObject login = new JSONObject(unity("onLogin"));
        // The key counts, 11 here and 7 for the server, fail the test if Bridge adds or drops a
        // field; the values are the defaults that User and Server return when no gdsdk.* property
        // is set.
        assertEquals(11, login.length());
        assertEquals("10001", login.getString("userId"));
        assertEquals("token-10001", login.getString("token"));
        assertEquals("s1", login.getString("defaultServerCode"));
        assertEquals("open", login.getString("serverStatus"));
    }

    @Test
    public void checkServerSendsTheServer() throws Exception {
        // "s1" equals Server's default servercode, so GDSDK takes the success path, and no toast
        // is expected on it.
        Bridge.callCheckServer("s1");
        JSONObject server = new JSONObject(unity("onCheckServer"));
        assertEquals(7, server.length());
        assertEquals("s1", server.getString("serverCode"));
        assertEquals("9000", server.getString("port"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkServerFailureToastsAndSendsThePlainMessage() {
        // "s9" does not match, so GDSDK fails with "Server s9 not found"; that exact text is
        // expected both as a toast and as the plain, non-JSON message to Unity.
        Bridge.callCheckServer("s9");
        assertEquals("Server s9 not found", unity("onCheckServer"));
        assertEquals("Server s9 not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleAndGameStartReachTheSdk() {
        Bridge.callNewRole("r1", "Ares");
        Bridge.callSaveRole("r1", "Ares", "12");
        Bridge.callStartGameForEventRecorded();
        // The trailing "\n" makes sure the line ends there, so nothing extra was passed after the
        // last argument.
        assertTrue(printed().contains("GDSDK gamedreamerNewRoleName: r1 Ares\n"));
        assertTrue(printed().contains("GDSDK gamedreamerSaveRoleName: r1 Ares 12\n"));
        // A call logged with an empty value prints "name: " with a trailing space, so only the
        // name is matched here.
        assertTrue(printed().contains("GDSDK gamedreamerStartGameForEventRecorded"));
    }

    @Test
    public void gameEventGoesUnderAfKey() {
        Bridge.callGameEvent("level_up", "12");
        // The value reaches the SDK in a map under the key af_key, and Map.toString prints it as
        // {af_key=12}.
        assertTrue(printed().contains("GDSDK gamedreamerEvent: level_up {af_key=12}\n"));
    }

    @Test
    public void memberCenterLogoutReachesUnity() {
        Bridge.callMemberCenter();
        assertEquals("logout", unity("onMemberCenter"));
    }

    @Test
    public void singlePayAndPayCenterAnswerOnTheirOwnCallbacks() throws Exception {
        Bridge.callSinglePay("gem_100");
        Bridge.callPayCenter("30");
        // GDSDK answers every pay with isSuccess false and point 0; the loop below checks that
        // each answer comes back on its own callback, once.
        assertTrue(printed().contains("GDSDK gamedreamerSinglePay: {proItemid=gem_100}\n"));
        assertTrue(printed().contains("GDSDK gamedreamerPay: {level=30}\n"));
        for (String callback : new String[] {"onSinglePay", "onPayCenter"}) {
            JSONObject pay = new JSONObject(unity(callback));
            assertFalse(pay.getBoolean("isSuccess"));
            assertEquals(0, pay.getInt("point"));
        }
    }

    @Test
    public void facebookShareSendsTheSdkResult() {
        Bridge.callFacebookShare("https://example.com/poseidon");
        assertTrue(printed().contains("GDSDK gamedreamerFacebookShare: https://example.com/poseidon\n"));
        // GDSDK answers 1 for a non-empty link, and Unity gets that number as text.
        assertEquals("1", unity("onFacebookShare"));
    }

    @Test
    public void facebookShareImageDecodesTheFile() throws Exception {
        File image = new File(activity.getFilesDir(), "shot.png");
        // The path is relative to the working directory, so this test must run from the module
        // root; 48x48 is the size the decoded file is expected to have.
        Files.copy(Paths.get("src/main/res/drawable/app_icon.png"), image.toPath());
        Bridge.callFacebookShareImage(image.getPath());
        assertTrue(printed().contains("GDSDK gamedreamerFacebookShareImage: 48x48\n"));
        assertEquals("1", unity("onFacebookShare"));
    }

    @Test
    public void facebookShareImageOfAMissingFileSendsNothing() {
        // setUp disallows invalid image data, so the missing file decodes to null; the test
        // expects the SDK never to be called and Unity to get nothing.
        Bridge.callFacebookShareImage(new File(activity.getFilesDir(), "none.png").getPath());
        assertFalse(printed().contains("gamedreamerFacebookShareImage"));
        assertEquals(null, unity("onFacebookShare"));
    }

    @Test
    public void lineShareLogoutDebugAndTestCallReachTheSdkOrTheLog() {
        Bridge.callLineShare("https://example.com/line");
        Bridge.callLogout();
        Bridge.callDebug();
        Bridge.testCall();
        assertTrue(printed().contains("GDSDK gamedreamerLineShare: https://example.com/line\n"));
        assertTrue(printed().contains("GDSDK gamedreamerLogout"));
        assertTrue(printed().contains("GDSDK gamedreamerDebug"));
        // testCall is expected in Logcat under the tag GDSDK rather than on System.out, so
        // ShadowLog is searched.
        assertTrue(ShadowLog.getLogsForTag("GDSDK").stream().anyMatch(log -> log.msg.equals("testCall")));
    }

    @Test
    public void checkPermissionAsksUntilGranted() {
        // Before the grant, CheckPermission returns false and asks for WRITE_EXTERNAL_STORAGE with
        // request code 5; once the application holds the permission it returns true.
        assertFalse(Bridge.CheckPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Bridge.CheckPermission());
    }

    @Test
    public void ratingOpensThePlayStorePage() {
        Bridge.RatingAppScore();
        // getNextStartedActivity hands over the intent Bridge passed to startActivity, which must
        // target the Play Store app by package.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.poseidongame.idlep", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void csCenterShowsTheSdkDialog() {
        // The test expects Bridge to show the dialog that GDSDK builds, which has the title
        // "Customer service".
        Bridge.CsCenter("s1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Customer service", shadowOf(dialog).getTitle().toString());
    }
}
