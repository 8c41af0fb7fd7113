/*
 * Runs the camera barcode scan end to end under Robolectric, from turning the scan on in the
 * settings to seeing the scanned item in the price checker. startScan builds the scan screen and
 * fires its surface callbacks by hand, so code that waits for the preview surface runs. detect
 * builds a Barcode and hands it straight to the processor stored inside the activity's detector,
 * so no camera frames are needed. The first test grants the camera and adds a back camera before
 * starting the scan. The second test grants neither.
 */
package com.quavero.stockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import app.order.PriceCheckerFragment;

/** The camera scan: the camera is Robolectric's, the detections are handed to the detector's processor. */
@RunWith(RobolectricTestRunner.class)
public class ScanBarcodeTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** Starts the scan screen with the intent given and lets its camera preview surface come up. */
    private static ScanBarcodeActivity startScan(Intent intent) {
        // setup() takes the activity through create, start and resume, and the intent carries the
        // caller's extras into it.
        ScanBarcodeActivity scan = Robolectric.buildActivity(ScanBarcodeActivity.class, intent).setup().get();
        SurfaceHolder holder = scan.surfaceView.getHolder();
        // Each callback the activity registered on the view's fake holder gets surfaceCreated with
        // the view's own holder.
        for (SurfaceHolder.Callback callback : shadowOf(scan.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return scan;
    }

    /**
     * The reflected field value is untyped, so casting it to Processor<Barcode> needs the
     * unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private static void detect(ScanBarcodeActivity scan, String value) throws Exception {
        // Both rawValue and displayValue hold the same text, so the result is the same whichever
        // one the activity reads.
        Barcode barcode = new Barcode();
        barcode.rawValue = value;
        barcode.displayValue = value;
        SparseArray<Barcode> found = new SparseArray<>();
        found.put(0, barcode);
        // The processor sits in a private field of Detector, found by its type rather than its
        // name. Every field of that type gets one detection set holding the single barcode, marked
        // as coming from an operational detector.
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                ((Detector.Processor<Barcode>) field.get(scan.barcodeDetector)).receiveDetections(
                        new Detector.Detections<>(found, new Frame.Metadata(), true));
            }
        }
    }

    @Test
    public void aScannedBarcodeIsLookedUpInThePriceChecker() throws Exception {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        StandIn.fastLoad(main);
        // The user turns the camera scan on in the settings screen, opened from the control panel.
        main.findViewById(R.id.settings).performClick();
        // The intent is taken from the started-for-result queue so it can be passed back with the
        // settings result, matching the original request.
        Intent settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        StockSettingsActivity settings = Robolectric.buildActivity(StockSettingsActivity.class, settingsIntent).setup().get();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings))
                .findPreference("CAMERA_BARCODE").performClick();
        // Back closes the settings screen with its result.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Passes the settings screen's result code back to the main screen with no data, so it can
        // act on the changed camera setting.
        shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        Bundle bundle = new Bundle();
        bundle.putString("branchName", "Downtown");
        // The price checker gets its branch from the "branchName" argument.
        main.showFragment(new PriceCheckerFragment(), bundle);
        StandIn.idle();
        // The scan button must show once the camera scan setting is on, or the click below would
        // do nothing visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_scanBarcode).getVisibility());
        main.findViewById(R.id.btn_scanBarcode).performClick();
        // Peek leaves the started intent queued, and the same intent later carries the scan's
        // result back to the main screen.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(ScanBarcodeActivity.class.getName(), intent.getComponent().getClassName());

        // Grants the camera and registers one back-facing camera under id 0, so the scan screen
        // has a camera to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ScanBarcodeActivity scan = startScan(intent);
        detect(scan, "5000111000012");
        // A single detection is enough for the scan screen to finish.
        assertTrue(scan.isFinishing());
        ShadowActivity result = shadowOf(scan);
        // Passes the scan's result code and result intent back under the request intent, as the
        // framework would on return.
        shadowOf(main).receiveResult(intent, result.getResultCode(), result.getResultIntent());
        EditText description = main.findViewById(R.id.textITEMDESC);
        // The lookup of the scanned code runs asynchronously, so the test polls until the
        // description field fills in.
        StandIn.waitFor(() -> "Olive Oil 1L".equals(description.getText().toString()));
        assertEquals("5000111000012", ((EditText) main.findViewById(R.id.editSearchByBarcode)).getText().toString());
    }

    @Test
    public void withoutTheCameraItAsksAndReturnsNoBarcode() {
        StandIn.networkUp();
        // Without the camera permission granted, the screen must ask for it.
        ScanBarcodeActivity scan = startScan(new Intent(RuntimeEnvironment.getApplication(), ScanBarcodeActivity.class));
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(scan.isFinishing());
        // Finishing cancelled still sets a result intent, whose "barcode" extra is the empty
        // string rather than absent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        assertEquals("", shadowOf(scan).getResultIntent().getStringExtra("barcode"));
    }
}
