// Stand-in for an internal of the card SDK (package "unnamed"): a wanted width/height ratio and how far off a size may be.
package unnamed;

public final class AspectTolerance {

	final float ratio;
	final float tolerance;

	public AspectTolerance(float ratio, float tolerance) {
		this.ratio = ratio;
		this.tolerance = tolerance;
	}
}
