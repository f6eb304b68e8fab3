// Stand-in for an internal of the card SDK (package "unnamed"): the camera device. It has no sensor: the picture it
// takes is the file that the system property "kingfisher.camera.picture" names (a path), read when the shutter is
// pressed; with the property unset there is no picture. It has no driver settings either: it keeps the
// Camera.Parameters given to it, none at first, so getParameters() is null until set.
package unnamed;

import android.hardware.Camera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class CameraWrapper {

	static final String SETTING = "kingfisher.camera.picture";

	private Camera.Parameters parameters = null;

	CameraWrapper() {
	}

	public Camera.Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Camera.Parameters parameters) {
		this.parameters = parameters;
	}

	/** The picture's bytes, or null when the setting is unset; an unreadable file throws. */
	byte[] takePicture() throws IOException {
		String path = System.getProperty(SETTING);
		if (path == null || path.trim().length() == 0) {
			return null;
		}
		return Files.readAllBytes(Paths.get(path.trim()));
	}
}
