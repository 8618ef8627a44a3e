/*
 * Base for community screens, adding a comment stream and a my comments button above the shared
 * bottom bar. Its initUI needs a network: without one it only shows a toast, leaving every button
 * unwired and skipping customUI.
 */
package de.evvenix.apps.mevents.activity.base;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.easd2013.R;

public class CommunityBaseActivity extends BaseActivity {

	protected Button btnComment, btnMyComment;

	
	@Override
	protected void initUI() {
		if (BusinessFacade.netWorkAvailable(CommunityBaseActivity.this)) {
			initTopButtons();
			setActionTopButtons();
			initBottomButtons();
			setActionBottomButtons();

			customUI();
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.notConnected),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Either button may be absent from the layout and then stays null and unwired.
	 */
	protected void initTopButtons() {
		btnComment = (Button) findViewById(R.id.btnCommentStream);
		btnMyComment = (Button) findViewById(R.id.btnMyComment);
	}

	protected void setActionTopButtons() {
		if (btnComment != null) {
			btnComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The network is checked again on each tap because it can drop after setup;
					// showComment and showMyComment are empty hooks for subclasses.
					if (BusinessFacade
							.netWorkAvailable(CommunityBaseActivity.this)) {
						showComment();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources()
										.getString(R.string.notConnected),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		if (btnMyComment != null) {
			btnMyComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BusinessFacade
							.netWorkAvailable(CommunityBaseActivity.this)) {
						showMyComment();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources()
										.getString(R.string.notConnected),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	protected void showMyComment() {

	}

	protected void showComment() {

	}
}
