/*
 * Shows the QR-code invitation registration layout and nothing more, with no state or listeners.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.belvazo.yingke.R;

public class QrCodeInvitationRegisterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code_invitation_register);
	}
}
