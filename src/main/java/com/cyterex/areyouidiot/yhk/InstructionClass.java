package com.cyterex.areyouidiot.yhk;

/** One instruction of a scene: its image file and its place and size in pixels. */
public class InstructionClass {
	private String src;
	private int point_x;
	private int point_y;
	private int width;
	private int height;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public int getPoint_x() {
		return point_x;
	}

	public void setPoint_x(int point_x) {
		this.point_x = point_x;
	}

	public int getPoint_y() {
		return point_y;
	}

	public void setPoint_y(int point_y) {
		this.point_y = point_y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
