package com.evvolia.idleknights;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

// Text input for the engine: a dialog with one EditText, whose Done/Next go to the listener
class DFInputDialog extends Dialog {

	interface OnEditorActionListener extends TextView.OnEditorActionListener {
	}

	// the dialog that is open, for OnCallInputClose
	static DFInputDialog m_OpenDialog;
	EditText m_EditText;

	public DFInputDialog(Context context, OnEditorActionListener listener) {
		super(context);
		m_EditText = new EditText(context);
		m_EditText.setSingleLine();
		m_EditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		m_EditText.setOnEditorActionListener(listener);
		setContentView(m_EditText);
		// Each new dialog replaces the last one here. Nothing here sets it back to null, so after
		// a dismiss it still names the closed dialog.
		m_OpenDialog = this;
	}

	public void setTextWatcher(TextWatcher watcher) {
		// This adds a watcher rather than replacing one, so each call adds one more.
		m_EditText.addTextChangedListener(watcher);
	}

	public void setMaxLength(int maxLength) {
		// Replaces any earlier filters. Text set or typed is cut to maxLength: 5 turns "Arthur
		// Pendragon" into "Arthu".
		m_EditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}
}
