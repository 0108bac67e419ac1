/*
 * Plain data holder for one game item: its type, scene and image counts, per-image view details,
 * an answer string, a reuse flag, a combined image-name string, and instructions with their count.
 * Every member is a bare getter or setter with no checks, and the arrays are stored and returned
 * by reference.
 */
package com.cyterex.areyouidiot.yhk;

/**
 * 游戏里面所有item的基类
 *
 */
public class BaseClass {

	private String Type = null;// 游戏中所有类型的统称
	private int SceneNum = 0; // 游戏场景数量 Num是指个数，Nom是指第几
	private int ImageNum = 0;// 图片数量
	private ImageViewDetails[] ImageDetails = null;// 普通的imageview详细信息
	private String answer = null;// 一个场景的正确答案
	private boolean Reuse = false;// 是否重用上一关的内容
	private String allImageName = null;// 所有图片名字的集合
	private InstructionClass[] Instruction = null;// 题目描述
	private int InstructionNum;// 题目的数量

	/**
	 * Package-private, so only code in this package creates instances; every field starts null,
	 * zero or false until it is set.
	 */
	BaseClass() {
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public int getSceneNum() {
		return SceneNum;
	}

	public void setSceneNum(int SceneNum) {
		this.SceneNum = SceneNum;
	}

	public int getImageNum() {
		return ImageNum;
	}

	public void setImageNum(int ImageNum) {
		this.ImageNum = ImageNum;
	}

	public ImageViewDetails[] getImageDetails() {
		return ImageDetails;
	}

	public void setImageDetails(ImageViewDetails[] ImageDetails) {
		this.ImageDetails = ImageDetails;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public boolean isReuse() {
		return Reuse;
	}

	public void setReuse(boolean Reuse) {
		this.Reuse = Reuse;
	}

	public String getAllImageName() {
		return allImageName;
	}

	public void setAllImageName(String allImageName) {
		this.allImageName = allImageName;
	}

	public InstructionClass[] getInstruction() {
		return Instruction;
	}

	public void setInstruction(InstructionClass[] instruction) {
		Instruction = instruction;
	}

	public int getInstructionNum() {
		return InstructionNum;
	}

	public void setInstructionNum(int instructionNum) {
		InstructionNum = instructionNum;
	}
}
