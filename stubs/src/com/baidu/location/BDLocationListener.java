// Stand-in for the Baidu location SDK's BDLocationListener: receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

	/** Called on the main thread with each fix, a failed one included (see BDLocation.TypeCriteriaException). */
	void onReceiveLocation(BDLocation location);
}
