package webradio.disneychannel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Terms-of-use screen opened by DisneyRadio's Info button; its back button returns to the player.
 */
public class ConditionDutilisation extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conditions_d_utilisation);
		findViewById(R.id.buttonRetourConditions).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
