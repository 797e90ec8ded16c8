/*
 * Scans codes with a ZXingScannerView and opens a user's detail page when the scanned text parses
 * as a long. The camera runs only between onResume and onPause: onResume registers this activity
 * as the result handler and starts the camera, and onPause stops it. Camera permission is
 * requested in initView when it is missing. Text that is not a number shows a toast and resumes
 * the preview, so scanning goes on in the same screen. A valid id starts UserDetailActivity and
 * finishes this activity.
 */
package jallelix.app.android.user.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.zxing.Result;

import jallelix.app.android.R;
import jallelix.app.android.user.UserDetailActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.toastcompat.ToastManager;

/**
 * Scans a user's QR code, whose text is the user id, and opens that user's page.
 */
public class QRScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_qr_scan;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        scannerView = findViewById(R.id.scanner_view);
        // The permission screen pauses this one, so onResume starts the camera once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void initData(Intent intent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    /**
     * A user id opens the user's page; any other text is refused and scanning goes on.
     */
    @Override
    public void handleResult(Result result) {
        try {
            // Long.parseLong throws NumberFormatException for empty text, non-digits such as "abc"
            // or "12 34", and values outside the long range, and all of these take the catch
            // branch.
            UserDetailActivity.toDetail(this, Long.parseLong(result.getText()));
            finish();
        } catch (NumberFormatException e) {
            ToastManager.getInstance().showToast("不是用户二维码");
            // Re-arms the scanner with this handler so another code can be read without leaving
            // the screen.
            scannerView.resumeCameraPreview(this);
        }
    }

    /**
     * Takes no extras, because initData reads nothing from the intent.
     */
    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, QRScanActivity.class));
    }
}
