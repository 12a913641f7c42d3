/**
 * A LevelPanel whose ItemGroup content comes from data object -1 in initSlots, is laid out on
 * attachContent, is focused after each update and is dropped on release. initSlots must run before
 * the others.
 */
public class Screen extends LevelPanel {

    public ItemGroup content;

    @Override
    public final void update() {
        super.update();
        this.content.focus();
    }

    public Screen(final int screenNumber, final int resourceId) {
        super(screenNumber, resourceId);
    }

    public void attachContent() {
        super.attachContent();
        this.content.layout();
    }

    public void release() {
        this.content = null;
        super.release();
    }

    public void initSlots() {
        super.initSlots();
        this.content = ItemGroup.castItemGroup(data.getObject(-1));
    }
}
