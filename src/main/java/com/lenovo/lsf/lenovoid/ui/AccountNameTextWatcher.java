/*
 * Keeps UpdateAccountNameActivityStepForth's confirm button in step with the watched text. Any
 * non-empty text enables the button and sets one text colour. Empty text disables it and sets the
 * other colour.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class AccountNameTextWatcher implements TextWatcher
{
	 AccountNameTextWatcher(UpdateAccountNameActivityStepForth updateAccountNameActivityStepForth)
	    {
	        activity = updateAccountNameActivityStepForth;
	    }

	    public final void afterTextChanged(Editable s)
	    {
	    }

	    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	    {
	    }

	    public final void onTextChanged(CharSequence s, int start, int before, int count)
	    {
	        // Only the empty string counts as empty here. Nothing is trimmed, so text made only of
	        // spaces still enables the button.
	        if (!"".equalsIgnoreCase(s.toString()))
	        {
	            activity.confirmButton.setEnabled(true);
	            activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
	            return;
	        }
	        else
	        {
	            activity.confirmButton.setEnabled(false);
	            activity.confirmButton.setTextColor(Color.parseColor("#42000000"));
	            return;
	        }
	    }

	    final UpdateAccountNameActivityStepForth activity;
}
