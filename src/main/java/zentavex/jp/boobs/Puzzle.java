/*
 * An Act subclass that also starts the ad SDK after the base creation and dismisses its floating
 * ad after the base teardown.
 */
package zentavex.jp.boobs;

import android.os.Bundle;

import com.iinmobi.adsdklib.AdSdk;
import com.simple.puzzle.Act;

public class Puzzle extends Act {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdSdk.initSdk(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdSdk.dismissFloat(this);
	}
}
