/*
 * Keeps the binding screen's controls in step with the watched text: each change toggles the clear
 * button and the OK button, and once the text holds "@" it rebuilds the account field's suggestion
 * list from the part before the first "@" plus each entry of activity.emailSuffixes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

final class AccountBindingTextWatcher implements TextWatcher {
	final AccountBindingActivity activity;

	AccountBindingTextWatcher(AccountBindingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable charSequence) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start,
			int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start,
			int before, int count) {
		// Non-empty text shows the clear button; OK is enabled only if the password field also has
		// non-blank text, and is otherwise left as it was.
		if (!"".equalsIgnoreCase(charSequence.toString())) {
			activity.clearAccountButton.setVisibility(View.VISIBLE);
            if (! "".equals(activity.passwordEdit.getText().toString().trim())){
                activity.okButton.setEnabled(true);
                activity.okButton.setTextColor(Color.parseColor("#ffffff"));
            }
			if (charSequence.toString().contains("@")) {
				String mail = charSequence.toString();
				if (mail.contains("@")) {
					mail = mail.substring(0, charSequence.toString().indexOf(
							"@"));
				}

				// Typed "bob@x" gives ["bob", "bob" + each suffix]: the bare prefix is inserted at
				// index 0 after the loop, so it is always the first suggestion.
				List<String> emailList = new ArrayList<String>();
				for (String emailSuffix : activity.emailSuffixes) {
					emailList.add(mail + emailSuffix);
				}
				emailList.add(0, mail);
				ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(
						activity, ResourceUtil.getResourceIdDirect(activity, "layout",
                                "com_lenovo_lsf_autocomplete_item"), emailList);
				activity.accountEdit.setAdapter(emailAdapter);
			}
		} else {
            // Empty text hides the clear button and disables OK with a translucent text colour.
            activity.clearAccountButton.setVisibility(View.INVISIBLE);
            activity.okButton.setEnabled(false);
            activity.okButton.setTextColor(Color.parseColor("#42000000"));
		}
	}
}
