// Stand-in for EasyPermissions (pub.devrel.easypermissions): a permission request with its rationale dialog texts.
package pub.devrel.easypermissions;

import android.app.Activity;

/** What EasyPermissions.requestPermissions asks for; made by Builder. */
public final class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] perms;
    private final String rationale, positiveButtonText, negativeButtonText;

    private PermissionRequest(Builder b) {
        activity = b.activity;
        requestCode = b.requestCode;
        perms = b.perms.clone();
        // An unset rationale is empty in this stub, whereas EasyPermissions falls back to its own
        // default rationale string resource.
        rationale = b.rationale == null ? "" : b.rationale;
        positiveButtonText = b.positive == null ? activity.getString(android.R.string.ok) : b.positive;
        negativeButtonText = b.negative == null ? activity.getString(android.R.string.cancel) : b.negative;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPerms() {
        return perms.clone();
    }

    public String getRationale() {
        return rationale;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    /** Defaults: empty rationale, android OK / Cancel buttons. */
    public static final class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] perms;
        private String rationale, positive, negative;

        public Builder(Activity activity, int requestCode, String... perms) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            positive = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negative = text;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
