/*
 * Robolectric tests for the QR tab that MainActivity shows on ViewPager2 page 1. openTab builds
 * the activity, switches to that page and keeps the QRFragment's view in root, which every other
 * helper reads, so openTab must run first. Robolectric never creates a real surface, so
 * surfaceCreated fires the SurfaceHolder callbacks by hand to let the fragment open the camera.
 * scan then renders a QR code into an NV21 frame and pushes it through the shadow camera's preview
 * callback. The tests check the result cards for each kind of content, the camera permission
 * refusal and grant, and the camera's release and reopening when the tab is left and entered
 * again.
 */
package com.welvotor.sendsdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvotor.sendsdirect.fragments.main_activity_adapter.QRFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QRFragmentTest.LastCamera.class)
public class QRFragmentTest {

    /** Remembers the Camera that Camera.open() made last. */
    @Implements(Camera.class)
    public static class LastCamera extends ShadowCamera {
        /**
         * Set by each Camera.open() that runs through this shadow; null until the first open.
         */
        static Camera last;

        @Implementation
        protected static Camera open() {
            // Delegates to ShadowCamera.open, so the camera keeps the usual shadow state
            // (previewing, released, preview callback) and is only remembered here.
            return last = ShadowCamera.open();
        }
    }

    private MainActivity activity;
    /**
     * Stays null if no QRFragment is attached after the page switch; the helpers that call
     * findViewById on it then throw NullPointerException.
     */
    private View root;

    private void openTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // The page switch runs without smooth scrolling; 600 ms of looper time lets it and any
        // work posted within that time finish before the fragment's view is read.
        idle(600);
        // If several QRFragment instances were attached, the last one listed wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof QRFragment) root = f.getView();
    }

    // Material's SnackbarManager is static: let this test's snackbars time out before the next test
    @After
    public void letSnackbarsTimeOut() {
        idle(5000);
    }

    private void idle(long ms) {
        // The main looper is paused, so nothing posted runs until this call: idleFor moves the
        // clock forward by ms and runs every task due by then, and idle(0) runs only tasks already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void surfaceCreated() {
        FakeSurfaceHolder h = shadowOf((SurfaceView) root.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks does not
        // break the iteration with a ConcurrentModificationException.
        for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceCreated(h);
    }

    /**
     * Needs camera permission granted before openTab; otherwise the fragment requests permission
     * instead of opening the camera, and LastCamera.last may be null or left over from an earlier
     * open.
     */
    private View scan(String text) throws Exception {
        surfaceCreated();
        // Uses the size that CameraSource set on the camera, which is also the size its preview
        // callback passes to the detector, so the frame's length matches what the detector
        // expects.
        Camera.Size size = LastCamera.last.getParameters().getPreviewSize();
        // Encoding at exactly the preview size gives one matrix cell per pixel, with QRCodeWriter
        // scaling the code and its quiet zone to fill the frame.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes;
        // for example 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                nv21[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
        // 128 is neutral chroma, which leaves a greyscale frame; the BarcodeDetector here reads
        // only the luma plane anyway.
        for (int i = size.width * size.height; i < nv21.length; i++) nv21[i] = (byte) 128;
        // Runs the preview callback that CameraSource installed, which decodes the frame at once;
        // idle(0) then runs whatever the fragment posts to show the result.
        shadowOf(LastCamera.last).invokePreviewCallback(nv21);
        idle(0);
        ViewGroup card = root.findViewById(R.id.qr_result_view_container);
        // Exactly one result card is expected, so the container must be empty before each scan,
        // which rescan checks.
        assertEquals(1, card.getChildCount());
        return card.getChildAt(0);
    }

    private static String text(View card) {
        return ((TextView) card.findViewById(R.id.qr_result_value_text)).getText().toString();
    }

    private List<String> snackbars() {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Collects text from every view with Material's snackbar_text id anywhere under the decor
        // view, in depth-first order.
        if (v.getId() == com.google.android.material.R.id.snackbar_text) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private void rescan(View card) {
        card.findViewById(R.id.rescan_mb).performClick();
        idle(600);
        // After rescan the card is gone and the surface is visible again, the state the next scan
        // relies on.
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.qr_result_view_container)).getChildCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.surface_view).getVisibility());
    }

    @Test
    public void scansUrlWhatsAppPhoneAndTextCodesAndFillsBothAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before openTab, so the fragment opens the camera straight away instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openTab();
        for (int id : new int[]{R.id.ads_container, R.id.ads_container_second})
            assertEquals("Ad", ((TextView) root.findViewById(id).findViewById(R.id.ad_headline)).getText().toString());

        View card = scan("https://example.org/page");
        // A successful scan vibrates for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The card shows the URL's host, while the buttons below act on the full URL.
        assertEquals("example.org", text(card));
        assertEquals(View.GONE, card.findViewById(R.id.send_hello_mb).getVisibility());
        card.findViewById(R.id.open_in_web_mb).performClick();
        // getNextStartedActivity takes the intent off the queue, so each intent can be read only
        // once.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/page", open.getDataString());
        card.findViewById(R.id.copy_mb).performClick();
        idle(0);
        assertTrue(snackbars().contains("Copied"));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/page", cm.getPrimaryClip().getItemAt(0).getText().toString());
        rescan(card);

        // A wa.me link gets its own label; the web button is hidden and the hello button sends the
        // same URL to the com.whatsapp package.
        card = scan("https://wa.me/919876543210");
        assertEquals("WhatsApp Link", text(card));
        assertEquals(View.GONE, card.findViewById(R.id.open_in_web_mb).getVisibility());
        card.findViewById(R.id.send_hello_mb).performClick();
        Intent wa = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals("https://wa.me/919876543210", wa.getDataString());
        rescan(card);

        card = scan("tel:+919876543210");
        assertEquals("+919876543210", text(card));
        // Unlike the URL card, where a hidden button is still in the layout, a phone card has no
        // open-in-web button at all, so findViewById returns null.
        assertNull(card.findViewById(R.id.open_in_web_mb));
        card.findViewById(R.id.copy_mb).performClick();
        // No idle is needed here, because the clipboard is checked directly and not through a
        // snackbar.
        assertEquals("+919876543210", cm.getPrimaryClip().getItemAt(0).getText().toString());
        rescan(card);

        card = scan("hello");
        assertEquals("hello", text(card));
        assertNull(card.findViewById(R.id.open_in_web_mb));
    }

    @Test
    public void refusedPermissionShowsSnackbar() {
        // No permission is granted, so firing surfaceCreated makes the fragment ask the activity
        // for CAMERA.
        openTab();
        surfaceCreated();
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, req.requestedPermissions[0]);
        // The denial is delivered to the activity, so the fragment must learn of it through the
        // activity.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        assertTrue(snackbars().contains("Camera Permission not granted"));
    }

    @Test
    public void grantedPermissionShowsTheSurfaceAnewSoTheCameraStarts() {
        openTab();
        surfaceCreated();
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // Granted in the shadow application before the result arrives, so a later permission check
        // by the fragment passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        // an existing surface gets no new surfaceCreated; hiding it lets showing it create one
        assertEquals(View.GONE, root.findViewById(R.id.surface_view).getVisibility());
        // After 600 ms the surface is visible again; the test still fires surfaceCreated itself,
        // since Robolectric does not.
        idle(600);
        assertEquals(View.VISIBLE, root.findViewById(R.id.surface_view).getVisibility());
        surfaceCreated();
        assertTrue(shadowOf(LastCamera.last).isPreviewing());
    }

    @Test
    public void leavingTheTabReleasesTheCameraAndComingBackStartsItAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openTab();
        surfaceCreated();
        Camera first = LastCamera.last;
        assertTrue(shadowOf(first).isPreviewing());
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(0, false);
        idle(0);
        // Moving to page 0 releases the camera within the same looper turn.
        assertTrue(shadowOf(first).isReleased());

        pager.setCurrentItem(1, false);
        idle(600);
        assertEquals(View.VISIBLE, root.findViewById(R.id.surface_view).getVisibility());
        surfaceCreated();
        // Coming back opens a new Camera object rather than reusing the released one.
        assertNotSame(first, LastCamera.last);
        assertTrue(shadowOf(LastCamera.last).isPreviewing());
    }
}
