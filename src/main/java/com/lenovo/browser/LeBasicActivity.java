package com.lenovo.browser;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lenovo.browser.core.LeSafeBox;

/**
 * Base of the browser's activities: registers itself in LeBasicContainer and LeSafeBox while it
 * lives, and hands activity results to the callback given with startActivityForResult.
 */
public class LeBasicActivity extends FragmentActivity {

	public interface ResultCallback {
		void onResult(int resultCode, Intent data);
	}

	private final SparseArray<ResultCallback> mResultCallbacks = new SparseArray<ResultCallback>();
	private View mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LeBasicContainer.attach(this);
		LeSafeBox.enable(this);
	}

	@Override
	protected void onDestroy() {
		LeSafeBox.disable(this);
		LeBasicContainer.detach(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(View view) {
		mContentView = view;
		super.setContentView(view);
	}

	/** The view given to setContentView, or null before it. */
	public View getContentView() {
		return mContentView;
	}

	public void startActivityForResult(Intent intent, int requestCode, ResultCallback callback) {
		mResultCallbacks.put(requestCode, callback);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ResultCallback callback = mResultCallbacks.get(requestCode);
		if (callback != null) {
			mResultCallbacks.remove(requestCode);
			callback.onResult(resultCode, data);
		}
	}
}
