/*
 * Scans barcodes with the camera and shows the decoded value as a phone, link or plain-text result
 * card, with native ads in two containers. onResume shows a spinner and queues a start; 500 ms
 * later, unless paused, initializeScanner builds the detector once and a fresh CameraSource, then
 * registers surfaceHolderCallback. When the surface is created, that callback either starts the
 * camera or requests camera permission. The first detection reaches decodeBarcodeValue on the UI
 * thread, which stops the camera and fills qrResultViewContainer, and each card's Rescan button
 * runs the start path again. onPause stops the camera and onDestroy releases the detector and the
 * camera, both through posts to the main looper.
 */
package com.welvotor.sendsdirect.fragments.main_activity_adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.welvotor.sendsdirect.R;
import com.welvotor.sendsdirect.app_ads.admob_ads.AppNativeAd;
import com.welvotor.sendsdirect.app_ads.admob_ads.AppNativeAdType;
import com.welvotor.sendsdirect.firebase_analytics.TrackScreen;
import com.welvotor.sendsdirect.utils.AccessClipboard;
import com.welvotor.sendsdirect.utils.ActionStatusSnackbar;
import com.welvotor.sendsdirect.utils.MakeLog;
import com.welvotor.sendsdirect.utils.OpenExternalUrl;
import com.welvotor.sendsdirect.utils.ScreenParams;
import com.welvotor.sendsdirect.utils.SendMessage;
import com.welvotor.sendsdirect.utils.TextValidity;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.IOException;
import java.net.URL;

public class QRFragment extends Fragment {
    private static final String TAG = "QRFragment";
    private View mainView;

    private SurfaceView surfaceView;
    private CircularProgressIndicator circularProgressIndicator;
    private LinearLayoutCompat qrResultViewContainer;
    private LinearLayoutCompat firstAdsContainer;
    private LinearLayoutCompat secondAdsContainer;

    /**
     * Built once on the first initializeScanner call and reused across rescans; its processor
     * delivers every detection to this fragment.
     */
    private BarcodeDetector barcodeDetector;
    /**
     * Replaced on every initializeScanner call, with the previous source stopped first.
     */
    private CameraSource cameraSource;
    private ActivityResultLauncher<String> activityResultLauncher;
    /**
     * Set in onCreateView only when a context is available; vibrate uses it on every detection.
     */
    private Vibrator vibrator;
    /**
     * True from onPause until the next onResume. The delayed start in startScanningOnResume checks
     * it, so a start queued just before a pause does nothing.
     */
    private boolean isPaused;

    public QRFragment() {
        // Required empty public constructor
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be registered in onCreate, before the fragment is started. When the user grants the
        // permission the scan is started again, on a surface hidden first so that showing it
        // creates it anew and surfaceCreated starts the camera; a refusal only shows a snackbar.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean isGranted) {
                if (isGranted) {
                    try {
                        stopResources();
                        startScanningOnResume();
                    } catch (Exception e) {
                        MakeLog.exception(e);
                    }
                }
                else {
                    new ActionStatusSnackbar().show(mainView, false, "Camera Permission not granted");
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_q_r, container, false);
        surfaceView = mainView.findViewById(R.id.surface_view);
        // Stays hidden until the delayed start in startScanningOnResume or initializeScanner makes
        // it visible.
        surfaceView.setVisibility(View.GONE);

        circularProgressIndicator = mainView.findViewById(R.id.progress_circular);
        qrResultViewContainer = mainView.findViewById(R.id.qr_result_view_container);
        firstAdsContainer = mainView.findViewById(R.id.ads_container);
        secondAdsContainer = mainView.findViewById(R.id.ads_container_second);

        if (getContext() != null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackScreen.now(getContext());

        isPaused = false;

        startScanningOnResume();
        loadAd(firstAdsContainer);
        loadAd(secondAdsContainer);
    }

    /**
     * Replaces whatever the container holds with a fresh banner layout, binds an AppNativeAd to it
     * and loads it after 125 ms. It runs for both containers on every resume, so each resume
     * creates new ad views.
     */
    private void loadAd(ViewGroup adsComponentsViewGroup) {
        if (adsComponentsViewGroup != null) {
            adsComponentsViewGroup.removeAllViews();

            View nativeAdsBannerLayout = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_native_banner_ad, null);
            adsComponentsViewGroup.addView(nativeAdsBannerLayout);

            AppNativeAd appNativeAd = new AppNativeAd(getContext(), AppNativeAdType.BANNER_SIZE, nativeAdsBannerLayout);
            appNativeAd.fetchViewWidgets();

            // The no-argument Handler uses the current thread's looper, which here is the main
            // thread since loadAd is called from onResume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    appNativeAd.load();
                }
            }, 125);
        }
    }

    /**
     * Shared entry point for onResume, a granted permission and every Rescan button. The spinner
     * appears at once, and the scanner is set up 500 ms later on the main thread.
     */
    private void startScanningOnResume() {
        if (circularProgressIndicator != null && circularProgressIndicator.getVisibility() != View.VISIBLE)
            circularProgressIndicator.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This check makes a start queued before onPause a no-op if the fragment paused
                // during the 500 ms wait.
                if (!isPaused) {
                    if (surfaceView != null && surfaceView.getVisibility() != View.VISIBLE)
                        surfaceView.setVisibility(View.VISIBLE);

                    initializeScanner();
                }
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // The camera is let go while paused; onResume starts the scan again.
        stopResources();

        // Hidden here so that the next startScanningOnResume shows the spinner again for the new
        // scan.
        if (circularProgressIndicator != null && circularProgressIndicator.getVisibility() == View.VISIBLE)
            circularProgressIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseResources only posts its work, so the detector and camera are freed after
        // onDestroy has returned.
        releaseResources();
    }

    /**
     * A 50 ms buzz either way: API 26 and up use a one-shot VibrationEffect at default amplitude,
     * while older versions use the plain duration overload.
     */
    private void vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(50);
    }

    @SuppressLint("MissingPermission")
    private void initializeScanner() {
        MakeLog.info(TAG, "initializeScanner");
        // The delayed start can fire after the fragment has lost its context; setup is then
        // skipped entirely.
        if (getContext() == null) {
            MakeLog.error(TAG, "Context is NULL.");
            return;
        }

        if (surfaceView == null)
            surfaceView = mainView.findViewById(R.id.surface_view);

        if (surfaceView.getVisibility() != View.VISIBLE)
            surfaceView.setVisibility(View.VISIBLE);

        if (qrResultViewContainer != null)
            qrResultViewContainer.removeAllViews();

        // ALL_FORMATS lets every barcode type reach decodeBarcodeValue, not only QR codes, which
        // is why that method tries phone, URL and plain-text readings in turn.
        if (barcodeDetector == null) {
            barcodeDetector = new BarcodeDetector.Builder(getContext()).setBarcodeFormats(Barcode.ALL_FORMATS).build();

            barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
                @Override
                public void release() {
                    MakeLog.info(TAG + " BarcodeDetector", "Release");
                }

                @Override
                public void receiveDetections(Detector.Detections<Barcode> detections) {
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                    // Frames with no barcode are ignored. Any non-empty result is passed to the UI
                    // thread, because decodeBarcodeValue changes views.
                    if (barcodes.size() > 0) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        decodeBarcodeValue(barcodes);
                                    } catch (Exception e) {
                                        MakeLog.exception(e);
                                    }
                                }
                            });
                        }
                        vibrate(); // Vibrate once a code has been detected
                    }
                }
            });
        }

        // The density is truncated before scaling. A density of 2.75 becomes 2 and requests a
        // 600x600 preview, while 3.0 requests 900x900.
        int displayDensity = (int) ScreenParams.getDisplayDensity(getContext());
        // The source being replaced lets go of the camera first; release would also free the
        // shared detector.
        if (cameraSource != null)
            cameraSource.stop();
        cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(displayDensity * 300, displayDensity * 300).build();

        // The camera does not start here. surfaceCreated on this callback starts it once the
        // visible surface exists.
        surfaceView.getHolder().addCallback(surfaceHolderCallback);
    }

    /**
     * Frees both the detector and the camera, so afterwards a scan needs new objects. Posting to
     * the main looper lets this be called from any thread while the view changes still run on the
     * UI thread.
     */
    private void releaseResources() {
        // Post to the main thread's message queue and ensure this runs on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (barcodeDetector != null)
                    barcodeDetector.release();

                if (cameraSource != null) {
                    cameraSource.stop();
                    cameraSource.release();
                }

                if (surfaceView != null && surfaceView.getVisibility() == View.VISIBLE)
                    surfaceView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only stops the preview; the detector and the CameraSource object are kept, so the next
     * initializeScanner reuses the detector.
     */
    private void stopResources() {
        // Post to the main thread's message queue and ensure this runs on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraSource != null)
                    cameraSource.stop();

                if (surfaceView != null && surfaceView.getVisibility() == View.VISIBLE)
                    surfaceView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The tries run from most to least specific. Reading qrCode.phone.number throws when the
     * barcode carries no phone data, and control falls to the URL reading. If that throws too,
     * displayValue is classified by TextValidity, and rawValue is the last resort. For example, a
     * code holding a web address has no phone data, so the first try fails and getLinkView gets
     * url.url.
     */
    private void decodeBarcodeValue(SparseArray<Barcode> barcodes) {
        // Stops the camera so the result card takes the place of the live preview; the stop itself
        // is posted and happens after this method returns.
        stopResources();

        if (circularProgressIndicator != null && circularProgressIndicator.getVisibility() == View.VISIBLE)
            circularProgressIndicator.setVisibility(View.GONE);

        if (barcodes != null) {
            // Only the first detected item is shown; any other codes in the same frame are
            // ignored.
            Barcode qrCode = barcodes.valueAt(0);
            if (qrCode != null) {
                try {
                    if (qrResultViewContainer != null) {
                        qrResultViewContainer.removeAllViews();
                        qrResultViewContainer.addView(getPhoneOrDisplayValueView(true, qrCode.phone.number));
                    }
                    MakeLog.info(TAG, "Phone");
                } catch (Exception e2) {
                    try {
                        if (qrResultViewContainer != null) {
                            qrResultViewContainer.removeAllViews();
                            qrResultViewContainer.addView(getLinkView(qrCode.url.url));
                        }
                        MakeLog.info(TAG, "URL");
                    } catch (Exception e3) {
                        try {
                            // Links are checked before phone numbers, so a value that passes both
                            // tests is shown as a link.
                            if (TextValidity.isWhatsAppLink(qrCode.displayValue) || TextValidity.isLink(qrCode.displayValue)) {
                                if (qrResultViewContainer != null) {
                                    qrResultViewContainer.removeAllViews();
                                    qrResultViewContainer.addView(getLinkView(qrCode.displayValue));
                                }
                            } else if (TextValidity.isValidPhoneNumber(qrCode.displayValue)) {
                                if (qrResultViewContainer != null) {
                                    qrResultViewContainer.removeAllViews();
                                    qrResultViewContainer.addView(getPhoneOrDisplayValueView(true, qrCode.displayValue));
                                }
                            } else {
                                if (qrResultViewContainer != null) {
                                    qrResultViewContainer.removeAllViews();
                                    qrResultViewContainer.addView(getPhoneOrDisplayValueView(false, qrCode.displayValue));
                                }
                            }
                            MakeLog.info(TAG, "DisplayValue");
                        } catch (Exception e4) {
                            MakeLog.exception(e4);
                            if (qrResultViewContainer != null) {
                                qrResultViewContainer.removeAllViews();
                                qrResultViewContainer.addView(getUnexpectedView(qrCode.rawValue));
                            }
                            MakeLog.info(TAG, "Something else!");
                        }
                    }
                }
            }
            else {
                MakeLog.error(TAG, "NULL Barcode");
            }
        }
        else {
            MakeLog.error(TAG, "NULL Barcodes array");
        }
    }

    /**
     * Called only from surfaceCreated after the permission check. The IOException from a failed
     * start is caught there.
     */
    @SuppressLint("MissingPermission")
    private void startCamera() throws IOException {
        cameraSource.start(surfaceView.getHolder());
        MakeLog.info(TAG, "Camera Source Started");
    }
    
    private boolean hasCameraPermission() {
        // Reports no permission when the fragment has no activity, which sends surfaceCreated to
        // the permission request instead.
        return (getActivity() != null && getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    // To change the Surface View -----------------

    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @SuppressLint("MissingPermission")
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            MakeLog.info(TAG, "surfaceCreated");
            try {
                // Without permission, the launcher's callback restarts the scan if the user grants
                // access.
                if (hasCameraPermission()) {
                    startCamera();
                }
                else {
                    if (activityResultLauncher != null)
                        activityResultLauncher.launch(Manifest.permission.CAMERA);
                }
            } catch (Exception e) {
                MakeLog.exception(e);
                MakeLog.error(TAG, "Error: Starting Camera");
                // On a failed start the spinner is hidden and a snackbar is shown, leaving the
                // hidden-scan state for the user to retry via resume.
                if (circularProgressIndicator != null)
                    circularProgressIndicator.setVisibility(View.GONE);
                new ActionStatusSnackbar().show(mainView, false, "Camera could not be started");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            MakeLog.info(TAG, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            MakeLog.info(TAG, "surfaceDestroyed");
        }
    };

    // To handle QR Result Data View -----------------

    private View getUnexpectedView(String qrResult) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qr_result_url, null);
        MaterialButton copyButton, rescanButton;

        copyButton = view.findViewById(R.id.copy_mb);
        rescanButton = view.findViewById(R.id.rescan_mb);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessClipboard.copyTextToClipboard(view.getContext(), qrResult);
                new ActionStatusSnackbar().show(v, true, "Copied");
            }
        });

        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanningOnResume();
            }
        });
        return view;
    }

    private View getLinkView(String qrResult) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qr_result_url, null);
        MaterialButton copyButton, rescanButton;
        MaterialButton sendHelloButton;
        MaterialButton openInWebButton;
        ImageView resultIcon;
        TextView resultText;

        resultIcon = view.findViewById(R.id.result_value_icon);
        resultText = view.findViewById(R.id.qr_result_value_text);
        openInWebButton = view.findViewById(R.id.open_in_web_mb);
        sendHelloButton = view.findViewById(R.id.send_hello_mb);
        copyButton = view.findViewById(R.id.copy_mb);
        rescanButton = view.findViewById(R.id.rescan_mb);

        if (TextValidity.isWhatsAppLink(qrResult)) {
            try {
                // 23 and above
                resultIcon.setImageTintList(ColorStateList.valueOf(view.getContext().getColor(R.color.transparent)));
                resultIcon.setImageDrawable(view.getContext().getDrawable(R.drawable.ic_whatsapp_personal));
            } catch (Exception e) {
                MakeLog.exception(e);
            }

            resultText.setText("WhatsApp Link");

            openInWebButton.setVisibility(View.GONE);
        } else {
            sendHelloButton.setVisibility(View.GONE);
            try {
                if (TextValidity.isLink(qrResult)) {
                    // If java.net.URL rejects a value that isLink accepted, the exception is
                    // logged and the caption keeps the layout's default text.
                    String urlHost = new URL(qrResult).getHost().replace("www.", "");
                    resultText.setText(urlHost);
                }
                else {
                    resultIcon.setImageDrawable(view.getContext().getDrawable(R.drawable.ic_check_circle));

                    resultText.setText(qrResult);
                }
            } catch (Exception e) {
                MakeLog.exception(e);
            }
        }

        openInWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenExternalUrl.open(view.getContext(), qrResult);
            }
        });

        sendHelloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendMessage.openWhatsApp(view.getContext(), qrResult);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessClipboard.copyTextToClipboard(view.getContext(), qrResult);
                new ActionStatusSnackbar().show(v, true, "Copied");
            }
        });

        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanningOnResume();
            }
        });
        return view;
    }

    /**
     * For a phone, the layout's own icon is kept; any other text gets the check icon. In both
     * cases the full value is shown and can be copied.
     */
    private View getPhoneOrDisplayValueView(boolean isPhoneType, String qrResult) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qr_result_phone, null);
        MaterialButton copyButton, rescanButton;
        ImageView resultIcon;
        TextView resultText;

        resultIcon = view.findViewById(R.id.result_value_icon);
        resultText = view.findViewById(R.id.qr_result_value_text);
        copyButton = view.findViewById(R.id.copy_mb);
        rescanButton = view.findViewById(R.id.rescan_mb);

        if (!isPhoneType)
            resultIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_check_circle));

        resultText.setText(qrResult);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessClipboard.copyTextToClipboard(view.getContext(), qrResult);
                new ActionStatusSnackbar().show(v, true, "Copied");
            }
        });

        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanningOnResume();
            }
        });
        return view;
    }
}
