/**
 * Holds one trigger's texts, each wrapped in a new RichText, its flags passed through
 * Vec3Util.copy, and the action item as given.
 */
public final class TriggerData {

	public RichText bounds;
	public DisplayItem action;
	public short[] flags;
	public RichText origin;
	public RichText target;

	public TriggerData(RichText text1, RichText text2, RichText text3, RichText text4, short[] shortArray,
			RichText text5, DisplayItem dataItem) {
		this.target = new RichText(text1);
		new RichText(text2);
		this.origin = new RichText(text5);
		new RichText(text4);
		this.bounds = new RichText(text3);
		this.flags = Vec3Util.copy(shortArray);
		this.action = dataItem;
	}
}
