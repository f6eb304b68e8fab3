// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient locates with.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	boolean ignoreKillProcess;
	String prodName;
	String coorType;
	boolean isNeedAddress;
	boolean openGps;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}

	public void setProdName(String name) {
		prodName = name;
	}

	/** The stand-in reports positions as the setting gives them, whatever the coordinate type. */
	public void setCoorType(String type) {
		coorType = type;
	}

	/** Without it, fixes carry no address and no city. */
	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}
}
