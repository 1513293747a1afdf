/*
 * Shows one account email address with a verified or not-verified label, an optional
 * school-official label and a delete button. Params carries the address and two flags through
 * chainable setters. initView looks up the child views once, and applyParams then copies the
 * values onto them, so initView must have run first. The delete button appears only when the
 * params hold a click listener, and that listener is attached to the button rather than to the
 * block.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;

public class UIBUserAccountEmail extends AbstractUIB<UIBUserAccountEmail.Params> {

	public static final class Params extends AbstractUIBParams<UIBUserAccountEmail> {
		
		public Params(@NonNull Context context) { super(context); }

		String email;
		boolean verifiedEmail;
		boolean schoolOfficialEmail;
		
		public Params setEmail(String email) {
			this.email = email;
			return this;
		}
		public Params setSchoolOfficialEmail(boolean schoolOfficialEmail) {
			this.schoolOfficialEmail = schoolOfficialEmail;
			return this;
		}
		public Params setVerifiedEmail(boolean verifiedEmail) {
			this.verifiedEmail = verifiedEmail;
			return this;
		}
	}
	

    public UIBUserAccountEmail(@NonNull Context context) { super(context); }
    
    private TextView emailTextView;
    private View verifiedTextView;
    private View notVerifiedTextView;
    private View officialEmailTextView;
    private View deleteButton;
    
	@Override protected int getLayoutResId() { return R.layout.ui_block_user_account_email; }

	@Override  protected void initView(View view) {
		emailTextView = (TextView) view.findViewById(R.id.uiblock_user_account_email_email_textview);
		verifiedTextView = view.findViewById(R.id.uiblock_user_account_email_verified_textview);
		notVerifiedTextView = view.findViewById(R.id.uiblock_user_account_email_not_verified_textview);
		officialEmailTextView = view.findViewById(R.id.uiblock_user_account_email_official_email_textview);
		deleteButton = view.findViewById(R.id.uiblock_user_account_email_delete_button);
	}
		
    @Override protected void applyParams(@NonNull Params params) {
        super.applyParams(params);
        
        // No click listener is set on the block itself; params.onClickListener is attached to the
        // delete button further down instead.
        setOnClickListener(null);

        emailTextView.setText(params.email);
        
        // Exactly one of the two verification labels is visible after this branch.
        if (params.verifiedEmail) {
        	verifiedTextView.setVisibility(View.VISIBLE);
        	notVerifiedTextView.setVisibility(View.GONE);
        }
        else {
        	verifiedTextView.setVisibility(View.GONE);
        	notVerifiedTextView.setVisibility(View.VISIBLE);
        }
        
        officialEmailTextView.setVisibility(params.schoolOfficialEmail ? View.VISIBLE : View.GONE);
        // The button is hidden when no listener is given, so it never appears without an action;
        // passing null also clears any listener left from an earlier apply.
        deleteButton.setVisibility(params.onClickListener != null ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(params.onClickListener);
    }
}
