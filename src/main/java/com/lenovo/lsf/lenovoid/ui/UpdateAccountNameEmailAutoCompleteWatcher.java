/*
 * Watches the new-account-name field on step two. Non-empty text enables the confirm button and
 * shows clearIcon; empty text disables the button and hides the icon. Once the text contains @,
 * newAccountInput gets a fresh adapter on each change. Its suggestions are built from the part
 * before the first @ joined with each entry of emailSuggestions.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

final class UpdateAccountNameEmailAutoCompleteWatcher implements TextWatcher
{

	UpdateAccountNameEmailAutoCompleteWatcher(UpdateAccountNameActivityStepSecond updateAccountNameActivityStepSecond)
	{
				activity = updateAccountNameActivityStepSecond;
			
	}

	public final void afterTextChanged(Editable s)
	{
	}


	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (!"".equalsIgnoreCase(s.toString()))
		{
			activity.confirmButton.setEnabled(true);
			activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
			activity.clearIcon.setVisibility(View.VISIBLE);
			if (s.toString().contains("@"))
			{
				String name = s.toString();
				if (name.contains("@"))
					name = name.substring(0, s.toString().indexOf("@"));
				ArrayList suggestions = new ArrayList();
				for (String suffix : activity.emailSuggestions) {
					suggestions.add((new StringBuilder(String.valueOf(name)))
							.append(suffix).toString());
				}
				suggestions.add(0, name);
				android.widget.ArrayAdapter adapter = new ArrayAdapter(
						activity, ResourceUtil.getResourceIdDirect(activity, "layout", "com_lenovo_lsf_autocomplete_item"),
						suggestions);
				activity.newAccountInput.setAdapter(adapter);
			}
		} else
		{
			activity.confirmButton.setEnabled(false);
			activity.confirmButton.setTextColor(Color.parseColor("#42000000"));
			activity.clearIcon.setVisibility(View.INVISIBLE);
		}
	}

	final UpdateAccountNameActivityStepSecond activity;
}
