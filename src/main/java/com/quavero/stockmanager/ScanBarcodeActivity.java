/*
 * Shows a camera preview and returns the first barcode the detector sees. onCreate wires the
 * detector and camera. The surface callback starts the camera once the view exists, and the
 * detector's processor finishes the activity with the barcode as the "barcode" extra. If camera
 * permission is missing or the camera fails to start, the activity closes without a barcode.
 */
package com.quavero.stockmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;


public class ScanBarcodeActivity extends AppCompatActivity {

	public SurfaceView surfaceView;
	public CameraSource cameraSource;
	public BarcodeDetector barcodeDetector;

	@Override
	public void onCreate(Bundle savedInstanceState)  {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_barcode);
		
		surfaceView = findViewById (R.id.surface_view);
		setupBarcodeScanner();
	}


	public final void setupBarcodeScanner() { 
		
		barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
		// Autofocus is enabled for the preview size requested here.
		cameraSource = new CameraSource.Builder(this, barcodeDetector).setRequestedPreviewSize(1600, 1024).setAutoFocusEnabled(true).build();
		
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@SuppressLint("MissingPermission")
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Without camera permission, the permission is requested, but the activity also
				// finishes right away with an empty barcode extra.
				if (ContextCompat.checkSelfPermission(ScanBarcodeActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ScanBarcodeActivity.this, new String[]{android.Manifest.permission.CAMERA}, 2569);

					Intent intent = new Intent();
					intent.putExtra("barcode", "");
					setResult(RESULT_CANCELED, intent);
					finish();
				} else {
					try {
						cameraSource.start(surfaceView.getHolder());
					} catch (IOException | SecurityException e) {
						e.printStackTrace();
						// no preview to scan from: close, returning no barcode
						finish();
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The camera is stopped when the surface goes away, so it is not held after the
				// activity closes.
				cameraSource.stop();
			}
		});
		
		
		barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
			@Override
			public void release() {

			}

			@Override
			public void receiveDetections(Detector.Detections<Barcode> detections) {
				// Detections arrive on the detector's thread. When several barcodes are seen at
				// once, only the one at index 0 is returned.
				final SparseArray<Barcode> barcodeFound =  detections.getDetectedItems();
				if (barcodeFound.size() != 0) {
					Intent intent = new Intent();
					intent.putExtra("barcode", barcodeFound.valueAt(0));
					// The result code is RESULT_CANCELED here too. The callers can only tell
					// success apart by a barcode value being present in the extra.
					setResult(RESULT_CANCELED, intent);

					finish();
				}
			}
		});
		 
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		// This request code matches the one passed to requestPermissions in surfaceCreated.
		case 2569:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					// If the start fails, the error is only printed and the activity stays open
					// without a preview.
					cameraSource.start(surfaceView.getHolder());
				} catch (IOException | SecurityException e) {
					e.printStackTrace();
				}
			} 
			break;
		}
	}
}
