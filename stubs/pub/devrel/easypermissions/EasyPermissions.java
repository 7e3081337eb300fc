// Stand-in for EasyPermissions (pub.devrel.easypermissions): runtime permission helper.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Checks, requests (with an optional rationale dialog) and dispatches runtime permissions. */
public final class EasyPermissions {
    private EasyPermissions() {
    }

    /** Told which permissions of a request were granted and which denied. */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /** True if the context holds every permission. */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Requests the permissions, showing the rationale first if Android asks for one. */
    public static void requestPermissions(PermissionRequest request) {
        final Activity activity = request.getActivity();
        final int code = request.getRequestCode();
        final String[] perms = request.getPerms();
        if (hasPermissions(activity, perms)) {
            int[] results = new int[perms.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(code, perms, results, activity);
            return;
        }
        boolean rationale = false;
        for (String p : perms) {
            rationale |= !hasPermissions(activity, p) && ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }
        if (!rationale) {
            ActivityCompat.requestPermissions(activity, perms, code);
            return;
        }
        // A plain AlertDialog is built here, while EasyPermissions shows its rationale in a dialog
        // fragment and also tells RationaleCallbacks of the accept or deny choice.
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ActivityCompat.requestPermissions(activity, perms, code);
                } else if (activity instanceof PermissionCallbacks) {
                    ((PermissionCallbacks) activity).onPermissionsDenied(code, new ArrayList<>(Arrays.asList(perms)));
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(request.getRationale())
                .setPositiveButton(request.getPositiveButtonText(), click)
                .setNegativeButton(request.getNegativeButtonText(), click)
                .show();
    }

    /** Splits the results into granted and denied lists and reports each non-empty one to every PermissionCallbacks receiver. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Only the two callbacks are made. EasyPermissions also runs the receiver's methods
        // annotated with @AfterPermissionGranted for this request code when nothing was denied.
        for (Object r : receivers) {
            if (!(r instanceof PermissionCallbacks)) continue;
            if (!granted.isEmpty()) ((PermissionCallbacks) r).onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) ((PermissionCallbacks) r).onPermissionsDenied(requestCode, denied);
        }
    }
}
