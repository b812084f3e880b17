package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;

/**
 * Enables confirm and the clear icon for non-empty input. Once '@' is typed, it also offers
 * address suggestions.
 */
final class UpdateAccountNameEmailAutoCompleteWatcher implements TextWatcher
{

	UpdateAccountNameEmailAutoCompleteWatcher(UpdateAccountNameActivityStepSecond updateaccountnameactivitystepsecond)
	{
				activity = updateaccountnameactivitystepsecond;
			
	}

	public final void afterTextChanged(Editable editable)
	{
	}


	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
		if (!"".equalsIgnoreCase(charsequence.toString()))
		{
			activity.confirmButton.setEnabled(true);
			activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
			activity.clearIcon.setVisibility(View.VISIBLE);
			// Suggestions are built only after '@' appears. Input typed before that leaves the
			// adapter unchanged.
			if (charsequence.toString().contains("@"))
			{
				String s = charsequence.toString();
				if (s.contains("@"))
					s = s.substring(0, charsequence.toString().indexOf("@"));
				ArrayList arraylist = new ArrayList();
				for (String s2 : activity.emailSuggestions) {
					arraylist.add((new StringBuilder(String.valueOf(s)))
							.append(s2).toString());
				}
				// The bare prefix is put first, ahead of the suggested addresses.
				arraylist.add(0, s);
				android.widget.ArrayAdapter arrayadapter = new ArrayAdapter(
						activity, ResourceUtil.getResourceIdDirect(activity, "layout", "com_lenovo_lsf_autocomplete_item"),
						arraylist);
				activity.accountInput2.setAdapter(arrayadapter);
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
