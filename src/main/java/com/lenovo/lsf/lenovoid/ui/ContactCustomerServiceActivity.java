/*
 * Shows a fixed customer-service contact screen whose layout and title string are both looked up
 * by resource name at runtime.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class ContactCustomerServiceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceIdDirect(this, "layout",
				"com_lenovo_lsf_activity_contact_customer_service"));
	}

	public final String getTitleText() {
		return getString(ResourceUtil.getResourceIdDirect(this, "string",
				"com_lenovo_lsf_verifycode3_detail"));
	}
}
