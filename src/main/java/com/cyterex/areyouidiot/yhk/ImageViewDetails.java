package com.cyterex.areyouidiot.yhk;

/** One image of a scene: an instruction's fields plus its tag, which a tap names. */
public class ImageViewDetails extends InstructionClass {
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
