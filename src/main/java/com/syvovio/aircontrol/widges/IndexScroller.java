package com.syvovio.aircontrol.widges;

/**
 * A–Z 索引：分区 "#"、"A".."Z" 自上而下等高排列，按纵坐标找到分区。
 */
public class IndexScroller {
	public static final String[] SECTIONS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnIndexClickedListener {
		void onIndexClicked(int index, String section);
	}

	/** The section under y in a bar of the given height; above or below the bar gives the nearest end. */
	public static int sectionAt(float y, int height) {
		if (height <= 0) {
			return 0;
		}
		int index = (int) (y * SECTIONS.length / height);
		return Math.max(0, Math.min(SECTIONS.length - 1, index));
	}
}
