/**
 * Small panel that loads a model holding a root group, a label and a text block, and writes the
 * session's remaining hours into the text. The hours are read again each time the panel is
 * attached. show and hide toggle only the label and text, never the root.
 */
public final class PlayerInfoScreen extends BaseScreen {
    public LabelItem view;
    public int lastValue = -1;
    public TextBlock text;

    public PlayerInfoScreen(BaseWindow parent){
        super(parent);
    }

    public final void init() {
        super.init();
        // The model fetched here must be handed back in dispose.
        resourceLoader = ModelCache.fetch(196614);
    }

    public final void loadResources() {
        super.loadResources();
        root      = Group.castGroup(resourceLoader.entity.getObject(0));
        view      = LabelItem.castLabelItem(resourceLoader.entity.getObject(1));
        text      = TextBlock.castTextBlock(resourceLoader.entity.getObject(2));
    }

    public final void dispose() {
        view = null;
        text = null;

        super.dispose();
        // The view fields and the superclass are torn down before the model is released.
        ModelCache.release(resourceLoader);
    }

    public final boolean isLoaded() {
        return resourceLoader.isEntityActive();
    }

    public final void redraw() {
        root.bringToFront();
    }

    public final void attach(Group group) {
        super.attach(group);
        refreshValue();
    }

    public final void show(){
        view.setVisible(true);
        text.setVisible(true);
    }

    public final void refreshValue(){
        lastValue = GameApp2.getInstance().getSession().getHoursLeft();
        // The hours are passed as the first part and 0 as the second. With 5 hours left, the text
        // becomes "5", then ":", then a padding "0", then "0", giving "5:00".
        drawValue(text, lastValue, 0);
    }

    public final void hide(){
        view.setVisible(false);
        text.setVisible(false);
    }

    // Writes "option:value" with the value padded to two digits.
    private void drawValue(TextBlock target, int option, int value){
        RichText i = new RichText(option);
        i.concatInPlace( RecordNameCodec.encode(":") );

        if (value < 10){
            i.concatInPlace( new RichText(0) );
        }

        i.concatInPlace( new RichText(value) );
        UiUtil.setTextCopy(target, i);
    }
}
