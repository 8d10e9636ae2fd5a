// Stand-in for the ad SDK's ad request description (the SDK is not served by any registry): the ad tag and its size.
package com.google.ads;

public class DoubleClickSpec {

	private final String adTag;
	private int width;
	private int height;

	public DoubleClickSpec(String adTag) {
		this.adTag = adTag;
	}

	public DoubleClickSpec setCustomSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	@Override
	public String toString() {
		return adTag + " (" + width + "x" + height + ")";
	}
}
