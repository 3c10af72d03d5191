/*
 * Declares what a choice list offers: appending text-and-image elements, reading and setting
 * selection by index, and per-element fonts, images and fit policy.
 */
package javax.microedition.lcdui;

/**
 * The choice lists a ChoiceGroup shows (com.belteria.android.lcdui.RadioBoxGroup and
 * CheckBoxGroup).
 */
public interface Choice {
	public int append(String stringPart, Image imagePart);

	public int getSelectedIndex();

	public String getString(int elementNum);

	public boolean isSelected(int elementNum);

	public void setSelectedIndex(int elementNum, boolean selected);

	public int size();

	public int getFitPolicy();

	public void setFitPolicy(int fitPolicy);

	public Font getFont(int elementNum);

	public void setFont(int elementNum, Font font);

	public Image getImage(int elementNum);

	public int getSelectedFlags(boolean[] selectedArray);
}
