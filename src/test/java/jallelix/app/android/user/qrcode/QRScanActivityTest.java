/*
 * Tests QRScanActivity by drawing a QR code into a camera-sized frame with ZXing's writer and
 * feeding it straight to ZXingScannerView.onPreviewFrame. Robolectric's ShadowCamera stands in for
 * the device camera. Text that is not a user id only shows a toast, while an id finishes the scan
 * and opens that user's page. Denying the camera permission makes the screen ask for it.
 */
package jallelix.app.android.user.qrcode;

import static jallelix.app.android.user.UserDetailActivityTest.next;
import static jallelix.app.android.user.UserDetailActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.user.UserDetailActivity;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {

    /** A frame (NV21) of the camera's preview size showing a QR code of text in its middle. */
    private static byte[] frame(String text, Camera camera) throws Exception {
        // The frame must match the preview size the scanner expects, so the size comes from the
        // camera's own parameters.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        // The 120-pixel code is centred; for example a 640x480 preview gives left 260 and top 180.
        int left = (size.width - 120) / 2;
        int top = (size.height - 120) / 2;
        // NV21 holds a full-size luma plane followed by chroma at half the size, so 640x480 takes
        // 460800 bytes; only the luma part is written here and the rest stays zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A pixel is dark only inside the code's square and where the matrix has a module
                // set.
                boolean dark = x >= left && x < left + 120 && y >= top && y < top + 120 && code.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scansAUserIdAndRefusesOtherText() throws Exception {
        TestServer.start();
        // Registering camera 0 lets the scanner and Camera.open find a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btn_scan).performClick();
        QRScanActivity scan = next(QRScanActivity.class);
        // With the permission already granted, the screen asks for nothing.
        assertNull(shadowOf(scan).getLastRequestedPermission());
        ZXingScannerView scanner = scan.findViewById(R.id.scanner_view);
        // The scanner is ready once both of its children exist and the second has been laid out.
        TestServer.waitFor(() -> scanner.getChildCount() == 2 && scanner.getChildAt(1).getWidth() > 0);
        // the preview's surface is up, as on a device
        ((CameraPreview) ((ViewGroup) scanner.getChildAt(0)).getChildAt(0)).showCameraPreview();
        Camera camera = Camera.open();

        // Text that is not a user id only shows a toast: the screen stays open and nothing else is
        // started.
        scanner.onPreviewFrame(frame("你好", camera), camera);
        TestServer.waitFor(() -> "不是用户二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A numeric id finishes the scan and opens that user's page.
        scanner.onPreviewFrame(frame("4", camera), camera);
        TestServer.waitFor(scan::isFinishing);
        UserDetailActivity page = next(UserDetailActivity.class);
        TestServer.waitFor(() -> text(page, R.id.nickname).equals("老李"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // After the permission is denied, a new scan screen requests the camera permission and
        // nothing else.
        QRScanActivity asking = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
    }
}
