package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtatra.wifi.activity.WifiConn2Activity;

/**
 * Asks the password of a wifi point whose password nobody knows (and the identity for an EAP
 * point; arguments "WIFI_SSID" and "WIFI_SECURITY"), then opens the connect page with them.
 */
public class WifiPasswordDialog extends DialogFragment {

    private static final String TAG = "WifiPasswordDialog";

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String ssid = getArguments().getString("WIFI_SSID");
        final boolean eap = getArguments().getInt("WIFI_SECURITY", 0) == AccessPoint.SECURITY_EAP;
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText identityEdit = new EditText(getActivity());
        identityEdit.setHint("用户名");
        if (eap) {
            form.addView(identityEdit);
        }
        final EditText passwordEdit = new EditText(getActivity());
        passwordEdit.setHint("密码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passwordEdit);
        return new AlertDialog.Builder(getActivity())
                .setTitle(ssid)
                .setView(form)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = passwordEdit.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), WifiConn2Activity.class);
                        intent.putExtra("click_from", 2);
                        intent.putExtra("wifi_ssid", ssid);
                        intent.putExtra("wifi_password", password);
                        if (eap) {
                            intent.putExtra("wifi_identity", identityEdit.getText().toString());
                        }
                        startActivity(intent);
                    }
                })
                .create();
    }
}
